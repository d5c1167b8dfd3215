/*
 * Holds one answer option that Gson fills from JSON and ORMLite stores as a row of the choices
 * table. Each field uses the same column-name constant for both annotations, so a payload key and
 * its table column always share a name. Only getters are exposed, so a loaded choice is not
 * changed in place.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Choices.TABLE_NAME)
public class Choices
        implements Serializable {

    public static final String TABLE_NAME = "choices";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_QUESTION_ID = "question_id";

    /**
     * The id is the primary key taken from the payload rather than generated, so the payload must
     * give each choice a distinct id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_VALUE, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_VALUE)
    private int mValue;
    @DatabaseField(columnName = COLUMN_CONTENT, dataType = DataType.STRING)
    @SerializedName(COLUMN_CONTENT)
    private String mContent;
    /**
     * A plain int, not an ORMLite foreign field, so the question is neither loaded nor checked; a
     * missing key leaves it 0.
     */
    @DatabaseField(columnName = COLUMN_QUESTION_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_QUESTION_ID)
    private int mQuestionId;

    public int getId() {
        return mId;
    }

    public int getValue() {
        return mValue;
    }

    public String getContent() {
        return mContent;
    }

    public int getQuestionId() {
        return mQuestionId;
    }
}
