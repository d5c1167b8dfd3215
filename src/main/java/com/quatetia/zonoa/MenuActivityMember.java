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
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;
import com.quatetia.zonoa.network.ServerResponses.UserInfoResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Member variant of the main menu: the tutor's menu without monitoring (a member has no class, no
 * lessons and no students), shown in menu_fragment_container_m.
 */
public class MenuActivityMember extends BaseMenuActivity {

    RelativeLayout soloGameBtn;
    CardView subscribeFrame;
    CardView rankingFrame;
    CardView profileFrame;
    ImageView settingsBtn;
    ImageView messagesBtn;
    ImageView notifBadge;
    ImageView shareBtn;
    ImageView webBtn;

    private Animation beatAnimation;
    private Runnable animRunnableTaskCode;
    private Handler animHandler;

    /**
     * setupAnimation must run before startAnimation, which posts the runnable it builds; onDestroy
     * also relies on animHandler being set here.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_menu_member );

        soloGameBtn = (RelativeLayout) findViewById( R.id.solo_play_frame_m );
        soloGameBtn.setOnClickListener(this);
        subscribeFrame = (CardView) findViewById(R.id.suscribe_frame_m);
        subscribeFrame.setOnClickListener( this );
        profileFrame = (CardView) findViewById( R.id.profile_frame_m );
        profileFrame.setOnClickListener( this );
        rankingFrame = (CardView) findViewById(R.id.ranking_frame_m);
        rankingFrame.setOnClickListener( this );

        shareBtn = (ImageView) findViewById(R.id.menu_share_m);
        shareBtn.setOnClickListener(this);
        webBtn = (ImageView) findViewById(R.id.menu_info_m);
        webBtn.setOnClickListener( this );
        settingsBtn = (ImageView) findViewById(R.id.menu_settings_m);
        settingsBtn.setOnClickListener( this );
        messagesBtn = (ImageView) findViewById(R.id.menu_notifs_m);
        messagesBtn.setOnClickListener( this );
        notifBadge = (ImageView) findViewById(R.id.menu_notifs_badge_m);

        loadImages();

        // The handler and the animations are built whether or not the pulse is later started.
        setupAnimation();
        startAnimation();
    }

    /**
     * animHandler is always created in onCreate, so the removal runs even when the pulse was never
     * posted; removing an unposted runnable does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the self-reposting pulse, which would otherwise outlive this menu.
        animHandler.removeCallbacks( animRunnableTaskCode );
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNotifications();
    }

    @Override
    public void onBackPressed() {
        // The badge is refreshed only when leaving the message list, since reading messages there
        // is what can change isReadAllMessages().
        if(mMessagesListFragment.isVisible()) { // Message checking
            updateNotifications();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick( View v ) {
        // super.onClick runs first for every click; ids missing from this switch are left to it
        // alone.
        super.onClick( v );

        switch( v.getId() ) {
            case R.id.solo_play_frame_m:
                launchActivity( ConfigActivity.class );
                break;
            case R.id.ranking_frame_m:
                // No fragment is shown from here; the ranking fragment opens in
                // showRankingFragment below.
                postScores();
                break;
            case R.id.profile_frame_m:
                showFragment( mProfileFragment, R.id.menu_fragment_container_m );
                break;
            case R.id.suscribe_frame_m: // Subscription interface
                showFragment( mSubscribeFragment, R.id.menu_fragment_container_m );
                break;
            case R.id.menu_share_m: // Social networks
                shareSocialMedia();
                break;
            case R.id.menu_settings_m:
                showFragment(mSettingsFragment, R.id.menu_fragment_container_m);
                break;
            case R.id.menu_notifs_m:
                showFragment(mMessagesListFragment, R.id.menu_fragment_container_m);
                break;
            case R.id.menu_info_m:
                showFragment(mAboutFragment, R.id.menu_fragment_container_m);
                break;
        }
    }

    @Override
    public void loadImages() {
        ImageView mainBg = (ImageView) findViewById( R.id.activiy_menu_background_m );
        ImageView mainLogo = (ImageView) findViewById( R.id.menu_logo_m );
        ImageView soloGameIcIv = (ImageView) findViewById( R.id.solo_play_icon_m );
        ImageView rankingImageView = (ImageView) findViewById( R.id.ranking_icon_m );
        ImageView profileImageView = (ImageView) findViewById( R.id.profile_icon_m );
        ImageView suscribeImageView = (ImageView) findViewById( R.id.suscribe_icon_m );

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // it is destroyed.
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
        // The filter belongs to the ImageView, not to the drawable, so it still applies once
        // Glide's asynchronous load sets the image.
        mainBg.setColorFilter( ContextCompat.getColor(this,R.color.yellowDark) ); /** Shadow color.*/
        Glide.with(this).load(R.drawable.logo_zonoa).fitCenter().into(mainLogo);
        Glide.with(this).load(R.drawable.ic_play_solo).fitCenter().into(soloGameIcIv);
        Glide.with(this).load(R.drawable.ic_ranking_menu).fitCenter().into( rankingImageView );
        Glide.with(this).load(R.drawable.ic_profile).fitCenter().into(profileImageView);
        Glide.with(this).load(R.drawable.ic_suscribe_menu).fitCenter().into( suscribeImageView );
    }

    /**
     * new Handler() takes the calling thread's looper, the main one when called from onCreate, so
     * run() touches the card on the UI thread.
     */
    private void setupAnimation() {
        animHandler = new Handler();
        beatAnimation = AnimationUtils.loadAnimation( this, R.anim.anim_heartbeat );
        // The overshoot makes each beat pass its end scale and fall back.
        beatAnimation.setInterpolator( new OvershootInterpolator() ); // REBOND !!

        final ValueAnimator anim = new ValueAnimator();
        // ArgbEvaluator is required because the color ints are packed ARGB; a plain int evaluator
        // would interpolate the whole int and pass through unrelated colors.
        anim.setIntValues( getResources().getColor( R.color.red ), getResources().getColor( R.color.green ) );
        anim.setEvaluator( new ArgbEvaluator() );
        anim.setDuration( 750 );
        anim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate( ValueAnimator valueAnimator ) {
                // getAnimatedValue() returns an Integer here because the values were given through
                // setIntValues.
                subscribeFrame.setCardBackgroundColor( (int) valueAnimator.getAnimatedValue() );
            }
        } );

        // Each tick restarts the scale beat and the 750 ms red-to-green color fade, so the card is
        // green for about 1250 ms of every 2000 ms cycle before the next tick resets it to red.
        animRunnableTaskCode = new Runnable() {
            @Override
            public void run() {
                subscribeFrame.startAnimation( beatAnimation );
                anim.start();
                animHandler.postDelayed( this, 2000 );
            }
        };
    }

    private void startAnimation() {
        // The pulse runs only when there is no stored subscription and the user is not flagged as
        // subscriber; once posted, the runnable reposts itself every 2000 ms until onDestroy
        // removes it from animHandler.
        if( getPrefs().getSubscription() == null && getPrefs().getUser().getUserInfos().getIsSubscriber() == 0 ) {
            // post rather than a direct run(), so the first beat starts when the looper reaches
            // it, after onCreate returns.
            animHandler.post( animRunnableTaskCode );
        }
    }

    /**
     * Sends the member's edited fields and keeps a wait dialog up until the answer or the failure
     * closes it.
     */
    @Override
    protected void postUpdateProfile(Users _user) {
        showProgressDialog( getString( R.string.dialog_wait ) );

        final ApiService apiService = ApiClient.getClient().create( ApiService.class );
        // Arguments must follow updateMember's order; swapping two String arguments would still
        // compile and send the values under the wrong keys.
        Call<UserInfoResponse> call = apiService.updateMember( getPrefs().getUser().getAuthorization(),
                _user.getUserInfos().getSlug(), _user.getUserInfos().getFirstname(), _user.getUserInfos().getLastname(),
                _user.getUserInfos().getUsername(), _user.getUserInfos().getEmail(), _user.getUserInfos().getPhone(),
                _user.getUserInfos().getMemberInfo().getJob() );

        // Callbacks run on the main thread, so toasts and EventBus posts here touch the UI
        // directly; response.body() is assumed non-null on success.
        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if(response.isSuccessful()) {
                    storeUserInfo( response.body().getUserInfo() ); // Update user locally
                    EventBus.getDefault().post( new RefreshProfileFragmentEvent( true ) );
                    Toast.makeText( MenuActivityMember.this, getString( R.string.toast_update_profile ), Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( MenuActivityMember.this, getString( R.string.error_user_infos ), Toast.LENGTH_SHORT ).show();
                    // The HTTP reason phrase can be empty, which leaves this second toast blank.
                    Toast.makeText( MenuActivityMember.this, response.message(), Toast.LENGTH_SHORT ).show();
                    // Posting false lets the profile fragment leave its edit state even when the
                    // update is rejected, matching the failure branch below.
                    EventBus.getDefault().post( new RefreshProfileFragmentEvent( false ) );
                }
                // Closed after the toasts in both branches.
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Closed first here, unlike onResponse where it closes last; either way the dialog
                // goes away.
                closeProgressDialog();
                EventBus.getDefault().post( new RefreshProfileFragmentEvent( false ) );
                Toast.makeText( MenuActivityMember.this, getString( R.string.error_no_connexion ), Toast.LENGTH_SHORT ).show();
                Log.d("ZZZ", "onFailure: " + t.toString() );
            }
        });
    }

    /**
     * Fetches the member by the stored user's slug and stores the answer as the local user.
     */
    @Override
    protected void postGetUserInfo() {
        showProgressDialog( getString( R.string.dialog_wait ) );

        // Unlike postUpdateProfile, no refresh event is posted on error.
        final ApiService apiService = ApiClient.getClient().create( ApiService.class );
        Call<UserInfoResponse> call = apiService.getMemberInfo( getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug());

        call.enqueue( new Callback<UserInfoResponse>() {
            @Override
            public void onResponse( Call<UserInfoResponse> call, Response<UserInfoResponse> response ) {
                if( response.isSuccessful() ) {
                    storeUserInfo( response.body().getUserInfo() ); // Update user locally
                    EventBus.getDefault().post( new RefreshProfileFragmentEvent( true ) );
                    Toast.makeText( MenuActivityMember.this, getString( R.string.toast_update_profile ), Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( MenuActivityMember.this, getString( R.string.error_user_infos ), Toast.LENGTH_SHORT ).show();
                    Toast.makeText( MenuActivityMember.this, response.message(), Toast.LENGTH_SHORT ).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure( Call call, Throwable t ) {
                closeProgressDialog();
                Toast.makeText( MenuActivityMember.this, getString( R.string.error_no_connexion ), Toast.LENGTH_SHORT ).show();
            }
        });
    }

    /**
     * The badge is shown while any message is unread and hidden otherwise; called from onResume so
     * it reflects changes made in other screens.
     */
    @Override
    protected void updateNotifications() {
        if( !isReadAllMessages() ) {
            notifBadge.setVisibility( View.VISIBLE );
        }else {
            notifBadge.setVisibility( View.GONE );
        }
    }

    @Override
    public void showRankingFragment( GetRankingResponse _rankingResponse ) {
        // The base call prepares the ranking data before the fragment is shown in this layout's
        // container.
        super.showRankingFragment(_rankingResponse);
        showFragment( mRankingFragment, R.id.menu_fragment_container_m );
    }

    /**
     * The subscription flow runs by events: subscribe, subscriptions, prices, then payment types,
     * each shown in this layout's one container. The subscribe card reaches the same fragment from
     * onClick without vibrating; only this event path vibrates.
     */
    @Subscribe
    public void onShowSubscribeFragment( ShowSubscribeFragmentEvent _showSubscribeFragmentEvent ) {
        vibrate( getResources().getInteger( R.integer.default_vibration ) );
        showFragment( mSubscribeFragment, R.id.menu_fragment_container_m );
    }


    @Override
    @Subscribe
    public void onShowConfirmSubscriptionFragment( ShowConfirmSubscriptionFragmentEvent _showConfirmSubscriptionEvent ) {
        vibrate( getResources().getInteger( R.integer.default_vibration ) );
        showFragment( mConfirmSubscriptionFragment, R.id.menu_fragment_container_m );
    }

    /**
     * The handler name differs from the base method it delegates to, so it is a separate
     * subscriber rather than an override.
     */
    @Subscribe
    public void onShowSubscriptionsEvent( ShowSubscriptionsFragmentEvent _showSubscriptionsEvent ) {
        super.onShowSubscriptionsFragmentEvent( _showSubscriptionsEvent );
        showFragment( mSubscriptionsFragment, R.id.menu_fragment_container_m );
    }

    /**
     * The base handler runs before the prices fragment is shown, the same order as the other flow
     * handlers.
     */
    @Override
    @Subscribe
    public void onSubscriptionSelected( SelectedSubscriptionEvent _selectedSubscriptionEvent ) {
        super.onSubscriptionSelected( _selectedSubscriptionEvent );
        showFragment( mPricesFragment, R.id.menu_fragment_container_m );
    }

    @Override
    @Subscribe
    public void onPriceSelected( SelectedPriceEvent _selectedPriceEvent ) {
        super.onPriceSelected(_selectedPriceEvent);
        showFragment( mPaymentTypesFragment, R.id.menu_fragment_container_m );
    }
}
