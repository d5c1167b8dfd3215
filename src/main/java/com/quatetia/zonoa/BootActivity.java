/*
 * Startup screen that decides where the app goes first. It clears stored preferences when the
 * installed version code is higher than the saved one, then bootApp checks that all listed
 * permissions are granted, requesting them if not. On first use it fetches pre-boot data
 * asynchronously with Retrofit, stores user types, forms and jobs in preferences and opens
 * registration; otherwise it opens the menu or InitializeActivity depending on the database flag.
 * A loading pane and an error pane swap visibility, and both the retry button and the permission
 * result call bootApp again.
 */
package com.quatetia.zonoa;

import android.Manifest;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetia.zonoa.Utils.AppPermissions;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.PreBootDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BootActivity extends BasicActivity {

    private AppPermissions mRuntimePermission;

    /**
     * Passed with the permission request; onRequestPermissionsResult ignores it and simply
     * re-checks every permission.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0;

    private TextView errorMessageText;
    private CardView retryButton;
    private LinearLayout errorScreen;
    private LinearLayout loadingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        errorMessageText = findViewById(R.id.error_screen_message);
        retryButton = findViewById(R.id.error_screen_retry_btn);

        errorScreen = findViewById(R.id.error_screen);
        loadingScreen = findViewById(R.id.loading_screen);

        mRuntimePermission = new AppPermissions(this);


        // prepareUpgrade runs before bootApp, so the preference flags that bootApp reads already
        // reflect any clearing done for an upgrade.
        setUp();

        prepareUpgrade();

        bootApp();
    }

    private void setUp() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bootApp();
            }
        });
    }

    private void bootApp() {

        // Every permission in permissionsList must be granted; a single missing one triggers the
        // request instead of any routing.
        if (checkPermissions()) {

            if (getPrefs().getIsFirstUse()) {
                //  try to retrieve boot data
                postGetBootData();
            } else {

                if (getPrefs().getIsDatabase()) {
                    //  launch menu activity
                    launchMenuActivity();
                } else {
                    //  launch initialize activity
                    launchActivity(InitializeActivity.class);
                }
            }

        } else {
            askForPermissions();
        }
    }

    private void postGetBootData() {

        showLoadingScreen();

        // enqueue runs the request in the background and Retrofit delivers the callbacks on the
        // main thread, so the views can be changed directly there.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<PreBootDataResponse> call = apiService.getPreBootData();
        call.enqueue(new Callback<PreBootDataResponse>() {
            @Override
            public void onResponse(Call<PreBootDataResponse> call, Response<PreBootDataResponse> response) {

                // Success needs a 2xx status and a non-null body; the data is stored before
                // RegisterActivity starts so that screen can read it from preferences.
                if (response.isSuccessful() && response.body() != null) {
                    storeBootData(response.body());
                    launchActivity(RegisterActivity.class);
                } else {
                    // An HTTP error or empty body shows the download error, while onFailure covers
                    // requests that never got a response, such as no connection.
                    showErrorScreen(getResources().getString(R.string.error_download));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showErrorScreen(getResources().getString(R.string.error_no_connexion));
                Log.d(LOGTAG, "onFailure: " + t.toString());
            }
        });
    }

    private void storeBootData(PreBootDataResponse _bootData) {
        getPrefs().setUserTypes(_bootData.getUserTypes());
        getPrefs().setForms(_bootData.getForms());
        getPrefs().setJobs(_bootData.getJobs());
    }

    private boolean prepareUpgrade() {

        final int currentVersionCode = getVersionCode();
        final int savedVersionCode = getPrefs().getCurrentAppVersion();

        boolean isUpgrade = false;
        // For example installed version 5 against saved 4 counts as an upgrade and clears
        // everything; equal or lower versions keep the stored preferences.
        if (currentVersionCode > savedVersionCode) {
            isUpgrade = true;
        }

        if (isUpgrade) {
            getPrefs().clearAll();
        }

        return isUpgrade;
    }

    private void askForPermissions() {
        mRuntimePermission.requestPermission(permissionsList(), PERMISSIONS_REQUEST_CODE);
    }

    private boolean checkPermissions() {

        boolean permissionsGranted = true;

        // Checks each permission without stopping early; one denial is enough to return false.
        for (String perm : permissionsList()) {
            if (!mRuntimePermission.hasPermission(perm)) {
                permissionsGranted = false;
            }
        }

        return permissionsGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-checks the permissions directly instead of reading grantResults, so a partial grant
        // still ends on the permissions error screen.
        if (checkPermissions()) {
            bootApp();
        } else {
            showErrorScreen(getResources().getString(R.string.error_no_permissions));
        }
    }
    private void showLoadingScreen() {
        loadingScreen.setVisibility(View.VISIBLE);
        errorScreen.setVisibility(View.GONE);
    }

    private void showErrorScreen(String _errorMessage) {
        errorMessageText.setText(_errorMessage);
        errorScreen.setVisibility(View.VISIBLE);
        loadingScreen.setVisibility(View.GONE);
    }

    /**
     * Public and static so the same list can be used outside this activity.
     */
    public static String[] permissionsList() {

        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.VIBRATE
        };
    }
}
