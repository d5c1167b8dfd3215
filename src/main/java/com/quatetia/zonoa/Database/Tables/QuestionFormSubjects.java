/*
 * Maps one row of the questionformsubjects table, filled from JSON by Gson and stored by ORMLite.
 * Each row ties a question id to a form-subject id and a level id. All three links are plain ints
 * with no foreign-key mapping, so looking up the related rows is left to the caller.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = QuestionFormSubjects.TABLE_NAME)
public class QuestionFormSubjects
        implements Serializable {

    public static final String TABLE_NAME  = "questionformsubjects";

    public static final String COLUMN_ID  = "id";
    public static final String COLUMN_QUESTION_ID  = "question_id";
    /**
     * The key name class_discipline_id differs from the field name, so queries must use this
     * constant.
     */
    public static final String COLUMN_FORMSUBJECT_ID  = "class_discipline_id";
    public static final String COLUMN_LEVEL_ID  = "level_id";

    /**
     * The primary key comes from the payload and is not generated by the database, so the payload
     * must give each row a distinct id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_QUESTION_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_QUESTION_ID)
    private int mQuestionId;
    @DatabaseField(columnName = COLUMN_FORMSUBJECT_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_FORMSUBJECT_ID)
    private int mFormSubjectId;
    @DatabaseField(columnName = COLUMN_LEVEL_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_LEVEL_ID)
    private int mLevelId;


    public int getId() {
        return mId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public int getFormSubjectId() {
        return mFormSubjectId;
    }

    public int getLevelId() {
        return mLevelId;
    }
}
