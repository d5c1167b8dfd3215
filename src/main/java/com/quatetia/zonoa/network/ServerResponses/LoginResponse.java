/*
 * Maps a successful login reply: the session token under token and the user record under user,
 * both read through getters.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.UserInfos;

import java.io.Serializable;

public class LoginResponse implements Serializable{
    public LoginResponse(){}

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
