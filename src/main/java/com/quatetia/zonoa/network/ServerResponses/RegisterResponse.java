/*
 * Maps a successful registration reply with the same shape as the login reply: a token and the
 * registered user's record.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.UserInfos;

import java.io.Serializable;

public class RegisterResponse implements Serializable{
    public RegisterResponse(){}

    @SerializedName("token")
    private String userToken;

    @SerializedName("user")
    private UserInfos user;

    public String getUserToken (){
        return userToken;
    }

    public UserInfos getUser(){
        return user;
    }
}
