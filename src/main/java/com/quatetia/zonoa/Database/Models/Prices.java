/*
 * Holds one price option read from JSON, linked to a subscription by subscription_id, and formats
 * its duration and amount as display strings.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Prices implements Serializable
{
    @SerializedName("id")
    private int    mId;
    @SerializedName("duration")
    private int    mDuration;
    @SerializedName("amount")
    private String mAmount;
    @SerializedName("subscription_id")
    private int    mSubscriptionId;
    
    public static final String ID = "id";
    public static final String AMOUNT = "amount";
    public static final String DURATION = "duration";
    public static final String SUBSCRIPTION_ID = "subscription_id";
    
    public int getId()
    {
        return mId;
    }
    
    public int getSubscriptionId()
    {
        return mSubscriptionId;
    }
    
    public int getDuration()
    {
        return mDuration;
    }
    
    public String getAmount()
    {
        return mAmount;
    }
    
    public String getDisplayDuration()
    {
        // Appends the French day unit to the number: a duration of 30 gives "30 Jours".
        return String.valueOf(mDuration).concat(" Jours");
    }
    
    public String getDisplayAmount()
    {
        // The amount stays the JSON string and gets a currency suffix, so "5000" becomes "5000
        // FCFA". If the amount is null, concat throws NullPointerException here.
        return mAmount.concat(" FCFA");
    }
}
