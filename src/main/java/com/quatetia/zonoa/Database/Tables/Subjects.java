/*
 * Maps a subject row (id, name, slug) in the subjects table. Gson fills it from JSON, or callers
 * build it directly with the three-argument constructor, and ORMLite persists it.
 */
package com.quatetia.zonoa.Database.Tables;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Subjects.TABLE_NAME)
public class Subjects
        implements Serializable {

    //---------------- CONSTANTS -----------------//
    public static final String TABLE_NAME = "subjects";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SLUG = "slug";

    //---------------- VARIABLES -----------------//
    @DatabaseField(columnName = COLUMN_ID, id = true, dataType = DataType.INTEGER_OBJ)
    @SerializedName(COLUMN_ID)
    private Integer mId;

    @DatabaseField(columnName = COLUMN_NAME, dataType = DataType.STRING)
    @SerializedName(COLUMN_NAME)
    private String mName;

    @DatabaseField(columnName = COLUMN_SLUG, dataType = DataType.STRING)
    @SerializedName(COLUMN_SLUG)
    private String mSlug;


    //------------------ CONSTRUCTOR ------------------//
    public Subjects(){}

    /**
     * Sets all three fields at once, letting callers create a subject without JSON; ORMLite uses
     * the given id as the primary key.
     */
    public Subjects(Integer _id, String _name, String _slug){
        mId = _id;
        mName = _name;
        mSlug = _slug;
    }


    //----------------- BEHAVIOR ---------------------//
    public Integer getId(){
        // Unlike the other tables' ints, this id is a boxed Integer (INTEGER_OBJ), so it is null
        // when the constructor got null or the payload lacked the key; unboxing it into an int
        // then throws NullPointerException.
        return mId;
    }
    public String getName(){
        return mName;
    }
    public String getSlug(){
        return mSlug;
    }
}
