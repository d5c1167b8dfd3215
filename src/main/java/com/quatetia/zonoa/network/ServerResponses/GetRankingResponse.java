/*
 * Maps the ranking reply, a list of per-subject rankings plus the total player count, and formats
 * rank and score strings for one subject and mode.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.RankingSubjects;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRankingResponse implements Serializable{
    @SerializedName("disciplines")
    private ArrayList<RankingSubjects> mRankingSubjects;

    @SerializedName("nb_users")
    private int mPlayersCount;

    public ArrayList<RankingSubjects> getRankingSubjects() {
        return mRankingSubjects;
    }

    public int getPlayersCount() {
        return mPlayersCount;
    }

    /**
     * Indexes by subject, then by mode; with rank 3 and 40 players it returns "3 / 40". Indexes
     * out of range throw.
     */
    public String getDisplayRanking(int _subjectIx, int _modeIx) {
        int rank = mRankingSubjects.get(_subjectIx).getRankingModes().get(_modeIx).getRanking().getRank();
        String ret = String.valueOf(rank).concat(" / ");
        ret = ret.concat(String.valueOf(mPlayersCount));
        return ret;
    }

    /**
     * The score is a float and the denominator is the mode's question count, not the player count,
     * so 7 out of 10 questions gives "7.0 / 10".
     */
    public String getDisplayScore(int _subjectIx, int _modeIx) {
        float score = mRankingSubjects.get(_subjectIx).getRankingModes().get(_modeIx).getRanking().getScore();
        int questionCount = mRankingSubjects.get(_subjectIx).getRankingModes().get(_modeIx).getQuestionCount();
        String ret = String.valueOf(score).concat(" / ");
        ret = ret.concat(String.valueOf(questionCount));
        return ret;
    }
}
