/*
 * Holds a notification message that Gson fills from JSON and ORMLite stores in the messages table,
 * with each field tied to one shared key name. The read flag is meant to change after loading,
 * through setIsRead. The id can be set for messages built locally with the four-argument
 * constructor. The type is a nested MessageType object that ORMLite writes whole into a single
 * column.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Messages.TABLE_NAME)
public class Messages
        implements Serializable {

    //-------------------- CONSTANTS -----------------------//
    public static final String TABLE_NAME = "messages";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "notification_type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_DATE = "created_at";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_EXTRAS = "extra";

    //-------------------- VARIABLES -----------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    /**
     * DataType.SERIALIZABLE writes the MessageType as Java-serialized bytes into one column, which
     * is why MessageType implements Serializable. Its id and name cannot be queried in SQL, and
     * changing MessageType's fields can stop rows stored earlier from reading back.
     */
    @DatabaseField(columnName = COLUMN_TYPE, dataType = DataType.SERIALIZABLE)
    @SerializedName(COLUMN_TYPE)
    private MessageType mType;
    @DatabaseField(columnName = COLUMN_CONTENT, dataType = DataType.STRING)
    @SerializedName(COLUMN_CONTENT)
    private String mContent;
    @DatabaseField(columnName = COLUMN_EXTRAS, dataType = DataType.STRING)
    @SerializedName(COLUMN_EXTRAS)
    private String mExtras;
    /**
     * The date stays the exact string the payload sent; nothing here parses it.
     */
    @DatabaseField(columnName = COLUMN_DATE, dataType = DataType.STRING)
    @SerializedName(COLUMN_DATE)
    private String mDate;
    /**
     * The four-argument constructor does not set this, so a locally built message starts unread.
     */
    @DatabaseField(columnName = COLUMN_READ, dataType = DataType.BOOLEAN)
    @SerializedName(COLUMN_READ)
    private boolean mIsRead;


    //-------------------- CONSTRUCTORS --------------------//
    public Messages(){}

    /**
     * The id is left at 0; a caller that saves the message gives it a local id with setId first.
     */
    public Messages(MessageType _messageType, String _content, String _date,
                    String _extras) {
        mType = _messageType;
        mContent = _content;
        mExtras = _extras;
        mDate = _date;
    }

    //-------------------- GETTERS & SETTERS ---------------//
    public int getId() {
        return mId;
    }

    public void setId(int _id) {
        this.mId = _id;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Returns the prefix followed by the stored date: prefix "At " with stored date "noon" gives
     * "At noon". String.concat throws NullPointerException if either the prefix or the stored date
     * is null.
     */
    public String getDate(String _prefix) {
        return _prefix.concat(mDate);
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setIsRead(boolean _isRead) {
        this.mIsRead = _isRead;
    }

    public MessageType getType() {
        return mType;
    }

    public String getExtras() {
        return mExtras;
    }

    //-------------------- INNER CLASSES -------------------//
    public static class MessageType
            implements Serializable {

        /**
         * MessageType has no ORMLite annotations; it exists only inside the serialized type column
         * and in JSON, under the keys id and name.
         */
        @SerializedName("id")
        private int mId;

        @SerializedName("name")
        private String mName;

        /**
         * Sets only the name; the id stays 0 for a type built locally rather than parsed from
         * JSON.
         */
        public MessageType(String _name) {
            mName = _name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }
    }

}
