/*
 * Holds the message and numeric status code of a server reply, which Gson maps from the JSON keys
 * message and status_code.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasicResponse implements Serializable{
    public BasicResponse(){}

    @SerializedName("message")
    private String message;

    @SerializedName("status_code")
    private int statusCode;

    public int getCode(){
        return statusCode;
    }
    public String getMessage(){
        return message;
    }
}
