/*
 * Registration error reply: the base message and status code plus an errors object holding
 * per-field message lists for username and phone.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterErrorResponse extends ErrorResponse{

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
         * Returns a fresh list with username messages before phone messages, skipping null or
         * empty lists; for example, one username error and two phone errors give three entries.
         */
        public ArrayList<String> getErrors() {
            ArrayList<String> toReturn = new ArrayList<>();
            if (mUsernameErrors !=null && !mUsernameErrors.isEmpty()) {
                toReturn.addAll(mUsernameErrors);
            }
            if (mPhoneErrors !=null && !mPhoneErrors.isEmpty()) {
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
