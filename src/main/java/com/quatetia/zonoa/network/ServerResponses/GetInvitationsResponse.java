/*
 * Maps the invitations reply to a list of invitations. Each invitation has a confirmed flag stored
 * as an int, a slug and a nested student holding a school, a class id and user details. Gson fills
 * the inner classes from the nested JSON objects, and getFullName builds a display label from the
 * student's user record.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Models.UserInfos;

import java.io.Serializable;
import java.util.ArrayList;

public class GetInvitationsResponse implements Serializable{
    @SerializedName("invitations")
    private ArrayList<Invitations> mInvitations;

    public ArrayList<Invitations> getInvitations() {
        return mInvitations;
    }

    public class Invitations implements Serializable{
        @SerializedName("confirmed")
        private int mConfirmed;

        public int getConfirmed() {
            return mConfirmed;
        }

        public String getInvitationSlug() {
            return mInvitationSlug;
        }

        public Student getStudent() {
            return mStudent;
        }

        @SerializedName("slug")
        private String mInvitationSlug;

        @SerializedName("student")
        private Student mStudent;

        public class Student implements Serializable {
            @SerializedName("school")
            private String mSchool;

            @SerializedName("classe_id")
            private int mForm;

            @SerializedName("user")
            private UserInfos mUserInfos;

            public String getSchool() {
                return mSchool;
            }

            public int getForm() {
                return mForm;
            }

            public UserInfos getUserInfos() {
                return mUserInfos;
            }
        }

        /**
         * Builds "first last (username )"; for first Ana, last Bell and username ab it returns
         * "Ana Bell (ab )". A missing student or user object throws, and so does a null name part,
         * since concat rejects null.
         */
        public String getFullName (){

            String lName = "";
            lName = lName.concat(getStudent().getUserInfos().getFirstname()).concat(" ");
            lName = lName.concat(getStudent().getUserInfos().getLastname()).concat(" (");
            lName = lName.concat(getStudent().getUserInfos().getUsername()).concat(" )");
            return lName;
        }
    }


}
