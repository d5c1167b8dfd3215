/*
 * Runs the student's main menu. It wires the menu tiles and icon buttons to onClick, which either
 * opens another activity or shows a fragment in the shared main_fragment_container. While the user
 * has no subscription, it also loops a heartbeat and a red-to-green colour pass on the subscribe
 * card. Profile updates, profile reloads, invitation answers and form changes go to the server as
 * Retrofit calls. Each call opens a wait dialog that is closed on both response and failure, and
 * the profile calls store the returned user info and post a RefreshProfileFragmentEvent. The
 * EventBus subscriber methods turn events from other screens into these calls or into the next
 * step of the subscription flow.
 */
package com.quatetia.zonoa;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.AcceptInvitationResponse;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;
import com.quatetia.zonoa.network.ServerResponses.UserInfoResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu principal avec tous les menu de choix
 */

public class MenuActivityStudent extends BaseMenuActivity {
    /**
     * Menu tiles and icon buttons, looked up in onCreate after setContentView and all routed to
     * this activity's onClick; onClick tells them apart by view id.
     */
    RelativeLayout soloGameBtn;
    RelativeLayout lessonsBtn;
    CardView profileFrame;
    CardView rankingFrame;
    CardView subscribeFrame;

    ImageView shareBtn;
    ImageView webBtn;
    ImageView settingsBtn;
    ImageView messagesBtn;
    /**
     * Has no click listener of its own; it is only shown or hidden by updateNotifications, while
     * taps go to messagesBtn.
     */
    ImageView notifBadge;

    /**
     * Loaded once in setupAnimation and replayed on the subscribe card at every tick of the beat
     * loop.
     */
    private Animation beatAnimation;

    /**
     * Both are created in setupAnimation, which onCreate always calls, so onDestroy can use them
     * without a null check.
     */
    private Handler animHandler;
    private Runnable animRunnableTaskCode;

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById below, or every lookup would return
        // null and the listener calls would throw.
        setContentView(R.layout.activity_menu_student);
        soloGameBtn = (RelativeLayout) findViewById(R.id.solo_play_frame);
        soloGameBtn.setOnClickListener(this);
        lessonsBtn = (RelativeLayout) findViewById(R.id.read_lessons_frame);
        lessonsBtn.setOnClickListener(this);
        subscribeFrame = (CardView) findViewById(R.id.suscribe_frame);
        subscribeFrame.setOnClickListener(this);
        profileFrame = (CardView) findViewById(R.id.profile_frame);
        profileFrame.setOnClickListener(this);
        rankingFrame = (CardView) findViewById(R.id.ranking_frame);
        rankingFrame.setOnClickListener(this);

        shareBtn = (ImageView) findViewById(R.id.main_share);
        shareBtn.setOnClickListener(this);
        webBtn = (ImageView) findViewById(R.id.main_web);
        webBtn.setOnClickListener(this);
        settingsBtn = (ImageView) findViewById(R.id.menu_settings_s);
        settingsBtn.setOnClickListener(this);

        messagesBtn = (ImageView) findViewById(R.id.main_notifs);
        notifBadge = (ImageView) findViewById(R.id.main_notifs_badge);
        messagesBtn.setOnClickListener(this);

        // setupAnimation must run before startAnimation, because startAnimation posts the runnable
        // that setupAnimation creates.
        loadImages();
        setupAnimation();
        startAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting beat, which would otherwise outlive this menu.
        animHandler.removeCallbacks(animRunnableTaskCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the menu comes back to the foreground, for example on
        // return from another activity.
        updateNotifications();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not listed in this switch do nothing further
        // here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.solo_play_frame:
                launchActivity(ConfigActivity.class);
                break;
            case R.id.read_lessons_frame:
                launchActivity(SummariesActivity.class);
                break;
            case R.id.suscribe_frame:
                showFragment(mSubscribeFragment, R.id.main_fragment_container);
                break;
            case R.id.profile_frame:
                    showFragment(mProfileFragment, R.id.main_fragment_container);
                break;
            case R.id.ranking_frame:
                // The ranking tile shows no fragment directly; the ranking screen appears through
                // showRankingFragment below when it is given a ranking response.
                postScores();
                break;
            case R.id.main_notifs:
                showFragment(mMessagesListFragment, R.id.main_fragment_container);
                break;
            case R.id.main_share:
                shareSocialMedia();
                break;
            case R.id.main_web:
                showFragment(mAboutFragment, R.id.main_fragment_container);
                break;
            case R.id.menu_settings_s:
                showFragment(mSettingsFragment, R.id.main_fragment_container);
                break;
        }
    }

    public void onBackPressed() {
        // Checked before super.onBackPressed, because after the back step the message list may no
        // longer be visible; the badge is refreshed in case messages were read in that list.
        if (mMessagesListFragment.isVisible()) {
            updateNotifications();
        }
        super.onBackPressed();
    }


    @Override
    public void loadImages() {
        // These views are only needed to receive images, so they are looked up locally and not
        // kept as fields.
        ImageView mainBg = (ImageView) findViewById(R.id.activiy_menu_bg);
        ImageView mainLogo = (ImageView) findViewById(R.id.main_logo);
        ImageView soloGameIcIv = (ImageView) findViewById(R.id.solo_play_icon);
        ImageView lessonsIcIv = (ImageView) findViewById(R.id.read_lessons_icon);
        ImageView rankingImageView = (ImageView) findViewById(R.id.ranking_icon);
        ImageView profileImageView = (ImageView) findViewById(R.id.profile_icon);
        ImageView suscribeImageView = (ImageView) findViewById(R.id.suscribe_icon);

        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
        // The tint is set on the ImageView, not on the loaded drawable, so it still applies after
        // Glide finishes loading.
        mainBg.setColorFilter(ContextCompat.getColor(this, R.color.yellowDark));
        Glide.with(this).load(R.drawable.logo_zonoa).fitCenter().into(mainLogo);

        Glide.with(this).load(R.drawable.ic_play_solo).fitCenter().into(soloGameIcIv);
        Glide.with(this).load(R.drawable.ic_read_lessons).fitCenter().into(lessonsIcIv);
        Glide.with(this).load(R.drawable.ic_ranking_menu).fitCenter().into(rankingImageView);
        Glide.with(this).load(R.drawable.ic_profile).fitCenter().into(profileImageView);
        Glide.with(this).load(R.drawable.ic_suscribe_menu).fitCenter().into(suscribeImageView);
    }

    private void setupAnimation() {
        animHandler = new Handler();
        // setInterpolator replaces whatever interpolator the animation resource declares with an
        // overshoot that goes past the end value and settles back.
        beatAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat);
        beatAnimation.setInterpolator(new OvershootInterpolator());

        // One animator is reused on every tick; with 2000 ms between ticks and 750 ms per pass,
        // each start() begins after the previous pass has ended.
        final ValueAnimator anim = new ValueAnimator();
        // ArgbEvaluator blends each colour channel separately; interpolating the packed ints as
        // plain numbers would produce unrelated colours between red and green.
        anim.setIntValues(getResources().getColor(R.color.red), getResources().getColor(R.color.green));
        anim.setEvaluator(new ArgbEvaluator());

        anim.setDuration(750);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // With int values and ArgbEvaluator, the animated value is a boxed Integer colour,
                // so this cast holds.
                subscribeFrame.setCardBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });

        // Restarts itself every 2000 ms, so the 750 ms colour pass is followed by about 1250 ms at
        // the final colour before the next beat. The loop keeps running until onDestroy removes
        // this runnable from animHandler.
        animRunnableTaskCode = new Runnable() {
            @Override
            public void run() {
                subscribeFrame.startAnimation(beatAnimation);
                anim.start();
                animHandler.postDelayed(this, 2000);
            }
        };
    }

    private void startAnimation() {
        // The loop starts only when no subscription is stored and the user's subscriber flag is 0;
        // either one alone counts as subscribed. The check runs once in onCreate, so a
        // subscription bought later does not stop the loop before onDestroy.
        if (getPrefs().getSubscription() == null &&
                getPrefs().getUser().getUserInfos().getIsSubscriber() == 0){
            animHandler.post(animRunnableTaskCode);
        }
    }

    @Override
    protected void postUpdateProfile(Users _user) {
        // Sends every editable profile field of the given user in one call, including form and
        // school from its student info, authorized with that user's own authorization value.
        showProgressDialog(getString(R.string.dialog_wait));

        final ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<UserInfoResponse> call = apiService.updateStudent(_user.getAuthorization(),
                _user.getUserInfos().getSlug(),
                _user.getUserInfos().getFirstname(),
                _user.getUserInfos().getLastname(),
                _user.getUserInfos().getUsername(),
                _user.getUserInfos().getEmail(),
                _user.getUserInfos().getStudentInfo().getForm(),
                _user.getUserInfos().getStudentInfo().getSchool(),
                _user.getUserInfos().getPhone());

        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful()) {
                    // On success the returned user info replaces the stored one before the event
                    // is posted, so anything that reacts to the event and reads prefs sees the new
                    // data.
                    storeUserInfo(response.body().getUserInfo());
                    EventBus.getDefault().post(new RefreshProfileFragmentEvent(true));
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.toast_update_profile),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.error_user_infos),
                            Toast.LENGTH_SHORT).show();
                    // The second toast shows the HTTP reason phrase of the failed response next to
                    // the generic error.
                    Toast.makeText(MenuActivityStudent.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                    // The event carries false on an error response and also on a network failure,
                    // so subscribers can tell both apart from the true sent on success.
                    EventBus.getDefault().post(new RefreshProfileFragmentEvent(false));
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                EventBus.getDefault().post(new RefreshProfileFragmentEvent(false));
                Toast.makeText(MenuActivityStudent.this,
                        getString(R.string.error_no_connexion),
                        Toast.LENGTH_SHORT).show();
                // Only the failure path of this call is logged; the other calls only show a toast.
                Log.d("ZZZ", "onFailure: " + t.toString());
            }
        });
    }

    @Override
    protected void postGetUserInfo() {
        // Unlike postUpdateProfile, this call reads authorization and slug from the stored user,
        // and its error and failure paths post no RefreshProfileFragmentEvent.
        showProgressDialog(getString(R.string.dialog_wait));

        final ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<UserInfoResponse> call = apiService.getStudentInfo(
                getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug());

        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful()) {
                    // A successful reload shows the same toast as a profile update.
                    storeUserInfo(response.body().getUserInfo());
                    EventBus.getDefault().post(new RefreshProfileFragmentEvent(true));
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.toast_update_profile),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.error_user_infos),
                            Toast.LENGTH_SHORT).show();
                    Toast.makeText(MenuActivityStudent.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(MenuActivityStudent.this,
                        getString(R.string.error_no_connexion),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * _isConfirmed is forwarded to the server unchanged; the response body is never read and
     * nothing is stored, so the only result the user sees is a toast.
     */
    private void postAcceptInvitation(String invitationSlug, int _isConfirmed) {
        showProgressDialog(getString(R.string.dialog_wait));

        final ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<AcceptInvitationResponse> call =
                apiService.acceptInvitation(getPrefs().getUser().getAuthorization(),
                        invitationSlug, _isConfirmed);

        call.enqueue(new Callback<AcceptInvitationResponse>() {
            @Override
            public void onResponse(Call<AcceptInvitationResponse> call, Response<AcceptInvitationResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(MenuActivityStudent.this, getString(R.string.accept_invitation_ok),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.error_accept_invitation),
                            Toast.LENGTH_SHORT).show();
                    Toast.makeText(MenuActivityStudent.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(MenuActivityStudent.this,
                        getString(R.string.error_no_connexion),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Changes only the student's form. The returned user info is stored on success, so later
     * screens read the new form, and the profile screen reads it again.
     */
    private void postUpdateFormEvent(int _formId) {
        showProgressDialog(getString(R.string.dialog_wait));

        final ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<UserInfoResponse> call =
                apiService.updateStudentForm(getPrefs().getUser().getAuthorization(),
                        getPrefs().getUser().getUserInfos().getSlug(), _formId);

        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                // Here the toast is shown before the new info is stored, the reverse of the other
                // profile calls; both steps still finish before closeProgressDialog.
                if (response.isSuccessful()) {
                    Toast.makeText(MenuActivityStudent.this, getString(R.string.toast_update_profile),
                            Toast.LENGTH_SHORT).show();
                    storeUserInfo(response.body().getUserInfo());
                    EventBus.getDefault().post(new RefreshProfileFragmentEvent(true));
                } else {
                    Toast.makeText(MenuActivityStudent.this,
                            getString(R.string.error_update_student_form),
                            Toast.LENGTH_SHORT).show();
                    Toast.makeText(MenuActivityStudent.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(MenuActivityStudent.this,
                        getString(R.string.error_no_connexion),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Updating badge for notifications
    @Override
    protected void updateNotifications() {
        // isReadAllMessages comes from the base class; the badge is GONE when every message is
        // read and VISIBLE otherwise.
        if (isReadAllMessages()) {
            notifBadge.setVisibility(View.GONE);
        } else {
            notifBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRankingFragment(GetRankingResponse _rankingResponse) {
        // The base class handles the ranking response first, then the ranking fragment is shown in
        // the shared container.
        super.showRankingFragment(_rankingResponse);
        showFragment(mRankingFragment, R.id.main_fragment_container);
    }

    @Subscribe
    public void onAcceptInvitation(AcceptInvitationEvent _acceptInvitationEvent) {
        postAcceptInvitation(_acceptInvitationEvent.getInvitationSlug(), _acceptInvitationEvent.getIsConfirmed());
    }

    @Subscribe
    public void onUpdateForm(UpdateStudentFormEvent _updateFormEvent) {
        // The form id is passed on as _formId, so the Javadoc above postUpdateFormEvent describes
        // what happens next.
        postUpdateFormEvent(_updateFormEvent.getForm());
    }

    @Subscribe
    public void onShowSubscriptionsEvent(ShowSubscriptionsFragmentEvent _showSubscriptionsEvent) {
        // First step of the subscription flow shown here: subscriptions, then prices after
        // onSubscriptionSelected, then payment types after onPriceSelected.
        super.onShowSubscriptionsFragmentEvent(_showSubscriptionsEvent);
        showFragment(mSubscriptionsFragment, R.id.main_fragment_container);
    }

    @Subscribe
    public void onShowSubscribeFragment(ShowSubscribeFragmentEvent _showSubscribeFragmentEvent) {
        // Vibrates for the duration stored in the default_vibration integer resource before
        // showing the subscribe fragment, as the confirmation step below also does.
        vibrate(getResources().getInteger(R.integer.default_vibration));
        showFragment(mSubscribeFragment, R.id.main_fragment_container);
    }

    @Override
    @Subscribe
    public void onShowConfirmSubscriptionFragment(ShowConfirmSubscriptionFragmentEvent _showConfirmSubscriptionEvent) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        showFragment(mConfirmSubscriptionFragment, R.id.main_fragment_container);
    }

    @Override
    @Subscribe
    public void onSubscriptionSelected(SelectedSubscriptionEvent _selectedSubscriptionEvent) {
        // The base class handles the chosen subscription before the price list is shown.
        super.onSubscriptionSelected(_selectedSubscriptionEvent);
        showFragment(mPricesFragment, R.id.main_fragment_container);
    }

    @Override
    @Subscribe
    public void onPriceSelected(SelectedPriceEvent _selectedPriceEvent) {
        // The base class handles the chosen price before the payment types are shown.
        super.onPriceSelected(_selectedPriceEvent);
        showFragment(mPaymentTypesFragment, R.id.main_fragment_container);
    }

    /**
     * Carries an invitation answer from the posting screen to onAcceptInvitation; both values are
     * fixed at construction and have only getters.
     */
    public static class AcceptInvitationEvent {
        private String mInvitationSlug;
        private int mIsConfirmed;
        public AcceptInvitationEvent(String _invitationSlug, int _isConfirmed) {
            mIsConfirmed = _isConfirmed;
            mInvitationSlug = _invitationSlug;
        }
        public int getIsConfirmed() {
            return mIsConfirmed;
        }

        public String getInvitationSlug() {
            return mInvitationSlug;
        }
    }

    /**
     * Carries the chosen form id to onUpdateForm, which passes it unchanged to updateStudentForm.
     */
    public static class UpdateStudentFormEvent {
        private int mForm;
        public UpdateStudentFormEvent(int _form) {
            mForm = _form;
        }
        public int getForm() {
            return mForm;
        }
    }

}
