/*
 * Holds one opponent's name, ranking and win and defeat counts, all as strings, and builds a list
 * of them from a JSON array with Gson. Fields are set through the constructor or by Gson, and are
 * only read afterwards through getters.
 */
package com.quatetia.zonoa.Game.Online;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Opponents implements Serializable {

    @SerializedName("username")
    private String mUserName;
    @SerializedName("ranking")
    private String mRanking;
    private String mDefeatCount, mWinCount;

    /**
     * The argument order is win count, then defeat count, which is the reverse of the order the
     * fields are declared in.
     */
    public Opponents(String _userName, String _ranking, String _winCount, String _defeatCount){
        mUserName = _userName;
        mRanking = _ranking;
        mDefeatCount = _defeatCount;
        mWinCount = _winCount;
    }

    public String getUserName(){
        return mUserName;
    }

    public String getRanking(){
        return mRanking;
    }

    public String getDefeatCount() {
        return mDefeatCount;
    }

    public String getWinCount() {
        return mWinCount;
    }

    /**
     * Parses both counts and returns their sum as text. For example, win "7" and defeat "3" give
     * "10". A null or non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    public String getGamesCount(){
        int win, def, gameCount;
        win = Integer.parseInt(mWinCount);
        def = Integer.parseInt(mDefeatCount);
        gameCount = win + def;
        return String.valueOf(gameCount);
    }

    public static ArrayList<Opponents> deserializeJson(String jsonOpps){
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Opponents objects for the list.
        Type collectionType = new TypeToken<ArrayList<Opponents>>(){}.getType();
        ArrayList<Opponents> oppList = gson.fromJson(jsonOpps, collectionType);
        return oppList;
    }
}
