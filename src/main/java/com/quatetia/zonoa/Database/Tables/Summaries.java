/*
 * Holds one summary record (title, chapter, content and a period id) that Gson reads from JSON and
 * ORMLite stores in the summaries table under the same key names. Only getters are exposed, so a
 * loaded summary is not changed in place.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Summaries.TABLE_NAME)
public class Summaries
        implements Serializable {

    //----------------- CONSTANTS -----------------------//
    public static final String TABLE_NAME = "summaries";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PERIOD_ID = "period_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CHAPTER = "chapter";
    public static final String COLUMN_CONTENT = "content";

    //----------------- VARIABLES -----------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    /**
     * A plain period id with no foreign mapping; a missing period_id key leaves it 0, which
     * callers cannot tell from a real 0.
     */
    @DatabaseField(columnName = COLUMN_PERIOD_ID, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_PERIOD_ID)
    private int mPeriodID;
    /**
     * Title, chapter and content are all text kept exactly as sent, and each is null when its key
     * is absent.
     */
    @DatabaseField(columnName = COLUMN_TITLE, dataType = DataType.STRING)
    @SerializedName(COLUMN_TITLE)
    private String mTitle;
    @DatabaseField(columnName = COLUMN_CHAPTER, dataType = DataType.STRING)
    @SerializedName(COLUMN_CHAPTER)
    private String mChapter;
    @DatabaseField(columnName = COLUMN_CONTENT, dataType = DataType.STRING)
    @SerializedName(COLUMN_CONTENT)
    private String mContent;

    //----------------- Behavior ------------------------//

    public int getId() {
        return mId;
    }

    public String getChapter() {
        return mChapter;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public int getPeriodID() {
        return mPeriodID;
    }
}
