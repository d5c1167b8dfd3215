/*
 * Wraps the list of played games found under the JSON key "parts", so Gson can read or write the
 * whole list as one object.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GameDataList implements Serializable
{
    @SerializedName("parts")
    @Expose
    private ArrayList<GameData> mGameDataArrayList;
    
    public GameDataList(ArrayList<GameData> _gameData)
    {
        // Keeps the passed list reference itself; the getter returns that same list.
        mGameDataArrayList = _gameData;
    }
    
    public ArrayList<GameData> getGameDataList()
    {
        return mGameDataArrayList;
    }
}
