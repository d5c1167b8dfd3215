/*
 * Collects the parts of a subscription request as callers set them: username, price, slug, payment
 * type and subscription. Each part is set through its setter, in any order. isConfirmable reports
 * whether all of them are present, and each maps to the JSON key shown beside it, also repeated in
 * the constants.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PendingSubscription implements Serializable
{
    @SerializedName("user_username")
    private String          mUserUsername;
    @SerializedName("price")
    private Prices          mPrice;
    @SerializedName("slug")
    private String          mSlug;
    /**
     * PaymentTypes carries no JSON names of its own, so its nested fields serialize under their
     * Java field names.
     */
    @SerializedName("payment_type")
    private PaymentTypes    mPaymentType;
    @SerializedName("subscription")
    private Subscriptions   mSubscription;
    
    public static final String USER_USERNAME = "user_username";
    public static final String PRICE = "price";
    public static final String SLUG = "slug";
    public static final String PAYMENT_TYPE = "payment_type";
    public static final String SUBSCRIPTION = "subscription";
    
    public String getUserUsername()
    {
        return mUserUsername;
    }
    
    public void setUserUsername(String _userUsername)
    {
        mUserUsername = _userUsername;
    }
    
    public Prices getPrice()
    {
        return mPrice;
    }
    
    public Subscriptions getSubscription()
    {
        return mSubscription;
    }
    
    public PaymentTypes getPaymentType()
    {
        return mPaymentType;
    }
    
    public void setPrice(Prices _price)
    {
        mPrice = _price;
    }
    
    public void setSubscription(Subscriptions _subscription)
    {
        mSubscription = _subscription;
    }
    
    public void setPaymentType(PaymentTypes _paymentType)
    {
        mPaymentType = _paymentType;
    }
    
    public String getSlug()
    {
        return mSlug;
    }
    
    public void setSlug(String _slug)
    {
        mSlug = _slug;
    }
    
    /**
     * Returns true only when all five fields are non-null; a single missing one gives false. The
     * check covers presence only, so an empty username or slug still counts as set.
     */
    public boolean isConfirmable()
    {
        boolean result = false;
        if (mSlug != null && mUserUsername != null && mPaymentType != null && mPrice != null
                && mSubscription != null)
        {
            result = true;
        }
        
        return result;
    }
}
