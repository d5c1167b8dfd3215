/*
 * Maps a subscription reply into six strings that Gson reads from slug, amount, payment_type,
 * reference_vector, reference_agent and description.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeResponse implements Serializable {

    public SubscribeResponse() {
    }


    @SerializedName("slug")
    private String mSlug;

    /**
     * The amount is kept as a String rather than a number, so it is returned exactly as the server
     * wrote it.
     */
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("payment_type")
    private String mPaymentType;

    @SerializedName("reference_vector")
    private String mReferenceVector;

    @SerializedName("reference_agent")
    private String mReferenceAgent;

    @SerializedName("description")
    private String mDescription;


    public String getSlug() {
        return mSlug;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public String getReferenceVector() {
        return mReferenceVector;
    }

    public String getReferenceAgent() {
        return mReferenceAgent;
    }

    public String getDescription() {
        return mDescription;
    }

}
