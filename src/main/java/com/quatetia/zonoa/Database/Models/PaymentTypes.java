/*
 * Pairs a payment type's display name with an int image resource id. It has no @SerializedName, so
 * when Gson handles it inside PendingSubscription it uses the Java field names.
 */
package com.quatetia.zonoa.Database.Models;

import java.io.Serializable;

public class PaymentTypes implements Serializable
{
    private String mName;
    private int    mImageResId;
    
    public PaymentTypes(String _name, int _imageResId)
    {
        mName = _name;
        mImageResId = _imageResId;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public int getImageResId()
    {
        return mImageResId;
    }
}
