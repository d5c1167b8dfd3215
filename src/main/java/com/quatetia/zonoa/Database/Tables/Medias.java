package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A media file: its name is the base name of an asset, its path is relative to the media host.
 */
@DatabaseTable(tableName = Medias.TABLE_NAME)
public class Medias
        implements Serializable {

    //------------------------ CONSTANTS --------------------//
    public static final String TABLE_NAME  = "medias";

    /**
     * Each name serves both as table column and JSON key, so renaming one changes both the stored
     * schema and parsing; the id column is the table's key.
     */
    public static final String COLUMN_ID  = "id";
    public static final String COLUMN_NAME  = "name";
    public static final String COLUMN_PATH  = "path";

    //------------------------ VARIABLES --------------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER)
    @SerializedName(COLUMN_ID)
    private int mId;
    @DatabaseField(columnName = COLUMN_NAME, dataType = DataType.STRING)
    @SerializedName(COLUMN_NAME)
    private String mName;
    @DatabaseField(columnName = COLUMN_PATH, dataType = DataType.STRING)
    @SerializedName(COLUMN_PATH)
    private String mPath;

    //------------------------ BEHAVIOR ---------------------//
    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Relative to the media host, so it needs the host prepended before any load.
     */
    public String getPath() {
        return mPath;
    }
}
