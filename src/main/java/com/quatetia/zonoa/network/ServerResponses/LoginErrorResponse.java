/*
 * Login error reply: it adds to the base message and status code an errors object whose username
 * and phone lists Gson fills from the JSON.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginErrorResponse extends ErrorResponse {
    public class RegisterErrors implements Serializable {
        @SerializedName("username")
        private ArrayList<String> mUsernameErrors;

        @SerializedName("phone")
        private ArrayList<String> mPhoneErrors;

        public ArrayList<String> getUsernameErrors() {
            return mUsernameErrors;
        }

        public ArrayList<String> getPhoneErrors() {
            return mPhoneErrors;
        }

        /**
         * Merges both lists into a new list, username errors first. A null or empty list is
         * skipped, so with no errors the result is an empty list, never null.
         */
        public ArrayList<String> getErrors() {
            ArrayList<String> toReturn = new ArrayList<>();
            if (mUsernameErrors != null && !mUsernameErrors.isEmpty()) {
                toReturn.addAll(mUsernameErrors);
            }
            if (mPhoneErrors != null && !mPhoneErrors.isEmpty()) {
                toReturn.addAll(mPhoneErrors);
            }
            return toReturn;
        }
    }

    @SerializedName("errors")
    private RegisterErrors mRegisterErrors;

    public RegisterErrors getRegisterError() {
        return mRegisterErrors;
    }
}
