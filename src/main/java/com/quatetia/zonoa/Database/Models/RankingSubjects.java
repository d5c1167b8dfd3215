/*
 * Models ranking data as a list of subjects, each holding a list of modes. Each mode inherits the
 * Modes fields and adds one ranking object with a rank and a score. The nested types are inner
 * classes, so Gson fills them while reading the enclosing subject. Callers walk from
 * getRankingModes to getRanking to read the values.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingSubjects implements Serializable
{
    @SerializedName("id")
    private int    mId;
    @SerializedName("name")
    private String mSubjectName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("modes")
    private ArrayList<RankingModes> mRankingModes;
    
    public static final String ID   = "id";
    public static final String NAME = "name";
    public static final String SLUG = "slug";
    public static final String MODES = "modes";
    
    public int getId()
    {
        return mId;
    }
    
    public String getSubjectName()
    {
        return mSubjectName;
    }
    
    public ArrayList<RankingModes> getRankingModes()
    {
        return mRankingModes;
    }
    
    public String getSubjectSlug()
    {
        return mSlug;
    }
    
    /**
     * Inner (non-static) class: constructing one with new requires an enclosing RankingSubjects
     * instance. It takes id, name, description, slug, question count and the two times from Modes,
     * and reads "ranking" on top.
     */
    public class RankingModes extends Modes implements Serializable
    {
        @SerializedName("ranking")
        private Rankings mRanking;
        
        public static final String RANKING = "ranking";
     
        public Rankings getRanking()
        {
            return mRanking;
        }
        
        public class Rankings implements Serializable
        {
            @SerializedName("rank")
            private int   mRank;
            /**
             * The score is a float here, unlike the int score in GameData.
             */
            @SerializedName("score")
            private float mScore;
            
            public static final String RANK = "rank";
            public static final String SCORE = "score";
            
            public int getRank()
            {
                return mRank;
            }
            
            public float getScore()
            {
                return mScore;
            }
        }
    }
}
