package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user role (student, tutor, member, admin), shown by name in the spinners.
 */
public class UserTypes implements Serializable
{
    @SerializedName("id")
    private int    mId;
    @SerializedName("name")
    private String mName;
    
    public int getId()
    {
        return mId;
    }
    
    public String getName()
    {
        return mName;
    }
    
    /**
     * Spinner adapters display toString(), so it returns the role's name rather than its id.
     */
    @Override
    public String toString()
    {
        return mName;
    }
}
