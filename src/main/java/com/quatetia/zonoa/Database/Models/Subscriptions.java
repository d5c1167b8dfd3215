package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subscription offer for one user type; its prices refer to it by subscription_id.
 */
public class Subscriptions implements Serializable
{
    /**
     * Prices point to an offer through this value as their subscription_id.
     */
    @SerializedName("id")
    private int    mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    /**
     * Holds a UserTypes id: the user type this offer is meant for.
     */
    @SerializedName("usertype_id")
    private int    mUsertypeId;
    
    public int getId()
    {
        return mId;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public String getDescription()
    {
        return mDescription;
    }
    
    public int getUsertypeId()
    {
        return mUsertypeId;
    }
}
