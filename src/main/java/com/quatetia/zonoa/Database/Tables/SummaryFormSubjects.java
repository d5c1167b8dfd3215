/*
 * Maps one row of the summaryformsubjects table, read from JSON by Gson and stored by ORMLite,
 * that links a summary id to a form-subject id. Both links are plain ints, so fetching the linked
 * rows takes a separate query.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SummaryFormSubjects.TABLE_NAME)
public class SummaryFormSubjects
        implements Serializable {

    public static final String TABLE_NAME  = "summaryformsubjects";

    public static final String COLUMN_ID  = "id";
    public static final String COLUMN_SUMMARY_ID  = "summary_id";
    /**
     * The key name class_discipline_id differs from the field name, so queries must use this
     * constant.
     */
    public static final String COLUMN_FORMSUBJECT_ID  = "class_discipline_id";

    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_SUMMARY_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_SUMMARY_ID)
    private int mSummaryId;
    @DatabaseField(columnName = COLUMN_FORMSUBJECT_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_FORMSUBJECT_ID)
    private int mFormSubjectId;


    public int getId() {
        return mId;
    }

    public int getSummaryId() {
        return mSummaryId;
    }

    public int getFormSubjectId() {
        return mFormSubjectId;
    }
}
