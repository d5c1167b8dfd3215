/*
 * Tutor screen for following a player's ranking. onCreate binds the views, creates both fragments
 * once and wires four buttons in setUp. The player-list button fetches the tutor's sent
 * invitations and hands them as Gson JSON to MonitorListFragment. A selection comes back as
 * SelectedInvitationEvent, which sets mSelectedInvitation and fetches that student's ranking for a
 * second container. Refresh refetches for the stored selection, next opens a dialog to invite by
 * username, and back either pops a fragment or asks to return to the tutor menu.
 */
package com.quatetia.zonoa;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatetia.zonoa.Monitor.InviteDialog;
import com.quatetia.zonoa.Monitor.MonitorListFragment;
import com.quatetia.zonoa.Ranking.RankingFragment;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.TypeWriterFontView;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.network.ServerResponses.GetInvitationsResponse;
import com.quatetia.zonoa.network.ServerResponses.GetRankingResponse;
import com.quatetia.zonoa.network.ServerResponses.SendInvitationResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MonitorActivity extends BasicActivity {

    /**
     * Key under which the invitations JSON is stored in the list fragment's arguments; public so
     * the reading side can use the same key.
     */
    public static String INVITATIONS_BUNDLE_KEY = "invitations_key";

    private ImageView backBtn;
    private ImageView nextBtn;
    private ImageView playerListBtn;
    private ImageView refreshBtn;
    private TypeWriterFontView titleTextView;
    private TextView hintText;

    private MonitorListFragment mMonitorListFragment;
    private RankingFragment mRankingFragment;
    /**
     * Null until an invitation is chosen, and the refresh button checks for that.
     */
    private GetInvitationsResponse.Invitations mSelectedInvitation;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_monitor );

        backBtn = (ImageView) findViewById( R.id.monitor_back );
        nextBtn = (ImageView) findViewById( R.id.monitor_next );
        playerListBtn = (ImageView) findViewById( R.id.monitor_player_list_btn );
        refreshBtn = (ImageView) findViewById( R.id.monitor_refresh );
        titleTextView = (TypeWriterFontView) findViewById( R.id.monitor_title );
        hintText = (TextView) findViewById( R.id.monitor_hint );

        // Set before setUp calls animateText, so the title types out with this delay.
        titleTextView.setCharacterDelay( 30 );

        // Both fragments are created once and reused, so arguments given to them later are merged
        // into the same bundles.
        mMonitorListFragment = new MonitorListFragment();
        mRankingFragment = new RankingFragment();

        setUp();
    }

    @Override
    public void onBackPressed() {
        // When neither fragment is visible, back asks to return to the menu instead of leaving;
        // otherwise the base handler runs, which here closes the visible fragment.
        if( !mMonitorListFragment.isVisible() && !mRankingFragment.isVisible() ) {
            showQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void setUp() {
        titleTextView.animateText( "SUIVI PARENTAL" );

        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                backBtn.startAnimation( popAnim );
                // The on-screen back button uses the same logic as the system back key.
                onBackPressed();
            }
        });

        nextBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                nextBtn.startAnimation( popAnim );
                showInviteDialog();
            }
        });

        refreshBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                refreshBtn.startAnimation( popAnim );
                // Refresh reuses the student slug of the last selection; with nothing selected, a
                // toast asks the user to pick a player first.
                if ( mSelectedInvitation != null ) {
                    postGetRanking( mSelectedInvitation.getStudent().getUserInfos().getSlug() );
                }else {
                    Toast.makeText( MonitorActivity.this, "Veuillez d'abord choisir un joueur à suivre.", Toast.LENGTH_SHORT ).show();
                }
            }
        });

        playerListBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                playerListBtn.startAnimation( popAnim );
                postGetInvitations();
            }
        });
    }

    /**
     * Sends whatever username the invite dialog returned, with no check here, so an empty value is
     * sent as is. Each path closes the progress dialog.
     */
    private void postSendInvitation( String _username ) {
        showProgressDialog( getString( R.string.dialog_wait ) );

        final ApiService apiService = ApiClient.getClient().create( ApiService.class );
        Call<SendInvitationResponse> call = apiService.sendInvitation( getPrefs().getUser().getAuthorization(), _username );

        call.enqueue( new Callback<SendInvitationResponse>() {
            @Override
            public void onResponse( Call<SendInvitationResponse> call, Response<SendInvitationResponse> response ) {
                if(response.isSuccessful()) {
                    Toast.makeText( MonitorActivity.this, "Invitation envoyée avec succès.", Toast.LENGTH_SHORT ).show();
                }else {
                    Toast.makeText( MonitorActivity.this, "ERREUR, l'invitation n'a pas pu être envoyée.", Toast.LENGTH_SHORT ).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText( MonitorActivity.this, getString( R.string.error_no_connexion ), Toast.LENGTH_SHORT ).show();
                Log.d("ZZZ", "onFailure: " + t.toString() );
            }
        });
    }

    private void postGetInvitations() {
        showProgressDialog( getString( R.string.dialog_wait ) );

        final ApiService apiService = ApiClient.getClient().create( ApiService.class );
        // Invitations are looked up by the tutor's own slug.
        Call<GetInvitationsResponse> call = apiService.getInvitations( getPrefs().getUser().getAuthorization(),
                getPrefs().getUser().getUserInfos().getSlug() );

        call.enqueue( new Callback<GetInvitationsResponse>() {
            @Override
            public void onResponse( Call<GetInvitationsResponse> call, Response<GetInvitationsResponse> response ) {
                if(response.isSuccessful()) {
                    // An empty list gives a toast saying no invitations have been sent yet, and
                    // the list fragment is not opened.
                    if( response.body().getInvitations().size() == 0 ) {
                        Toast.makeText( MonitorActivity.this, "Vous n'avez pas encore envoyé d'invitations.", Toast.LENGTH_SHORT ).show();
                    }else {
                        showInvitationsList( response.body().getInvitations() );
                    }
                }else {
                    Toast.makeText( MonitorActivity.this, "Erreur, impossible de récupérer votre liste d'invitations.", Toast.LENGTH_SHORT ).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText( MonitorActivity.this, getString( R.string.error_no_connexion ), Toast.LENGTH_SHORT ).show();
                Log.d("ZZZ", "onFailure: " + t.toString() );
            }
        });
    }

    /**
     * Shared by refresh and invitation selection; a successful body goes straight to
     * showRankingFragment.
     */
    protected void postGetRanking( String _playerSlug ) {
        showProgressDialog( getString( R.string.dialog_wait ) );

        final ApiService apiService = ApiClient.getClient().create( ApiService.class );
        Call<GetRankingResponse> call = apiService.getRanking( getPrefs().getUser().getAuthorization(), _playerSlug );

        call.enqueue(new Callback<GetRankingResponse>() {
            @Override
            public void onResponse(Call<GetRankingResponse> call, Response<GetRankingResponse> response) {
                if(response.isSuccessful()) {
                    showRankingFragment(response.body());
                }else {
                    Toast.makeText( MonitorActivity.this, "Echec, le classement n'a pas pu être récupéré", Toast.LENGTH_SHORT ).show();
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                closeProgressDialog();
                Toast.makeText( MonitorActivity.this, getString( R.string.error_no_connexion ), Toast.LENGTH_SHORT ).show();
            }
        });
    }

    private void showQuitDialog() {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Accepting starts MenuActivityTutor through launchActivity; declining only dismisses the
        // dialog.
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Retourner au menu principal?", "Oui", "Non");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                launchActivity(MenuActivityTutor.class);
            }

            @Override
            public void deny() {
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    private void showInviteDialog() {
        final InviteDialog inviteDialog = InviteDialog.newInstance("Inviter", "", "Envoyer", "Annuler");
        inviteDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // The value is read before the dialog is closed.
                postSendInvitation( inviteDialog.getValue() );
                inviteDialog.close();
            }

            @Override
            public void deny() {
                inviteDialog.getDialog().dismiss();
            }
        });
        inviteDialog.show(getSupportFragmentManager(), null);
    }

    private void showInvitationsList( ArrayList<GetInvitationsResponse.Invitations> _invitationsList ) {
        Bundle bundle = new Bundle();
        // The list travels as one JSON string, so the fragment has to parse it back from
        // INVITATIONS_BUNDLE_KEY.
        bundle.putString( INVITATIONS_BUNDLE_KEY, new Gson().toJson( _invitationsList ) );
        // Arguments are set on first use and merged into afterwards, so each fetch replaces the
        // earlier JSON under the same key.
        if ( mMonitorListFragment.getArguments() == null ) {
            mMonitorListFragment.setArguments( bundle );
        }else {
            mMonitorListFragment.getArguments().putAll( bundle );
        }
        showFragment( mMonitorListFragment, R.id.monitor_fragment_container );
    }

    public void showRankingFragment( GetRankingResponse _rankingResponse ) {
        vibrate( getResources().getInteger( R.integer.default_vibration ) );

        Bundle bundle = new Bundle();
        // Stored with putSerializable under the key BaseMenuActivity also uses, so
        // GetRankingResponse has to be Serializable.
        bundle.putSerializable( BaseMenuActivity.RANKING_BUNDLE_KEY, _rankingResponse );

        if ( mRankingFragment.getArguments() == null ) {
            mRankingFragment.setArguments( bundle );
        }else {
            mRankingFragment.getArguments().putAll( bundle );
        }

        // A ranking already on screen (refresh) is rebuilt from the new arguments, since
        // showFragment leaves a visible fragment as it is.
        if ( mRankingFragment.isVisible() ) {
            getSupportFragmentManager().beginTransaction().detach( mRankingFragment ).attach( mRankingFragment ).commit();
        }

        // This container is separate from the one holding the invitations list.
        showFragment( mRankingFragment, R.id.monitor_fragment_container_2 ); // Launch new fragment in container (ranking fragment)
    }

    @Subscribe
    public void onInvitationSelected( SelectedInvitationEvent _selectedInvitationEvent ) {
        // The list fragment is still visible here, so onBackPressed takes its else branch and
        // closes it rather than opening the quit dialog; then the ranking request starts.
        onBackPressed();
        mSelectedInvitation = _selectedInvitationEvent.getInvitations();
        postGetRanking( mSelectedInvitation.getStudent().getUserInfos().getSlug() );
    }

    /**
     * Carries the invitation picked in the list to onInvitationSelected over EventBus.
     */
    public static class SelectedInvitationEvent{
        private GetInvitationsResponse.Invitations mInvitations;

        public SelectedInvitationEvent( GetInvitationsResponse.Invitations _invitations ) {
            mInvitations = _invitations;
        }

        public GetInvitationsResponse.Invitations getInvitations() {
            return mInvitations;
        }
    }
}
