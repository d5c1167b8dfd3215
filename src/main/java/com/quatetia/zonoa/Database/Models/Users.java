/*
 * Holds a user's session state: the auth token, login and monitoring flags, the profile in
 * UserInfos, and password and confirmation strings. The constructor starts logged out, with no
 * token or passwords and an empty profile. Callers update each part through setters, and
 * getAuthorization turns the current token into an authorization header value.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Users implements Serializable
{
    @SerializedName("token")
    private String   mToken;
    @SerializedName("monitoring")
    private boolean  mIsMonitoring;
    @SerializedName("login")
    private boolean  mIsLogin;
    @SerializedName("user_infos")
    private UserInfos mUserInfos;
    /**
     * Gson leaves null fields out of its output by default, so the two passwords appear in JSON
     * only after they are set.
     */
    @SerializedName("password")
    private String   mPassword;
    @SerializedName("password_confirm")
    private String   mPasswordConfirm;
    
    /**
     * Gson uses this no-arg constructor when deserializing, so keys absent from the JSON keep
     * these defaults; in particular the profile is never null unless the JSON sets it so.
     */
    public Users()
    {
        mUserInfos = new UserInfos();
        mIsLogin = false;
        mToken = null;
        mIsMonitoring = false;
        mPassword = null;
        mPasswordConfirm = null;
    }
    
    public UserInfos getUserInfos()
    {
        return mUserInfos;
    }
    
    public void setUserInfos(UserInfos _userInfos)
    {
        this.mUserInfos = _userInfos;
    }
    
    public boolean isLogIn()
    {
        return mIsLogin;
    }
    
    public void setLogIn(boolean _logIn)
    {
        mIsLogin = _logIn;
    }
    
    public String getToken()
    {
        return mToken;
    }
    
    public void setToken(String _token)
    {
        mToken = _token;
    }
    
    public boolean isMonitoring()
    {
        return mIsMonitoring;
    }
    
    public void setMonitoring(boolean _monitoring)
    {
        mIsMonitoring = _monitoring;
    }
    
    public String getPassword()
    {
        return mPassword;
    }
    
    public void setPassword(String _password)
    {
        mPassword = _password;
    }
    
    public String getPasswordConfirm()
    {
        return mPasswordConfirm;
    }
    
    public void setPasswordConfirm(String _passwordConfirm)
    {
        this.mPasswordConfirm = _passwordConfirm;
    }
    
    public String getAuthorization()
    {
        // Prefixes the token with the Bearer scheme: token "abc" gives "Bearer abc". With no token
        // set, String.format writes "Bearer null" rather than failing.
        return String.format("Bearer %s", mToken);
    }
}
