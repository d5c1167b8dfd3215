package com.quatetia.zonoa;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.Game.Online.Opponents;
import com.quatetia.zonoa.Game.Online.OpponentsListFragment;
import com.quatetia.zonoa.Game.Online.WaitFragment;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineGameSetupActivity extends BasicActivity
{
	public static String OPPONENTS_BUNDLE_KEY = "OPPONENTS_BK",
						 WAIT_MESSAGE_BUNDLE_KEY = "WAIT_MSG_BK";

	private ImageView 			backBtn;
    private CardView 			retryBtn;
	private WaitFragment 		mWaitFragment;
	private OpponentsListFragment 	mOpponentsListFragment;
	private CountDownTimer 		mGameLifetimeTimer;
	private CountDownTimer 		mGameStartTimer;
	
	/**
	 * Overriden "onCreate" method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_game_setup);

		// Initialize fragments.
		mOpponentsListFragment = new OpponentsListFragment();
        mWaitFragment = new WaitFragment();

		// Find main view variables.
        retryBtn	 = (CardView) findViewById(R.id.og_setup_retry_btn);
		backBtn	 = (ImageView) findViewById(R.id.og_setup_back);
		
		// Load images, setup listeners & show waiting fragment.
		loadImages();
		setUp();
		showWaitFragment(getString(R.string.fragment_wait_for_opponents));
		// The lifetime timer is created in setUp, so setUp must run before this start or the field
		// is still null.
		mGameLifetimeTimer.start();
	}
	
	/**
	 * Overriden "onBackPressed" method.
	 */
	@Override
	public void onBackPressed()
	{
		showQuitDialog();
	}
	
	/**
	 * Method that loads the tinted background image.
	 */
	public void loadImages()
	{
		// Main layout background.
		ImageView mainBg = (ImageView)findViewById(R.id.og_setup_background);
		Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
		mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
	}

	/**
	 * Method that setup fragment main buttons listeners.
	 */
	private void setUp()
	{
		// Hide the retry btn.
        toggleVisibility(false);
		
		// Request games on retry btn click.
        retryBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View _v)
			{
				Toast.makeText(OnlineGameSetupActivity.this, "Request games.", Toast.LENGTH_SHORT).show();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View _v)
			{
				onBackPressed();
			}
		});
		
		// Gives the whole search 60 seconds, posting the remaining time every second; at 60000 ms
		// and 1000 ms steps about 60 updates reach the fragments before the expiry dialog.
		mGameLifetimeTimer = new CountDownTimer(60000, 1000)
		{
			@Override
			public void onTick(final long _millisUntilFinished)
			{
				// Each 1 seconds.
				// Send the remaining time to fragments.
				EventBus.getDefault().post(new UpdateTimeEvent(_millisUntilFinished));
			}
			
			@Override
			public void onFinish()
			{
				// Launch expiration dialog.
				showExpirationDialog();
			}
		};
		
		// A second, 15 second countdown used once an opponent is chosen; it posts the same
		// UpdateTimeEvent, so subscribers cannot tell the two timers apart by event type.
		mGameStartTimer = new CountDownTimer(15000, 1000)
		{
			@Override
			public void onTick(final long _millisUntilFinished)
			{
				// Each 1 seconds.
				// Send the remaining time to fragments.
				EventBus.getDefault().post(new UpdateTimeEvent(_millisUntilFinished));
			}
			
			@Override
			public void onFinish()
			{
				// Start game!
				Toast.makeText(OnlineGameSetupActivity.this, "NOW GAME STARTS!!", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	/**
	 * Method that show the opponents list to perform "request games".
	 */
	private void postRequestGames()
	{
		// "Request games" action is here!!!
		vibrate(getResources().getInteger(R.integer.default_vibration));
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(OPPONENTS_BUNDLE_KEY, "[]");
		// A fragment's arguments can only be set before it is attached, so once they exist the new
		// values are merged into the current bundle instead of replacing it.
		if (mOpponentsListFragment.getArguments() == null)
			mOpponentsListFragment.setArguments(bundle);
		else
			mOpponentsListFragment.getArguments().putAll(bundle);
		showFragment(mOpponentsListFragment, R.id.og_setup_fragment_container);
	}

	/**
	 * Method that really cancels the game and returns to config activity.
	 */
	private void postCancelGame()
	{
		// Cancelling first keeps the lifetime timer from later firing onFinish and opening the
		// expiry dialog, and the start timer from announcing the game, after this screen has been left.
		mGameLifetimeTimer.cancel(); // Stop game lifetime timer!
		mGameStartTimer.cancel(); // Stop game start timer!
		launchActivity(ConfigActivity.class);
	}
	
	/**
	 * Method that set a selected opponent as starting opponent of the game.
	 * @param _opponent - The selected opponent.
	 */
	private void postSelectedOpponent(final Opponents _opponent)
	{
		// Show waiting fragment.
		showWaitFragment(getString(R.string.fragment_wait_for_game));
		
		// The lifetime timer stops here, so only the game start countdown posts the time.
		mGameLifetimeTimer.cancel(); // Stop game lifetime timer!
		mGameStartTimer.start(); // Start game start timer.
	}

	/**
	 * Method that show a waiting fragment and set specified message to display.
	 * @param _message - The message to display on waiting fragment.
	 */
	private void showWaitFragment(final String _message)
	{
		// Show waiting fragment with the message.
		Bundle bundle = new Bundle();
		bundle.putString(WAIT_MESSAGE_BUNDLE_KEY, _message);
		// Same merge rule as for the opponents list: the fragment is reused, so its existing
		// arguments are updated rather than set again.
		if (mWaitFragment.getArguments() == null)
			mWaitFragment.setArguments(bundle);
		else
			mWaitFragment.getArguments().putAll(bundle);
		showFragment(mWaitFragment, R.id.og_setup_fragment_container);
	}

	/**
	 * Method that shows a quit dialog that asks to confirm the quit game action.
	 */
	private void showQuitDialog()
	{
		vibrate(getResources().getInteger(R.integer.default_vibration));
		final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Quitter le jeu en ligne?", "Oui", "Non");
		confirmDialog.setInterface(new EasyDialogInterface()
		{
			@Override
			public void accept()
			{
				// Finishing before launching the next screen drops this activity from the back
				// stack, so Back from there does not return to the wait screen.
				mGameLifetimeTimer.cancel(); // Stop game lifetime timer!
				mGameStartTimer.cancel(); // Stop game start timer!
				finish();
				launchActivity(ConfigActivity.class);
			}
			
			@Override
			public void deny()
			{
				confirmDialog.getDialog().dismiss();
			}
		});
        confirmDialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Method that shows the game lifetime expiration dialog.
	 */
	public void showExpirationDialog()
	{
		// Cancelled here as well because this dialog is also reached from outside the timer's own
		// onFinish.
		mGameLifetimeTimer.cancel(); // Stop game lifetime timer!
		final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "La partie a expiré.", "Réessayer", "Modifier");
		confirmDialog.setInterface(new EasyDialogInterface()
		{
			@Override
			public void accept()
			{
				postRequestGames();
				mGameLifetimeTimer.start(); // The new search gets its own lifetime.
				confirmDialog.dismiss();
			}

			@Override
			public void deny()
			{
				confirmDialog.getDialog().dismiss();
				launchActivity(ConfigActivity.class);
			}
		});
		// Not cancelable, so the user must pick retry or change settings; tapping outside or
		// pressing Back cannot leave the expired game open.
		confirmDialog.setCancelable(false);
		confirmDialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Method that toggle visibility of the retry btn.
	 * @param _visible - The boolean used to check visibility.
	 */
	private void toggleVisibility(final boolean _visible)
	{
		if (_visible)
            retryBtn.setVisibility(View.VISIBLE);
		else
            retryBtn.setVisibility(View.GONE);
	}

	/**
	 * Event bus called method that shows dialog to confirm the cancellation of the multiplayer game.
	 * @param _cancelGameEvent - Event.
	 */
	@Subscribe
	public void showCancelDialog(final CancelGameEvent _cancelGameEvent)
	{
		// Only a true flag opens the dialog; an event posted with false is ignored.
		if (_cancelGameEvent.getEvent())
		{
			// Ask confirmation before cancelling.
			final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Annuler le duel?", "Confirmer", "Annuler");
			confirmDialog.setInterface(new EasyDialogInterface()
			{
				@Override
				public void accept()
				{
					postCancelGame();
					confirmDialog.dismiss();
				}

				@Override
				public void deny()
				{
					confirmDialog.getDialog().dismiss();
				}
			});
			confirmDialog.show(getSupportFragmentManager(), null);
		}
	}
	
	// EventBus receiver for opponent selection.
	
	/**
	 * Event bus called method that call opponent selection{@link OnlineGameSetupActivity.SelectedOpponentEvent} when and opponent is selected.
	 * @param _selectedOpponentEvent - Event.
	 */
	@Subscribe
	public void onOpponentSelected(final SelectedOpponentEvent _selectedOpponentEvent)
	{
		postSelectedOpponent(_selectedOpponentEvent.getOpponent());
	}
	
	// EventBus "cancelGame" Event object. 
	public static class CancelGameEvent
	{
		boolean event;
		
		public CancelGameEvent(final boolean _event)
		{
			event = _event;
		}
		
		public boolean getEvent()
		{
			return event;
		}
	}
	
	// EventBus "SelectedOpponent" Event object. 
	public static class SelectedOpponentEvent
	{
		private Opponents mOpponents;
		
		public SelectedOpponentEvent(final Opponents _opponent)
		{
			mOpponents = _opponent;
		}
		
		public Opponents getOpponent()
		{
			return mOpponents;
		}
	}

	// EventBus "UpdateTime" Event object. 
	public static class UpdateTimeEvent
	{
		private long remainingTime;
		
		public UpdateTimeEvent(final long _remainingTime)
		{
			remainingTime = _remainingTime;
		}
		
		public long getRemainingTime()
		{
			return remainingTime;
		}
	}
}
