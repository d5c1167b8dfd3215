/*
 * Maps one row of the summarymedias table, parsed from JSON by Gson and stored by ORMLite. Each
 * row places a media id inside a summary at a numbered position. It matches QuestionMedias field
 * for field, except that the owner is a summary id.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SummaryMedias.TABLE_NAME)
public class SummaryMedias
        implements Serializable {

    //------------------------ CONSTANTS --------------------//
    public static final String TABLE_NAME = "summarymedias";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MEDIA_ID = "media_id";
    /**
     * A plain int, not an ORMLite foreign field, so the summary row is neither loaded nor checked
     * on save.
     */
    public static final String COLUMN_SUMMARY_ID = "summary_id";
    /**
     * This column is exposed as mLocation and getLocation, but queries and JSON use the name
     * number; a missing key reads as 0.
     */
    public static final String COLUMN_NUMBER = "number";

    //------------------------ VARIABLES --------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_MEDIA_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_MEDIA_ID)
    private int mMediaId;
    @DatabaseField(columnName = COLUMN_SUMMARY_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_SUMMARY_ID)
    private int mSummaryId;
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

    public int getSummaryId() {
        return mSummaryId;
    }
}
