/*
 * Maps one row of the formsubjects table that pairs a form id with a subject id and an int
 * restriction value. Gson fills it from JSON and ORMLite persists it, both under the same key
 * names, and only getters are exposed.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = FormSubjects.TABLE_NAME)
public class FormSubjects
        implements Serializable {

    public static final String TABLE_NAME  = "formsubjects";

    public static final String COLUMN_ID  = "id";
    /**
     * These key names (classe_id, discipline_id) differ from the field names, so queries must use
     * the constants, not the field names.
     */
    public static final String COLUMN_FORM_ID  = "classe_id";
    public static final String COLUMN_SUBJECT_ID  = "discipline_id";
    public static final String COLUMN_RESTRICTED  = "restricted";

    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_FORM_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_FORM_ID)
    private int mFormId;
    @DatabaseField(columnName = COLUMN_SUBJECT_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_SUBJECT_ID)
    private int mSubjectId;
    /**
     * Kept as an int, not a boolean, so callers compare the number themselves; a missing key reads
     * as 0.
     */
    @DatabaseField(columnName = COLUMN_RESTRICTED, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_RESTRICTED)
    private int mRestricted;


    public int getId() {
        return mId;
    }

    public int getFormId() {
        return mFormId;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public int getRestricted() {
        return mRestricted;
    }
}
