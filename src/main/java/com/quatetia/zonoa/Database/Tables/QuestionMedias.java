/*
 * Maps one row of the questionmedias table, parsed from JSON by Gson and persisted by ORMLite.
 * Each row links a media id to a question id and gives it a position number. Media and question
 * are plain int ids, so callers resolve them with their own queries.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = QuestionMedias.TABLE_NAME)
public class QuestionMedias
        implements Serializable {

    //------------------------ CONSTANTS --------------------//
    public static final String TABLE_NAME  = "questionmedias";

    public static final String COLUMN_ID  = "id";
    public static final String COLUMN_MEDIA_ID  = "media_id";
    public static final String COLUMN_QUESTION_ID  = "question_id";
    /**
     * This column is read back through mLocation and getLocation, but queries and JSON refer to it
     * by this name, not by the field name.
     */
    public static final String COLUMN_NUMBER  = "number";

    //------------------------ VARIABLES --------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_MEDIA_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_MEDIA_ID)
    private int mMediaId;
    @DatabaseField(columnName = COLUMN_QUESTION_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_QUESTION_ID)
    private int mQuestionId;
    /**
     * A missing number key leaves mLocation at 0, the same as an explicit 0, so the two cannot be
     * told apart.
     */
    @DatabaseField(columnName = COLUMN_NUMBER, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_NUMBER)
    private int mLocation;

    //------------------------ BEHAVIOR ---------------------//
    public int getId() {
        return mId;
    }

    public int getLocation() {
        return mLocation;
    }

    public int getMediaId() {
        return mMediaId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }
}
