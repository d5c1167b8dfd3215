package com.quatetia.zonoa;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.PostBootDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the content (questions, lessons, modes, subscriptions) into the database and the
 * preferences, then opens the menu for the user's type. Shares BootActivity's screen.
 */
public class InitializeActivity extends BasicActivity {

    private TextView errorMessageText;
    private LinearLayout errorScreen;
    private LinearLayout loadingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        errorMessageText = findViewById(R.id.error_screen_message);
        errorScreen = findViewById(R.id.error_screen);
        loadingScreen = findViewById(R.id.loading_screen);

        // Retry reruns the whole download; postGetData switches back to the loading screen itself.
        CardView retryButton = findViewById(R.id.error_screen_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postGetData();
            }
        });

        postGetData();
    }

    /**
     * Fetches the content with the stored user's Authorization header. Any non-2xx reply, or a 2xx
     * one without a body, shows the download error; a network failure shows the no-connection
     * error.
     */
    private void postGetData() {

        loadingScreen.setVisibility(View.VISIBLE);
        errorScreen.setVisibility(View.GONE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<PostBootDataResponse> call = apiService.getPostBootData(getPrefs().getUser().getAuthorization());
        // Callbacks run on the main thread through ApiClient's executor, so the views can be set
        // directly here.
        call.enqueue(new Callback<PostBootDataResponse>() {
            @Override
            public void onResponse(Call<PostBootDataResponse> call, Response<PostBootDataResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    storeData(response.body());
                    launchMenuActivity();
                } else {
                    showErrorScreen(getResources().getString(R.string.error_download));
                }
            }

            @Override
            public void onFailure(Call<PostBootDataResponse> call, Throwable t) {
                showErrorScreen(getResources().getString(R.string.error_no_connexion));
                Log.d(LOGTAG, "onFailure: " + t.toString());
            }
        });
    }

    /**
     * Writes every table, closes the manager, and only then sets the preferences. setIsDatabase
     * and setCurrentVersion come last, so they are reached only if all the writes before them
     * return.
     */
    private void storeData(PostBootDataResponse _data) {
        DatabaseManager dbManager = new DatabaseManager(this);
        DatabaseInterface.writeSubjects(dbManager.getSubjectsDao(), _data.getSubjects());
        DatabaseInterface.writeFormSubjects(dbManager.getFormSubjectsDao(), _data.getFormSubjects());
        DatabaseInterface.writeSummaries(dbManager.getSummariesDao(), _data.getSummaries());
        DatabaseInterface.writeSummaryFormSubjects(dbManager.getSummaryFormSubjectsDao(), _data.getSummaryFormSubjects());
        DatabaseInterface.writeSummaryMedias(dbManager.getSummaryMediasDao(), _data.getSummaryMedias());
        DatabaseInterface.writeQuestions(dbManager.getQuestionsDao(), _data.getQuestions());
        DatabaseInterface.writeQuestionFormSubjects(dbManager.getQuestionFormSubjectsDao(), _data.getQuestionFormSubjects());
        DatabaseInterface.writeQuestionMedias(dbManager.getQuestionMediasDao(), _data.getQuestionMedias());
        DatabaseInterface.writeChoices(dbManager.getChoicesDao(), _data.getChoices());
        DatabaseInterface.writeMedias(dbManager.getMediasDao(), _data.getMedias());
        // Closed only after the last write, since every DAO above comes from this manager.
        dbManager.close();

        getPrefs().setModes(_data.getModes());
        getPrefs().setSubscriptions(_data.getSubscriptions());
        getPrefs().setPrices(_data.getPrices());
        getPrefs().setIsDatabase(true);
        getPrefs().setCurrentVersion(getVersionCode());
    }

    private void showErrorScreen(String _errorMessage) {
        errorMessageText.setText(_errorMessage);
        errorScreen.setVisibility(View.VISIBLE);
        loadingScreen.setVisibility(View.GONE);
    }
}
