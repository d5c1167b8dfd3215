/*
 * Shows the end-of-game screen from a GameData passed in the arguments under results_key.
 * onCreateView binds the views and reads the arguments. setup then writes the score text and wires
 * four buttons, and loadScoreImage picks a picture from the mode and score. Each button plays the
 * shared pop animation and posts a request event (replay, quit, edit, solution) over EventBus, so
 * the navigation itself happens in whichever subscriber handles those events. bundleInit must run
 * first because both later steps dereference mGameData.
 */
package com.quatetia.zonoa.Game;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatetia.zonoa.BaseGameActivity;
import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the results of a game.
 */

public class ResultsFragment extends Fragment {

    private ImageView replayBtn;
    private ImageView quitGameBtn;
    private ImageView editGameBtn;
    private CardView solutionBtn;
    private TextView resultScoreTv;
    private ImageView resultImage;
    /**
     * One animation instance, loaded once and shared by all four buttons.
     */
    private Animation popAnim;

    /**
     * Must be present in the arguments; scoreDisplay and loadScoreImage read it without a null
     * check.
     */
    private  GameData mGameData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_results, container, false);
        replayBtn = (ImageView) rootView.findViewById(R.id.game_results_replay);
        quitGameBtn = (ImageView) rootView.findViewById(R.id.game_results_quit);
        editGameBtn = (ImageView) rootView.findViewById(R.id.game_results_edit);
        solutionBtn = (CardView)rootView.findViewById(R.id.game_results_solution);
        resultScoreTv = (TextView)rootView.findViewById(R.id.game_results_note);
        resultImage = (ImageView)rootView.findViewById(R.id.game_result_image);

        popAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_click);
        // Compulsory to use bundle before all other tasks
        bundleInit();
        // Play standard tasks, like setting up click listeners
        setup();
        // Loads the image matching the score

        loadScoreImage();


        return  rootView ;
    }

    /**
     * If results_key is missing, mGameData stays null and the later setup call throws.
     */
    private void bundleInit() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if(bundle.containsKey("results_key")) {
                this.mGameData = (GameData)bundle.getSerializable("results_key");

            }
        }
    }
    private void setup() {
        resultScoreTv.setText(scoreDisplay());

         // Each handler only animates its button and posts an event; this fragment does not
         // subscribe to those events itself.
         replayBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         replayBtn.startAnimation(popAnim);
                         EventBus.getDefault().post(new BaseGameActivity.RequestReplayEvent());
                     }
                 });


             quitGameBtn.setOnClickListener(
                     new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             quitGameBtn.startAnimation(popAnim);
                             EventBus.getDefault().post(new BaseGameActivity.RequestQuitEvent());
                         }
                     }
             );

             editGameBtn.setOnClickListener(
                     new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             editGameBtn.startAnimation(popAnim);
                             EventBus.getDefault().post(new BaseGameActivity.RequestEditGameEvent());

                         }
                     }
             );


             solutionBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     solutionBtn.startAnimation(popAnim);
                     EventBus.getDefault().post(new BaseGameActivity.RequestSoluceEvent());

                 }
             });

    }

    /**
     * The classique mode shows the score over the question count, so score 7 with 10 questions
     * gives 7/10; every other mode shows the bare score, 7.
     */
    private String scoreDisplay() {
        String displayScore = "";
        if(this.mGameData.getMode().getSlug().equals("classique")) {
            displayScore = displayScore.concat(String.valueOf(this.mGameData.getScore())).concat("/");
            displayScore = displayScore.concat(String.valueOf(this.mGameData.getQuestionCount()));
        }else {
            displayScore = displayScore.concat(String.valueOf(this.mGameData.getScore()));
        }
        return displayScore;
    }

    /**
     * Each mode has four disjoint score bands, so at most one Glide load runs. A slug other than
     * classique, sprint or defi loads nothing and leaves resultImage as the layout set it.
     */
    private void loadScoreImage() {
        // if classic mode
        if(this.mGameData.getMode().getSlug().equals("classique")) {
            // Classique bands: up to 3 bad, above 3 up to 6 mediocre, above 6 up to 8 good, above
            // 8 excellent; a score of 7 matches only the good test.
            if(this.mGameData.getScore() <= 3)
                Glide.with(getActivity()).load(R.drawable.img_result_bad).into(resultImage);

            if(this.mGameData.getScore() <= 6 && this.mGameData.getScore() > 3)
                Glide.with(getActivity()).load(R.drawable.img_result_mediocre).into(resultImage);

            if(this.mGameData.getScore() <=8 && this.mGameData.getScore() > 6)
                Glide.with(getActivity()).load(R.drawable.img_result_good).into(resultImage);

            if(this.mGameData.getScore() > 8)
                Glide.with(getActivity()).load(R.drawable.img_result_excellent).into(resultImage);
        }
        if(this.mGameData.getMode().getSlug().equals("sprint")) {
            // Sprint uses wider bands: up to 4, above 4 up to 9, above 9 up to 15, and above 15; a
            // score of 12 loads the good image.
            if(this.mGameData.getScore() <= 4)
                Glide.with(getActivity()).load(R.drawable.img_result_bad).into(resultImage);

            if(this.mGameData.getScore() <= 9 && this.mGameData.getScore() > 4)
                Glide.with(getActivity()).load(R.drawable.img_result_mediocre).into(resultImage);

            if(this.mGameData.getScore() <=15 && this.mGameData.getScore() > 9)
                Glide.with(getActivity()).load(R.drawable.img_result_good).into(resultImage);

            if(this.mGameData.getScore() > 15)
                Glide.with(getActivity()).load(R.drawable.img_result_excellent).into(resultImage);
        }

        if(this.mGameData.getMode().getSlug().equals("defi")) {
            // Defi bands end at 5, 10 and 20; a score of 21 fails the first three tests and loads
            // the excellent image.
            if(this.mGameData.getScore() <= 5)
                Glide.with(getActivity()).load(R.drawable.img_result_bad).into(resultImage);

            if(this.mGameData.getScore() <= 10 && this.mGameData.getScore() > 5)
                Glide.with(getActivity()).load(R.drawable.img_result_mediocre).into(resultImage);

            if(this.mGameData.getScore() <=20 && this.mGameData.getScore() > 10)
                Glide.with(getActivity()).load(R.drawable.img_result_good).into(resultImage);

            if(this.mGameData.getScore() > 20)
                Glide.with(getActivity()).load(R.drawable.img_result_excellent).into(resultImage);
        }
    }


}
