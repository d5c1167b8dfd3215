/*
 * Carries the first batch of startup data: user types from roles, jobs, and forms from classes.
 * Each is a list that Gson fills and a getter returns unchanged, and an absent key leaves its list
 * null.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.Forms;
import com.quatetia.zonoa.Database.Models.Jobs;
import com.quatetia.zonoa.Database.Models.UserTypes;

import java.io.Serializable;
import java.util.ArrayList;

public class PreBootDataResponse implements Serializable {

    @SerializedName("roles")
    private ArrayList<UserTypes> mUserTypes;

    @SerializedName("jobs")
    private ArrayList<Jobs> mJobs;

    @SerializedName("classes")
    private ArrayList<Forms> mForms;

    public ArrayList<UserTypes> getUserTypes() {
        return mUserTypes;
    }

    public ArrayList<Forms> getForms() {
        return mForms;
    }

    public ArrayList<Jobs> getJobs(){
        return mJobs;
    }
}
