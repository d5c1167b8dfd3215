/*
 * Carries the second batch of startup data in thirteen lists, each filled by Gson from one JSON
 * key. They cover subscriptions, prices, modes, subjects, summaries, questions, choices, media and
 * the rows linking them. Every getter returns its list as stored, so a key absent from the reply
 * leaves that getter returning null rather than an empty list.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.Modes;
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.QuestionFormSubjects;
import com.quatetia.zonoa.Database.Tables.QuestionMedias;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.Database.Tables.SummaryFormSubjects;
import com.quatetia.zonoa.Database.Tables.SummaryMedias;

import java.io.Serializable;
import java.util.ArrayList;

public class PostBootDataResponse implements Serializable {

    /**
     * Subscriptions, prices and modes use Models classes; the other ten lists use Database.Tables
     * classes.
     */
    @SerializedName("subscriptions")
    private ArrayList<Subscriptions> mSubscriptions;

    /**
     * The JSON key is disciplines, while the field and type say subjects.
     */
    @SerializedName("disciplines")
    private ArrayList<Subjects> mSubjects;

    @SerializedName("prices")
    private ArrayList<Prices> mPrices;

    @SerializedName("modes")
    private ArrayList<Modes> mModes;

    /**
     * FormSubjects rows come from class_disciplines; the Form prefix in these names matches the
     * class keys in the JSON.
     */
    @SerializedName("class_disciplines")
    private ArrayList<FormSubjects> mFormSubjects;

    @SerializedName("summary_class_disciplines")
    private ArrayList<SummaryFormSubjects> mSummaryFormSubjects;

    @SerializedName("summaries")
    private ArrayList<Summaries> mSummaries;

    @SerializedName("summary_medias")
    private ArrayList<SummaryMedias> mSummaryMedias;

    /**
     * The summary and question lists mirror each other: each has a class_disciplines list and a
     * medias list keyed with its own prefix.
     */
    @SerializedName("question_class_disciplines")
    private ArrayList<QuestionFormSubjects> mQuestionFormSubjects;

    @SerializedName("questions")
    private ArrayList<Questions> mQuestions;

    @SerializedName("question_medias")
    private ArrayList<QuestionMedias> mQuestionMedias;

    @SerializedName("choices")
    private ArrayList<Choices> mChoices;

    /**
     * This plain media list is separate from the two prefixed media lists.
     */
    @SerializedName("medias")
    private ArrayList<Medias> mMedias;

    public ArrayList<Subscriptions> getSubscriptions() {
        return mSubscriptions;
    }

    public ArrayList<Prices> getPrices() {
        return mPrices;
    }

    public ArrayList<Modes> getModes() {
        return mModes;
    }

    public ArrayList<FormSubjects> getFormSubjects() {
        return mFormSubjects;
    }

    public ArrayList<SummaryFormSubjects> getSummaryFormSubjects() {
        return mSummaryFormSubjects;
    }

    public ArrayList<Summaries> getSummaries() {
        return mSummaries;
    }

    public ArrayList<SummaryMedias> getSummaryMedias() {
        return mSummaryMedias;
    }

    public ArrayList<QuestionFormSubjects> getQuestionFormSubjects() {
        return mQuestionFormSubjects;
    }

    public ArrayList<Questions> getQuestions() {
        return mQuestions;
    }

    public ArrayList<QuestionMedias> getQuestionMedias() {
        return mQuestionMedias;
    }

    public ArrayList<Medias> getMedias() {
        return mMedias;
    }

    public ArrayList<Subjects> getSubjects() {
        return mSubjects;
    }

    public ArrayList<Choices> getChoices() {
        return mChoices;
    }
}
