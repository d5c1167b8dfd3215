/*
 * Game activity for the mode with one countdown over the whole game. setup builds a timer from the
 * mode's total game duration and, since requestNextQuestion is not overridden here, it is never
 * restarted between questions. The game ends when that timer finishes or when the question index
 * passes the mode's question count.
 */
package com.quatetia.zonoa;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ClassicGameActivity extends BaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // time for the whole game
        final int gameDurationMillis = getGameData().getMode().getGameDuration() * 1000;

        // For example a 120-second game duration gives 120000 ms shared by all the questions.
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
    protected boolean checkGameOver() {
        // With a question count of 10 the game is over once the index reaches 10, since 10 + 1 >
        // 10.
        return mCurrentQuestionIx + 1 > getGameData().getMode().getQuestionCount();
    }
}
