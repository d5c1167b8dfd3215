/*
 * Maps the notifications reply, whose notifications array Gson turns into Messages table rows
 * returned as parsed.
 */
package com.quatetia.zonoa.network.ServerResponses;

import com.google.gson.annotations.SerializedName;
import com.quatetia.zonoa.Database.Tables.Messages;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationsResponse implements Serializable {
    @SerializedName("notifications")
    private ArrayList<Messages> mNotifications;

    public ArrayList<Messages> getNotifications() {
        return mNotifications;
    }
}
