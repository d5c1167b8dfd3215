/*
 * Carries the result of one played game: numeric ids and counts, a duration, a score and a
 * play-time string, each bound to a JSON key and reached through plain getters and setters.
 * mSubject and mMode differ from every other field because they have no @SerializedName or
 * @Expose. Under Gson's expose-only filtering they are skipped, and they are filled only through
 * their setters. The string constants repeat the JSON keys so other code can refer to them by
 * name.
 */
package com.quatetia.zonoa.Database.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Tables.Subjects;

import java.io.Serializable;

public class GameData implements Serializable
{
    @SerializedName("mode")
    @Expose
    private int      mModeId;
    @SerializedName("level")
    @Expose
    private int      mLevelId;
    /**
     * Integer rather than int, so the subject id can be null when "class_discipline" is absent or
     * null in the JSON; the int fields fall back to 0 in that case.
     */
    @SerializedName("class_discipline")
    @Expose
    private Integer  mFormSubjectId;
    @SerializedName("player")
    @Expose
    private int      mPlayerId;
    @SerializedName("questions_number")
    @Expose
    private int      mQuestionCount;
    @SerializedName("answers_number")
    @Expose
    private int      mAnswersCount;
    @SerializedName("duration")
    @Expose
    private int      mDuration;
    @SerializedName("score")
    @Expose
    private int      mScore;
    /**
     * Kept as the raw "played_at" string; nothing here parses or checks it.
     */
    @SerializedName("played_at")
    @Expose
    private String   mDate;
    
    /**
     * Full objects kept alongside the ids above; nothing here keeps them consistent with mModeId,
     * so setting one does not update the other.
     */
    private Subjects mSubject;
    private Modes    mMode;
    
    /**
     * Mirror the serialized names of the annotated fields and can be used as keys wherever the
     * same names are needed.
     */
    public static final String MODE_ID         = "mode";
    public static final String LEVEL_ID        = "level";
    public static final String FORM_SUBJECT_ID = "class_discipline";
    public static final String PLAYER_ID       = "player";
    public static final String QUESTION_COUNT  = "questions_number";
    public static final String ANSWERS_COUNT   = "answers_number";
    public static final String SCORE           = "score";
    public static final String DATE            = "played_at";
    public static final String DURATION        = "duration";
    
    public int getModeId()
    {
        return mModeId;
    }
    
    public void setModeId(int _modeId)
    {
        mModeId = _modeId;
    }
    
    public int getLevelId()
    {
        return mLevelId;
    }
    
    public void setLevelId(int _levelId)
    {
        mLevelId = _levelId;
    }
    
    public Integer getFormSubjectId()
    {
        return mFormSubjectId;
    }
    
    public void setFormSubjectId(Integer _formSubjectId)
    {
        mFormSubjectId = _formSubjectId;
    }
    
    public int getPlayerId()
    {
        return mPlayerId;
    }
    
    public void setPlayerId(int _playerId)
    {
        mPlayerId = _playerId;
    }
    
    public int getQuestionCount()
    {
        return mQuestionCount;
    }
    
    public void setQuestionCount(int _questionCount)
    {
        mQuestionCount = _questionCount;
    }
    
    public int getAnswersCount()
    {
        return mAnswersCount;
    }
    
    public void setAnswersCount(int _answersCount)
    {
        mAnswersCount = _answersCount;
    }
    
    public int getDuration()
    {
        return mDuration;
    }
    
    public void setDuration(int _duration)
    {
        mDuration = _duration;
    }
    
    public int getScore()
    {
        return mScore;
    }
    
    public void setScore(int _score)
    {
        mScore = _score;
    }
    
    public String getDate()
    {
        return mDate;
    }
    
    public void setDate(String _date)
    {
        mDate = _date;
    }
    
    public Subjects getSubject()
    {
        return mSubject;
    }
    
    public void setSubject(Subjects _subject)
    {
        mSubject = _subject;
    }
    
    public Modes getMode()
    {
        return mMode;
    }
    
    public void setMode(Modes _mode)
    {
        mMode = _mode;
    }
}
