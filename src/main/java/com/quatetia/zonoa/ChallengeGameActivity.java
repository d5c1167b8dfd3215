/*
 * Game activity for the mode where each question has its own countdown. setup builds a timer from
 * the mode's per-question duration, and every requestNextQuestion cancels and restarts it, so the
 * full time is available again for each question. The game ends when the timer runs out (endGame)
 * or when checkGameOver sees that the last choice's value is zero or less, or that the question
 * count has been passed.
 */
package com.quatetia.zonoa;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.Database.Tables.Choices;

public class ChallengeGameActivity extends BaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the classic mode; the inherited view fields must be bound before setup
        // and startGame use them.
        setContentView(R.layout.activity_game);

        gameNextBtn = findViewById(R.id.game_header_next);
        gameQuitBtn = findViewById(R.id.game_header_quit);
        gameQuestionStat = findViewById(R.id.game_header_stats_text_1);
        questionIcon = findViewById(R.id.game_header_stats_icon_1);
        timeIcon = findViewById(R.id.game_header_stats_icon_2);
        nextIcon = findViewById(R.id.game_header_next_icon);
        quitIcon = findViewById(R.id.game_header_quit_icon);
        gameTimeStat = findViewById(R.id.game_header_stats_text_2);

        loadImages();

        // setup must come first so mTimer exists when the game starts and resetChrono finds a
        // timer to restart.
        setup();
        startGame();
    }

    public void loadImages() {

        ImageView mainBg = findViewById(R.id.game_background);
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
        mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
    }

    @Override
    protected void setup() {
        super.setup();

        // time for each question
        final int gameDurationMillis = getGameData().getMode().getQuestionDuration() * 1000;

        // For example a 15-second question duration gives 15000 ms; the 1 ms tick interval asks
        // for time updates as often as the timer can deliver them.
        mTimer = new CountDownTimer(gameDurationMillis, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimeStats(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                endGame();
            }
        };
    }

    @Override
    protected void requestNextQuestion() {
        super.requestNextQuestion();
        resetChrono();
    }

    private void resetChrono(){

        if (mTimer != null){
            // Cancelling before start restarts the countdown from the full duration rather than
            // running two countdowns.
            mTimer.cancel();
            mTimer.start();
        }
    }

    @Override
    protected boolean checkGameOver() {
        // With a question count of 10, index 9 gives 10 > 10, false, and index 10 gives 11 > 10,
        // over; any last choice valued 0 or less ends the game at once.
        return correctAnswer() <= 0 || mCurrentQuestionIx + 1 > getGameData().getMode().getQuestionCount();

    }

    private int correctAnswer(){
        int correctAnswer = 0;

        // With no choice recorded the method shows a toast and returns 0, which checkGameOver
        // treats as game over.
        if (mPlayerChoicesList.size() > 0) {
            Choices lastChoice = mPlayerChoicesList.get(mPlayerChoicesList.size() - 1);
            correctAnswer = lastChoice.getValue();
        } else {
            Toast.makeText(this,"Aucun choix", Toast.LENGTH_SHORT).show();
        }

        return correctAnswer;
    }
}
