/*
 * Holds one question record that Gson parses from JSON and ORMLite stores in the questions table,
 * with every field tied to one shared key name. Besides the question text it carries an indication
 * string, an explanation string, a period id, a summary id and an int general-knowledge value.
 * Only getters are exposed, so a loaded question changes only by reloading the row or the payload.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Questions.TABLE_NAME)
public class Questions
        implements Serializable {

    //-------------------- CONSTANTS -----------------------//
    public static final String TABLE_NAME = "questions";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PERIOD_ID = "period_id";
    public static final String COLUMN_INDICATION = "indication";
    public static final String COLUMN_EXPLANATION = "explanation";
    public static final String COLUMN_QUESTION = "question";
    public static final String COLUMN_IS_GENERAL = "is_general_knowledge";
    public static final String COLUMN_SUMMARY_ID = "summary_id";

    //-------------------- VARIABLES -----------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_QUESTION, dataType = DataType.STRING)
    @SerializedName(COLUMN_QUESTION)
    private String mQuestion;
    @DatabaseField(columnName = COLUMN_PERIOD_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_PERIOD_ID)
    private int mPeriodId;
    /**
     * Indication and explanation are null when the payload omits them, since Gson leaves absent
     * keys at the field default.
     */
    @DatabaseField(columnName = COLUMN_INDICATION, dataType = DataType.STRING)
    @SerializedName(COLUMN_INDICATION)
    private String mIndication;
    @DatabaseField(columnName = COLUMN_EXPLANATION, dataType = DataType.STRING)
    @SerializedName(COLUMN_EXPLANATION)
    private String mExplanation;
    /**
     * Stored as an int, not a boolean, so callers compare the number themselves; a missing key
     * reads as 0.
     */
    @DatabaseField(columnName = COLUMN_IS_GENERAL, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_IS_GENERAL)
    private int mIsGeneral;
    /**
     * A plain int rather than an ORMLite foreign field, so the summary is not loaded with the
     * question; a question without a summary_id key gets 0.
     */
    @DatabaseField(columnName = COLUMN_SUMMARY_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_SUMMARY_ID)
    private int mSummaryId;

    //-------------------- CONSTRUCTORS --------------------//
    public Questions() {}


    //-------------------- GETTERS & SETTERS ---------------//
    public int getId() {
        return mId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public int getPeriodId() {
        return mPeriodId;
    }

    public String getIndication() {
        return mIndication;
    }

    public String getExplanation() {
        return mExplanation;
    }

    public int getIsGeneral() {
        return mIsGeneral;
    }

    public int getSummaryId() {
        return mSummaryId;
    }
}
