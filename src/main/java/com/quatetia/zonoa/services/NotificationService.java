package com.quatetia.zonoa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Tables.Messages;
import com.quatetia.zonoa.PrefsManager;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.NotificationsResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the logged-in user's new notifications, stores them as unread messages and announces
 * how many arrived. Each menu starts it again; a start while a fetch is running is ignored.
 */
public class NotificationService extends Service {

    private boolean mIsFetching = false;

    @Override
    public IBinder onBind(Intent _intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent _intent, int _flags, int _startId) {
        if (!mIsFetching) {
            mIsFetching = true;
            postGetNotifications();
        }
        return START_NOT_STICKY;
    }

    private void postGetNotifications() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<NotificationsResponse> call = apiService.getNotifications(new PrefsManager(this).getUser().getAuthorization());
        // Callbacks run on the main thread, so the event reaches the screens there.
        call.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                if (response.isSuccessful() && response.body().getNotifications() != null) {
                    storeNotifications(response.body().getNotifications());
                }
                stopSelf();
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                Log.d(BasicActivity.LOGTAG, "onFailure: " + t.toString());
                stopSelf();
            }
        });
    }

    /**
     * Messages already stored are left as they are, so that their read flag is kept.
     */
    private void storeNotifications(ArrayList<Messages> _notifications) {
        DatabaseManager dbManager = new DatabaseManager(this);
        ArrayList<Messages> newMessages = new ArrayList<>();
        for (Messages message : _notifications) {
            if (DatabaseInterface.messageForId(dbManager.getMessagesDao(), message.getId()).isEmpty()) {
                newMessages.add(message);
            }
        }
        DatabaseInterface.writeMessages(dbManager.getMessagesDao(), newMessages);
        dbManager.close();

        if (!newMessages.isEmpty()) {
            EventBus.getDefault().post(new NotificationEvent(newMessages.size()));
        }
    }

    public static class NotificationEvent {

        private int mCount;

        public NotificationEvent(int _count) {
            mCount = _count;
        }

        public int getCount() {
            return mCount;
        }
    }
}
