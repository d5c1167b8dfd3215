package com.quatetia.zonoa.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.Contacts;
import com.quatetia.zonoa.Database.Models.ContactsList;
import com.quatetia.zonoa.PrefsManager;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.ContactsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the phone's contacts that were not sent before to the server, remembers them, and stops.
 */
public class ContactsService extends Service {

    @Override
    public IBinder onBind(Intent _intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent _intent, int _flags, int _startId) {
        final PrefsManager prefs = new PrefsManager(this);
        final ArrayList<Contacts> sentContacts = prefs.getContactsList() != null ? prefs.getContactsList() : new ArrayList<Contacts>();
        final ArrayList<Contacts> newContacts = new ArrayList<>();
        for (Contacts contact : readContacts()) {
            if (!sentContacts.contains(contact) && !newContacts.contains(contact)) {
                newContacts.add(contact);
            }
        }

        if (newContacts.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ContactsResponse> call = apiService.sendContacts(prefs.getUser().getAuthorization(), new ContactsList(newContacts));
        call.enqueue(new Callback<ContactsResponse>() {
            @Override
            public void onResponse(Call<ContactsResponse> call, Response<ContactsResponse> response) {
                if (response.isSuccessful()) {
                    sentContacts.addAll(newContacts);
                    prefs.setContactsList(sentContacts);
                }
                stopSelf();
            }

            @Override
            public void onFailure(Call<ContactsResponse> call, Throwable t) {
                Log.d(BasicActivity.LOGTAG, "onFailure: " + t.toString());
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private ArrayList<Contacts> readContacts() {
        ArrayList<Contacts> contacts = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only entries with both a name and a phone are sent.
                if (cursor.getString(0) != null && cursor.getString(1) != null) {
                    contacts.add(new Contacts(cursor.getString(0), cursor.getString(1)));
                }
            }
            cursor.close();
        }
        return contacts;
    }
}
