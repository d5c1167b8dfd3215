/*
 * Maps a reply whose user object Gson turns into a UserInfos record, returned by getUserInfo.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.UserInfos;

import java.io.Serializable;

public class UserInfoResponse implements Serializable{

    @SerializedName("user")
    private UserInfos mUserInfo;

    public UserInfos getUserInfo() {
        return mUserInfo;
    }
}
