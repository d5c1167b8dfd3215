/*
 * Error reply from the server, with message and status_code filled by Gson; the login and register
 * error types extend it with lists of field errors.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorResponse implements Serializable{
    public ErrorResponse(){}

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
