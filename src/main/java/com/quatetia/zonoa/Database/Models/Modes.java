/*
 * Describes one game mode as read from JSON: id, name, description, slug, a question count and two
 * time values. No setters or constructor are declared, so the fields are set only by
 * deserialization or reflection. RankingSubjects.RankingModes extends this class to add ranking
 * data.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Modes implements Serializable
{
    @SerializedName("id")
    private int    mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("questions_number")
    private int    mQuestionCount;
    /**
     * The getters use different names from the keys here: "question_time" is returned by
     * getQuestionDuration and "part_time" by getGameDuration. The constants QUESTION_DURATION and
     * GAME_DURATION name the same keys.
     */
    @SerializedName("question_time")
    private int    mQuestionTime;
    @SerializedName("part_time")
    private int    mGameTime;
    @SerializedName("slug")
    private String mSlug;
    
    public static final String ID                = "id";
    public static final String NAME              = "name";
    public static final String DESCRIPTION       = "description";
    public static final String QUESTION_COUNT    = "questions_number";
    public static final String QUESTION_DURATION = "question_time";
    public static final String GAME_DURATION     = "part_time";
    public static final String SLUG              = "slug";
    
    public int getId()
    {
        return mId;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public String getDescription()
    {
        return mDescription;
    }
    
    public int getQuestionCount()
    {
        return mQuestionCount;
    }
    
    public int getQuestionDuration()
    {
        return mQuestionTime;
    }
    
    public int getGameDuration()
    {
        return mGameTime;
    }
    
    public String getSlug()
    {
        return mSlug;
    }
}
