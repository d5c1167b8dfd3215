package com.quatetia.zonoa;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Sprint mode: the game ends either when the mode's time runs out or when the question count is
 * passed, whichever happens first.
 */
public class SprintGameActivity extends BaseGameActivity
{
	/**
	 * Overriden onCreate method.
	 * @param savedInstanceState - Bundle saving the view status.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game); // Select layout file.
		
		// Find header view variables.
		gameNextBtn		= (LinearLayout)	findViewById(R.id.game_header_next);
		gameQuitBtn		= (LinearLayout)	findViewById(R.id.game_header_quit);
		gameQuestionStat= (TextView)		findViewById(R.id.game_header_stats_text_1);
        questionIcon    = (ImageView)       findViewById(R.id.game_header_stats_icon_1);
        timeIcon        = (ImageView)       findViewById(R.id.game_header_stats_icon_2);
        nextIcon        = (ImageView)       findViewById(R.id.game_header_next_icon);
        quitIcon        = (ImageView)       findViewById(R.id.game_header_quit_icon);
        gameTimeStat    = (TextView)        findViewById(R.id.game_header_stats_text_2);
		
		loadImages();
		setup();
		// startGame relies on mTimer, which setup creates, so this order must stay.
		startGame();
	}
	
	/**
	 * Method that loads the tinted background image.
	 */
	public void loadImages()
	{
		// Main layout background.
		ImageView mainBg = (ImageView)findViewById(R.id.game_background);
		Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
		mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
	}
	
	/**
	 * Method that setup the necessary things for this game.
	 */
	@Override
	protected void setup()
	{
		super.setup();
		// The mode gives seconds; for example 90 becomes 90000 ms. A very large duration would
		// overflow the int product.
		int lengthMillis = getGameData().getMode().getGameDuration() * 1000;
		// A 1 ms interval asks for ticks as often as the main thread allows, so the shown time
		// updates smoothly.
		mTimer = new CountDownTimer(lengthMillis, 1)
		{
			/**
			 * Overriden methods called when the timer is tick
			 * @param _millisUntilFinished - The remaining time
			 */
			@Override
			public void onTick(final long _millisUntilFinished)
			{
				updateTimeStats(_millisUntilFinished);
			}
			
			/**
			 * Overriden methods called when the timer is finished
			 */
			@Override
			public void onFinish()
			{
				endGame(); // The game is finished
			}
		};
	}
	
	/**
	 * Method that checks is the game for this activity is over
	 * @return Boolean - True if the game is finished, false elsewhere
	 */
	@Override
	protected boolean checkGameOver()
	{
		// Over once the next index would pass the question count; with 10 questions, index 9 gives
		// 10, not over, and index 10 gives 11, over.
		if(mCurrentQuestionIx + 1 > getGameData().getMode().getQuestionCount())
			return true;
		else
			return false;
	}
}
