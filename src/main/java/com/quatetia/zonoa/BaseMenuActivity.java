/*
 * Abstract base for the app's menu activities: it creates the menu fragments once, opens the local
 * messages DAO, checks the stored subscription at startup and starts the contacts and notification
 * services. Fragments and services talk to it through EventBus events, and each handler either
 * updates the preferences and fragment arguments or starts a Retrofit call whose callback stores
 * the result. The subscription purchase is a chain kept in the preference-stored pending
 * subscription: subscription, then price, then payment type, then the subscribe call that saves a
 * server slug, then the confirm call that promotes it to the user's subscription. Subclasses
 * supply the profile, image and notification hooks.
 */
package com.quatetia.zonoa;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Models.PaymentTypes;
import com.quatetia.zonoa.Database.Models.PendingSubscription;
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.Database.Models.UserInfos;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.Database.Tables.Messages;
import com.quatetia.zonoa.Messages.MessagesListFragment;
import com.quatetia.zonoa.Profile.UserInfoFragment;
import com.quatetia.zonoa.Ranking.RankingFragment;
import com.quatetia.zonoa.Settings.SettingsFragment;
import com.quatetia.zonoa.Subscribe.ConfirmSubscriptionFragment;
import com.quatetia.zonoa.Subscribe.PaymentFragment;
import com.quatetia.zonoa.Subscribe.PricesFragment;
import com.quatetia.zonoa.Subscribe.SubscribeFragment;
import com.quatetia.zonoa.Subscribe.SubscriptionsFragment;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;
import com.quatetia.zonoa.network.ServerResponses.LoginResponse;
import com.quatetia.zonoa.network.ServerResponses.SendScoresResponse;
import com.quatetia.zonoa.network.ServerResponses.SubscribeResponse;
import com.quatetia.zonoa.network.ServerResponses.UploadImageResponse;
import com.quatetia.zonoa.network.ServerResponses.UserInfoResponse;
import com.quatetia.zonoa.services.ContactsService;
import com.quatetia.zonoa.services.NotificationService;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also the click listener for subclass views, so every click gets the shared pop animation and
 * vibration before any subclass handling.
 */
public abstract class BaseMenuActivity extends BasicActivity implements View.OnClickListener{

    /**
     * Keys under which the chosen subscription, the chosen price and the ranking response are put
     * into the arguments of the prices, payment and ranking fragments.
     */
    public static String SUBSCRIPTION_BUNDLE_KEY = "selected_subscription_key";
    public static String PRICE_BUNDLE_KEY = "selected_price_key";
    public static String RANKING_BUNDLE_KEY = "ranking_list_key";

    /**
     * One instance of each fragment is created in onCreate and kept for the activity's life, so
     * arguments set by the selection callbacks land on the same objects later shown.
     */
    protected UserInfoFragment mProfileFragment;
    protected MessagesListFragment mMessagesListFragment;
    protected SettingsFragment mSettingsFragment;
    protected RankingFragment mRankingFragment;
    protected SubscriptionsFragment mSubscriptionsFragment;
    protected SubscribeFragment mSubscribeFragment;
    protected PricesFragment mPricesFragment;
    protected PaymentFragment mPaymentTypesFragment;
    protected ConfirmSubscriptionFragment mConfirmSubscriptionFragment;
    protected AboutFragment mAboutFragment;

    /**
     * Opened by setupDao and released in onDestroy; mMessagesDao stays null if the DAO could not
     * be obtained.
     */
    protected DatabaseManager mDbManager;
    protected Dao<Messages, Integer> mMessagesDao;


    //////////////////////////////////////////////
    //         ACTIVITY LIFE CYCLE
    //////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProfileFragment = new UserInfoFragment();
        mMessagesListFragment = new MessagesListFragment();
        mSettingsFragment = new SettingsFragment();
        mRankingFragment = new RankingFragment();
        mSubscriptionsFragment = new SubscriptionsFragment();
        mSubscribeFragment = new SubscribeFragment();
        mPricesFragment = new PricesFragment();
        mPaymentTypesFragment = new PaymentFragment();
        mConfirmSubscriptionFragment = new ConfirmSubscriptionFragment();
        mAboutFragment = new AboutFragment();

        // Sets mMessagesDao, which getMessagesList, storeSuggestion and onReadMessage use.
        setupDao();

        // Runs after the fragments exist, because it can call onShowConfirmSubscriptionFragment.
        checkSubscription();

        // Both services are started on every creation of the activity, not only the first.
        launchService(ContactsService.class);
        launchService(NotificationService.class);
    }

    @Override
    public void onDestroy() {
        // OpenHelperManager counts helper users; releasing only when mDbManager is set, then
        // clearing it, keeps a repeated onDestroy from releasing twice.
        super.onDestroy();
        if (mDbManager != null){
            OpenHelperManager.releaseHelper();
            mDbManager = null;
        }
    }


    /////////////////////////////////////////////
    //             ON_CLICK
    /////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // popAnim and vibrate come from BasicActivity; the duration is the default_vibration
        // integer resource.
        v.startAnimation(popAnim);
        vibrate(getResources().getInteger(R.integer.default_vibration));
    }


    /////////////////////////////////////////////
    //             ABSTRACTION
    /////////////////////////////////////////////

    protected abstract void postGetUserInfo();
    /**
     * Hooks for subclasses: onUpdateProfile passes its user to postUpdateProfile, onNewMessages
     * calls updateNotifications, and both onGetUserInfos and a confirmed subscription call
     * postGetUserInfo.
     */
    protected abstract void postUpdateProfile(Users user);
    protected abstract void loadImages();
    protected abstract void updateNotifications();


    //////////////////////////////////////////////
    //                DATABASE
    //////////////////////////////////////////////

    private void setupDao() {
        // If getMessagesDao throws SQLException the trace is printed and mMessagesDao is left null
        // rather than failing onCreate.
        mDbManager = new DatabaseManager(this);
        mMessagesDao = null;
        try {
            mMessagesDao = mDbManager.getMessagesDao();
        } catch (SQLException _e) {
            _e.printStackTrace();
        }
    }


    ///////////////////////////////////////////////////
    //                 SUBSCRIPTION
    ///////////////////////////////////////////////////

    public void checkSubscription() {
        // A pending subscription found at startup is either resumed at the confirmation step or,
        // when no longer confirmable, dropped from the preferences.
        if (getPrefs().getPendingSubscription() != null) {
            if (getPrefs().getPendingSubscription().isConfirmable()) {
                onShowConfirmSubscriptionFragment(new ShowConfirmSubscriptionFragmentEvent());
            } else {
                getPrefs().setPendingSubscription(null);
            }
        }
        // Only a subscriber flag of exactly 1 triggers the expiry check; any other value skips it.
        if (getPrefs().getUser().getUserInfos().getIsSubscriber() == 1) {
            // Stays -1 when the end date cannot be parsed, which sends the user down the expired
            // branch.
            long daysRemaining = -1;
            String endDate = getPrefs().getUser().getUserInfos().getSubscriptionEndDate();
            // The end date is expected in the form yyyy-MM-dd HH:mm:ss; parsing uses the device's
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
            try {
                Date expirationDate = simpleDateFormat.parse(endDate);
                long expMillis = expirationDate.getTime();
                long curret = Calendar.getInstance().getTimeInMillis();
                long diff = expMillis - curret;
                // toDays truncates, so 36 hours left gives 1 day, while 20 hours left gives 0 and
                // is treated as expired; a past date gives a negative count.
                daysRemaining = TimeUnit.MILLISECONDS.toDays(diff);
            } catch (ParseException _e) {
                _e.printStackTrace();
            }
            // Expiry clears the subscriber flag in the stored user and removes the stored
            // subscription, so the next launch skips this check.
            if (daysRemaining > 0) {
                Toast.makeText(this, "Abonnement : " + String.valueOf(daysRemaining) + " jours restants.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Votre abonnement est épuisé.", Toast.LENGTH_LONG).show();
                // getUser returns a fresh copy, so the cleared flag is written back with the user.
                UserInfos userInfos = getPrefs().getUser().getUserInfos();
                userInfos.setIsSubscriber(0);
                storeUserInfo(userInfos);
                getPrefs().setSubscription(null);
            }
        }
    }

    private void updateSubscription() {
        // Only a confirmable pending subscription is promoted; otherwise nothing changes and the
        // pending one stays in the preferences.
        PendingSubscription pending = getPrefs().getPendingSubscription();
        if (pending != null && pending.isConfirmable()) {
            // Promotion copies the chosen subscription to the current one, marks the user as
            // subscriber, then clears the pending entry so checkSubscription will not resume it.
            getPrefs().setSubscription(pending.getSubscription());
            UserInfos userInfos = getPrefs().getUser().getUserInfos();
            userInfos.setIsSubscriber(1);
            storeUserInfo(userInfos);
            getPrefs().setPendingSubscription(null);
        }
    }


    /////////////////////////////////////////////
    //                HELPERS
    /////////////////////////////////////////////

    protected void shareSocialMedia(){
        // The chooser lets the user pick any app that accepts ACTION_SEND with a text/html type;
        // only the share_message text is attached.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_message_title)));
    }

    protected void storeUserInfo(UserInfos _userInfos) {
        // Replaces only the infos part of the stored user; the rest of the user, such as its
        // authorization, is written back unchanged.
        Users currentUser = getPrefs().getUser();
        currentUser.setUserInfos(_userInfos);
        getPrefs().setUser(currentUser);
    }

    protected void storeProfilePicture(String _imagePathGallery) {
        // copyFileToDirectory keeps the source file name, so only that name is saved as the
        // profile picture and it is resolved inside USER_DIRECTORY; a copy failure leaves the
        // previous picture setting in place.
        File userFolder = new File(getFilesDir(), BasicActivity.USER_DIRECTORY);
        File sourceImg = new File(_imagePathGallery);
        try {
            FileUtils.copyFileToDirectory(sourceImg, userFolder);
            getPrefs().setProfilePicture(sourceImg.getName());
        } catch (IOException _e) {
            _e.printStackTrace();
        }
    }

    protected boolean isReadAllMessages(){
        // Opens its own DatabaseManager instead of using mMessagesDao, and releases that helper
        // use at the end whether or not the query failed.
        final boolean[] isRead = {true};
        DatabaseManager dbManager = new DatabaseManager(this);
        try {
            Dao<Messages, Integer> dao = dbManager.getMessagesDao();
            ArrayList<Messages> messages = DatabaseInterface.queryAllMessages(dao);
            // Returns true when there are no messages or when the query throws, and false as soon
            // as any stored message is unread.
            for (Messages msg : messages){
                if (!msg.isRead())
                    isRead[0] = false;
            }
        } catch (SQLException _e) {
            _e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
        return isRead[0];
    }

    public ArrayList<Messages> getMessagesList(){
        // Passes mMessagesDao straight through, so it depends on setupDao having succeeded.
        return DatabaseInterface.queryAllMessages(mMessagesDao);
    }

    /**
     * The suggestion is stored locally as a message dated today in the form yyyy-MM-dd, with an
     * empty last field. postSuggestion calls this only after the server accepts it. Local rows
     * take negative ids, below every stored one, so they never meet the server's positive ids.
     */
    public void storeSuggestion(String _suggestion){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
        String today = simpleDateFormat.format(Calendar.getInstance().getTime());
        Messages suggestion = new Messages(
                new Messages.MessageType("Suggestion"),
                _suggestion,
                today,
                ""
        );
        // Example: stored ids 12, -1 and -3 give a minimum of -3 and a new id of -4; with no
        // messages the start value 0 gives -1.
        int localId = 0;
        for (Messages message : getMessagesList()) {
            localId = Math.min(localId, message.getId());
        }
        suggestion.setId(localId - 1);
        DatabaseInterface.writeMessage(mMessagesDao, suggestion);
    }

    /////////////////////////////////////////////////////////
    //                   NETWORK REQUESTS
    /////////////////////////////////////////////////////////

    private void postSubscribeUser() {
        // Requires a pending subscription in the preferences with its price and payment type
        // already set by onPriceSelected and onSelectedPaymentEvent.
        showProgressDialog(getString(R.string.dialog_wait));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<SubscribeResponse> call = apiService.subscribeUser(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getId(),
                getPrefs().getPendingSubscription().getPrice().getId(),
                getPrefs().getPendingSubscription().getUserUsername(),
                getPrefs().getUser().getUserInfos().getPhone(),
                getPrefs().getPendingSubscription().getPaymentType().getName()
        );
        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                if (response.isSuccessful()) {
                    PendingSubscription pendingSubscription = getPrefs().getPendingSubscription();
                    // The slug returned by the server is kept in the pending subscription;
                    // postConfirmSubscription sends it back to confirm this purchase.
                    pendingSubscription.setSlug(response.body().getSlug());
                    getPrefs().setPendingSubscription(pendingSubscription);
                    // The fragment stack is cleared before the confirmation step is shown, so the
                    // back path does not return into the purchase screens.
                    clearAllFragments();
                    onShowConfirmSubscriptionFragment(new ShowConfirmSubscriptionFragmentEvent());
                } else {
                    Toast.makeText(BaseMenuActivity.this, "Echec de l'abonnement.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable _throwable) {
                closeProgressDialog();
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postConfirmSubscription() {
        showProgressDialog(getString(R.string.dialog_wait));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The slug sent is the one saved in the preferences by postSubscribeUser, not one carried
        // by the confirm event.
        Call<SubscribeResponse> call = apiService.confirmSubscribe(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getPendingSubscription().getSlug()
        );
        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                if (response.isSuccessful()) {
                    // updateSubscription still checks isConfirmable, so a successful reply with a
                    // non-confirmable pending subscription changes no stored state.
                    updateSubscription();
                    clearAllFragments();
                    Toast.makeText(BaseMenuActivity.this, "Abonnement activé.", Toast.LENGTH_SHORT).show();
                    // Only the server knows the end date that checkSubscription reads on the next
                    // launch (and whose subscription it is), so the stored user is read again. The
                    // dialog is closed first, so the two progress dialogs never overlap.
                    closeProgressDialog();
                    postGetUserInfo();
                } else {
                    // On refusal the pending subscription and its slug are kept, so the user can
                    // confirm again later or be brought back here by checkSubscription.
                    Toast.makeText(BaseMenuActivity.this, "Echec, le paiement est toujours en cours.", Toast.LENGTH_SHORT).show();
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable _throwable) {
                closeProgressDialog();
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postSuggestion(final String _suggestion) {
        showProgressDialog(getString(R.string.dialog_wait));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The user's infos id is sent along with the text so the server can attribute the
        // suggestion.
        Call<LoginResponse> call = apiService.sendSuggestion(
                getPrefs().getUser().getAuthorization(),
                _suggestion,
                getPrefs().getUser().getUserInfos().getId()
        );
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.toast_send_suggestion), Toast.LENGTH_SHORT).show();
                    storeSuggestion(_suggestion);
                    // A count of 0 only refreshes the badge in onNewMessages.
                    EventBus.getDefault().post(new NotificationService.NotificationEvent(0));
                } else {
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.error_suggestion), Toast.LENGTH_SHORT).show();
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable _throwable) {
                closeProgressDialog();
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postUploadImage(final String _imagePath) {
        showProgressDialog(getString(R.string.dialog_wait));
        File file = new File(_imagePath);
        // The image goes as a multipart part named file with a wildcard media type, and a second
        // plain-text part carries the same file name.
        RequestBody fileReqBody = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileReqBody);
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), file.getName());

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UploadImageResponse> call = apiService.uploadFile(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug(),
                part,
                id
        );
        call.enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                if (response.isSuccessful()) {
                    // The local copy and the stored picture name change only after the server
                    // accepted the upload, then a RefreshProfileFragmentEvent tells listeners to
                    // reload.
                    storeProfilePicture(_imagePath);
                    EventBus.getDefault().post(new RefreshProfileFragmentEvent(true));
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.toast_update_profile_picture), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                Log.d("okhttp", "onFailure: " + t.toString());
            }
        });
    }

    private void postUpdatePassword(String _current, String _new, String _confirm){
        showProgressDialog(getString(R.string.dialog_wait));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The three strings go to the server as given; no comparison of the new and confirmed
        // password is done here.
        Call<UserInfoResponse> call = apiService.updatePassword(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug(),
                _current,
                _new,
                _confirm
        );
        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(BaseMenuActivity.this, "Mot de passe mis à jour avec succès.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.error_update_password), Toast.LENGTH_SHORT).show();
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable _throwable) {
                closeProgressDialog();
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void postGetRanking() {
        showProgressDialog(getString(R.string.dialog_wait));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<GetRankingResponse> call = apiService.getRanking(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug()
        );
        call.enqueue(new Callback<GetRankingResponse>() {
            @Override
            public void onResponse(Call<GetRankingResponse> call, Response<GetRankingResponse> response) {
                if (response.isSuccessful()) {
                    // Only the ranking fragment's arguments are updated with the response body.
                    showRankingFragment(response.body());
                } else {
                    Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable _throwable) {
                closeProgressDialog();
                Log.d("ZZZ", "onFailure: " + _throwable.getMessage());
                Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void postScores(){
        GameDataList dataList = getPrefs().getScores();
        // Null means no game data was ever stored, while an empty list means earlier scores were
        // already sent, so only the ranking is fetched.
        if (dataList == null){
            Toast.makeText(this, "Vous n'avez pas encore joué.", Toast.LENGTH_SHORT).show();
        } else if (dataList.getGameDataList().isEmpty()) {
            postGetRanking();
        } else {
            showProgressDialog(getString(R.string.dialog_wait));
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<SendScoresResponse> call = apiService.sendScores(
                    getPrefs().getUser().getAuthorization(),
                    dataList
            );
            call.enqueue(new Callback<SendScoresResponse>() {
                @Override
                public void onResponse(Call<SendScoresResponse> call, Response<SendScoresResponse> response) {
                    if (response.isSuccessful()) {
                        // Stored scores are replaced by an empty list so the same games are not
                        // sent twice, which also makes the next call go straight to the ranking.
                        getPrefs().setScores(new GameDataList(new ArrayList<>()));
                        // This dialog is closed before postGetRanking opens its own.
                        closeProgressDialog();
                        postGetRanking();
                    } else {
                        Toast.makeText(BaseMenuActivity.this, getString(R.string.error_send_scores), Toast.LENGTH_SHORT).show();
                        Toast.makeText(BaseMenuActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        closeProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable _throwable) {
                    closeProgressDialog();
                    Toast.makeText(BaseMenuActivity.this, getString(R.string.error_no_connexion), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /////////////////////////////////////////////
    //            EVENTBUS METHODS
    /////////////////////////////////////////////

    @org.greenrobot.eventbus.Subscribe
    public void onNewMessages(NotificationService.NotificationEvent _notifsEvent){
        // Only new messages are announced; a count of zero (a sent suggestion) just refreshes the
        // badge. Negative counts are ignored.
        if (_notifsEvent.getCount() >= 0) {
            if (_notifsEvent.getCount() > 0) {
                vibrate(getResources().getInteger(R.integer.notifs_vibration));
                Toast.makeText(this, String.valueOf(_notifsEvent.getCount()) + " NOUVEAU(X) MESSAGE(S)", Toast.LENGTH_LONG).show();
            }
            updateNotifications();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onReadMessage(ReadMessageEvent _readMessageEvent){
        // Expects the id to match a stored message and takes the first match, then saves it with
        // the read flag set.
        Messages msg = DatabaseInterface.messageForId(mMessagesDao, _readMessageEvent.getMessageId()).get(0);
        msg.setIsRead(true);
        DatabaseInterface.updateMessage(mMessagesDao, msg);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSendSuggestion(SendSuggestionEvent _sendSuggestionEvent){
        // The suggestion is posted to the server first; storeSuggestion runs only from the success
        // callback.
        postSuggestion(_sendSuggestionEvent.getContent());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdateProfile(UpdateEvent _updateEvent) {
        postUpdateProfile(_updateEvent.getUser());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onGetUserInfos(GetUserInfosEvent _getUserInfosEvent) {
        postGetUserInfo();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUpdatePassword(UpdatePasswordEvent _updateEvent){
        postUpdatePassword(_updateEvent.getCurrent(), _updateEvent.getNew(), _updateEvent.getConfirm());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUploadImage(UploadImageEvent _uploadImageEvent) {
        postUploadImage(_uploadImageEvent.getImagePath());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSelectedPaymentEvent(final SelectedPaymentEvent _selectedPaymentEvent){
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Expects a pending subscription already in the preferences; it is read, changed and
        // written back so the payment type persists before the subscribe call reads it.
        PendingSubscription pending = getPrefs().getPendingSubscription();
        pending.setPaymentType(_selectedPaymentEvent.getPaymentType());
        getPrefs().setPendingSubscription(pending);
        postSubscribeUser();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onConfirmSubscriptionEvent(ConfirmSubscriptionEvent _confirmPaymentEvent){
        // The event's slug is not read; postConfirmSubscription uses the slug stored in the
        // pending subscription.
        postConfirmSubscription();
    }


    ///////////////////////////////////////////////////
    //                   EVENTS
    ///////////////////////////////////////////////////

    public static class ReadMessageEvent {

        /**
         * Id of the message to mark as read, looked up by onReadMessage.
         */
        private int mMessageId;

        public ReadMessageEvent(int _messageId){
            mMessageId = _messageId;
        }

        public int getMessageId() {
            return mMessageId;
        }
    }

    public static class UpdateEvent {
        /**
         * User data handed unchanged to postUpdateProfile.
         */
        private Users mUser;

        public UpdateEvent(Users _user) {
            mUser = _user;
        }

        public Users getUser() {
            return mUser;
        }
    }

    public static class GetUserInfosEvent {
    }

    public static class UploadImageEvent {

        /**
         * Path of the picture to upload; after a successful upload the file is copied from here
         * into the user folder.
         */
        private String imagePath;

        public UploadImageEvent(String _imagePath) {
            imagePath = _imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

    }

    public static class UpdatePasswordEvent {

        /**
         * Sent unchanged in this order by postUpdatePassword.
         */
        private String currentPassword;
        private String newPassword;
        private String confirmPassword;

        public UpdatePasswordEvent(String _currentPswd, String _newPswd, String _confirmPswd) {
            currentPassword = _currentPswd;
            newPassword = _newPswd;
            confirmPassword = _confirmPswd;
        }

        public String getCurrent() {
            return currentPassword;
        }

        public String getNew() {
            return newPassword;
        }

        public String getConfirm() {
            return confirmPassword;
        }

    }

    public static class RefreshProfileFragmentEvent {

        /**
         * Posted as true after a successful upload.
         */
        private boolean isSuccessful;

        public RefreshProfileFragmentEvent(boolean _isSuccessful) {
            isSuccessful = _isSuccessful;
        }

        public boolean getValue() {
            return isSuccessful;
        }

    }

    public static class SendSuggestionEvent {

        /**
         * Text sent to the server and, after acceptance, stored locally as a message.
         */
        private String mSuggestion;

        public SendSuggestionEvent(String _suggestion){
            mSuggestion = _suggestion;
        }

        public String getContent() {
            return mSuggestion;
        }

    }

    public static class ShowSubscriptionsFragmentEvent {
    }

    public static class ShowConfirmSubscriptionFragmentEvent {
    }

    public static class ShowSubscribeFragmentEvent {
    }

    public static class SelectedSubscriptionEvent {

        /**
         * Saved into the pending subscription and into the prices fragment's arguments.
         */
        private Subscriptions mSubscriptions;

        public SelectedSubscriptionEvent(Subscriptions _subscriptions) {
            mSubscriptions = _subscriptions;
        }

        public Subscriptions getSubscription(){
            return mSubscriptions;
        }
    }

    public static class SelectedPriceEvent {

        /**
         * Saved into the pending subscription and into the payment fragment's arguments.
         */
        private Prices mPrice;

        public SelectedPriceEvent(Prices _price){
            mPrice = _price;
        }

        public Prices getPrice() {
            return mPrice;
        }
    }

    public static class SelectedPaymentEvent {

        private PaymentTypes mPaymentType;
        /**
         * onSelectedPaymentEvent reads only the payment type; the price used in the subscribe call
         * comes from the pending subscription set by onPriceSelected.
         */
        private Prices mPrice;

        public SelectedPaymentEvent(PaymentTypes _paymentType, Prices _price){
            mPaymentType = _paymentType;
            mPrice = _price;
        }

        public Prices getPrice() {
            return mPrice;
        }

        public PaymentTypes getPaymentType() {
            return mPaymentType;
        }
    }

    public static class ConfirmSubscriptionEvent {

        /**
         * Not read by onConfirmSubscriptionEvent, which sends the slug saved by postSubscribeUser.
         */
        private String mSlug;

        public ConfirmSubscriptionEvent(String _slug){
            mSlug = _slug;
        }

        public String getSlug() {
            return mSlug;
        }
    }


    ///////////////////////////////////////////
    //              CALLBACKS
    ///////////////////////////////////////////

    public void onShowSubscriptionsFragmentEvent(ShowSubscriptionsFragmentEvent _showSubscriptionsEvent) {
        // Only vibrates here; it carries no EventBus annotation, so it runs when called directly
        // or through an annotated override.
        vibrate(getResources().getInteger(R.integer.default_vibration));
    }

    /**
     * Has no body here, so the calls from checkSubscription and postSubscribeUser take effect only
     * through an override.
     */
    public void onShowConfirmSubscriptionFragment(ShowConfirmSubscriptionFragmentEvent _confirmSubscriptionEvent) {
    }

    public void onSubscriptionSelected(SelectedSubscriptionEvent _selectedSubscriptionEvent){
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Expects a pending subscription already in the preferences; the chosen subscription is
        // written into it and saved back.
        PendingSubscription pending = getPrefs().getPendingSubscription();
        pending.setSubscription(_selectedSubscriptionEvent.getSubscription());
        getPrefs().setPendingSubscription(pending);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BaseMenuActivity.SUBSCRIPTION_BUNDLE_KEY, _selectedSubscriptionEvent.getSubscription());
        // setArguments is used only while the fragment has no bundle; once it has one the new
        // entry is merged into it, since setArguments can fail on a fragment whose state is
        // already saved.
        if (mPricesFragment.getArguments() == null) {
            mPricesFragment.setArguments(bundle);
        } else {
            mPricesFragment.getArguments().putAll(bundle);
        }
    }

    public void onPriceSelected(final SelectedPriceEvent _selectedPriceEvent) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Same read, change and write-back of the pending subscription as for the chosen
        // subscription, here for the price.
        PendingSubscription pending = getPrefs().getPendingSubscription();
        pending.setPrice(_selectedPriceEvent.getPrice());
        getPrefs().setPendingSubscription(pending);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BaseMenuActivity.PRICE_BUNDLE_KEY, _selectedPriceEvent.getPrice());
        if (mPaymentTypesFragment.getArguments() == null) {
            mPaymentTypesFragment.setArguments(bundle);
        } else {
            mPaymentTypesFragment.getArguments().putAll(bundle);
        }
    }

    /**
     * Stores the ranking response in the ranking fragment's arguments; it does not add the
     * fragment itself.
     */
    public void showRankingFragment(GetRankingResponse _rankingResponse){
        vibrate(getResources().getInteger(R.integer.default_vibration));
        Bundle bundle = new Bundle();
        bundle.putSerializable(BaseMenuActivity.RANKING_BUNDLE_KEY, _rankingResponse);
        if (mRankingFragment.getArguments() == null) {
            mRankingFragment.setArguments(bundle);
        } else {
            // Unlike the price and payment fragments, old entries are cleared first so only the
            // latest response stays in the bundle.
            mRankingFragment.getArguments().clear();
            mRankingFragment.getArguments().putAll(bundle);
        }
    }

}
