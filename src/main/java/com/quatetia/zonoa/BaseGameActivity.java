package com.quatetia.zonoa;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.QuestionFormSubjects;
import com.quatetia.zonoa.Database.Tables.QuestionMedias;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.Game.QCMFragment;
import com.quatetia.zonoa.Game.ResultsFragment;
import com.quatetia.zonoa.Game.SolutionFragment;
import com.quatetia.zonoa.Summaries.SummaryFragment;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses must assign the UI fields, mTimer and popAnim-backed views before startGame, and must
 * call setup to wire the buttons; onCreate only prepares fragments, data and the question list.
 */
public abstract class BaseGameActivity extends BasicActivity {

    /**
     * BROADCAST EVENTS
     */

    public static class SelectedChoiceEvent {
        Choices mChoice;

        public SelectedChoiceEvent(Choices _choices) {
            super();
            this.mChoice = _choices;
        }

        public Choices getChoice() {
            return mChoice;
        }
    }

    public static class NextQuestionEvent {
        Questions mQuestions;

        public NextQuestionEvent(Questions _questions) {
            super();
            this.mQuestions = _questions;
        }

        public Questions getQuestion() {
            return mQuestions;
        }
    }

    public static class RequestSoluceEvent {
    }

    public static class RequestSummaryEvent {
        private int summaryId;

        public RequestSummaryEvent(int _summaryId) {
            this.summaryId = _summaryId;
        }

        public int getSummaryId() {
            return summaryId;
        }
    }

    public static class RequestEditGameEvent {
    }
    public static class RequestQuitEvent {
    }

    public static class RequestReplayEvent {
    }


    /**
     * UI
     */

    protected ImageView nextIcon, quitIcon, questionIcon, timeIcon;
    protected LinearLayout gameNextBtn, gameQuitBtn;
    protected TextView gameQuestionStat, gameTimeStat;
    protected Animation clickAnim;
    protected QCMFragment qcmFragment;
    protected ResultsFragment resultsFragment;
    protected SolutionFragment solutionFragment;
    protected SummaryFragment summaryFragment;
    protected Animation rotateAnim;


    /**
     * DATAS
     */

    protected DatabaseManager mDbManager;
    protected Dao<Questions, Integer> mQuestionsDao;
    protected Dao<FormSubjects, Integer> mFormSubjectsDao;
    protected Dao<QuestionFormSubjects, Integer> mQuestionFormSubjectsDao;
    protected Dao<Choices, Integer> mChoicesDao;
    protected Dao<Medias, Integer> mMediasDao;
    protected Dao<QuestionMedias, Integer> mQuestionMediasDao;
    protected Dao<Summaries, Integer> mSummariesDao;
    protected ArrayList<Questions> mQuestionsList;
    protected ArrayList<Choices> mPlayerChoicesList;
    protected int mCurrentQuestionIx;
    protected Choices mCurrentPlayerChoice;
    private GameData mGameData;
    protected CountDownTimer mTimer;
    private long mStartTimeMillis;


    /**
     * ANDROID SYSTEM
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        qcmFragment = new QCMFragment();
        resultsFragment = new ResultsFragment();
        solutionFragment = new SolutionFragment();
        summaryFragment = new SummaryFragment();

        clickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_revolve);

        // Order matters: feedQuestionsList in initNewGame reads mGameData from the intent and the
        // DAOs opened by setupDatabase.
        bundleInit();
        setupDatabase();
        initNewGame();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the OpenHelperManager helper only once, guarded by nulling mDbManager.
        if (mDbManager != null) {
            OpenHelperManager.releaseHelper();
            mDbManager = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Back leaves the solution or summary screen normally; anywhere else it asks before
        // quitting the game.
        if (solutionFragment.isVisible() || summaryFragment.isVisible()) {
            super.onBackPressed();
        } else {
            showQuitDialog();
        }
    }


    /**
     * MISC
     */

    private void bundleInit() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(ConfigActivity.GAME_DATA_KEY)) {
            mGameData = (GameData) bundle.getSerializable(ConfigActivity.GAME_DATA_KEY);
        }
    }


    private void setupDatabase() {
        mDbManager = new DatabaseManager(BaseGameActivity.this);
        mQuestionsDao = null;
        mFormSubjectsDao = null;
        mQuestionFormSubjectsDao = null;
        mChoicesDao = null;
        mMediasDao = null;
        mQuestionMediasDao = null;
        mSummariesDao = null;

        // If any DAO lookup throws, the remaining DAOs stay null and the error is only printed.
        try {
            mQuestionsDao = mDbManager.getQuestionsDao();
            mFormSubjectsDao = mDbManager.getFormSubjectsDao();
            mQuestionFormSubjectsDao = mDbManager.getQuestionFormSubjectsDao();
            mChoicesDao = mDbManager.getChoicesDao();
            mMediasDao = mDbManager.getMediasDao();
            mQuestionMediasDao = mDbManager.getQuestionMediasDao();
            mSummariesDao = mDbManager.getSummariesDao();
        } catch (SQLException _sqlE) {
            _sqlE.printStackTrace();
        }
    }


    /**
     * Implements listener on views.
     */

    protected void setup() {
        gameNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(getResources().getInteger(R.integer.default_vibration));
                nextIcon.startAnimation(clickAnim);
                // A question cannot be skipped: the next button is refused until onChoiceSelected
                // has stored a choice.
                if (mCurrentPlayerChoice != null) {
                    requestNextQuestion();
                } else {
                    Toast.makeText(BaseGameActivity.this, "Il faut d'abord répondre à cette question.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        gameQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate(getResources().getInteger(R.integer.default_vibration));
                quitIcon.startAnimation(clickAnim);
                showQuitDialog();
            }
        });
    }


    /**
     * Base procedural game settings.
     */

    protected void initNewGame() {
        mCurrentQuestionIx = 0;
        mPlayerChoicesList = new ArrayList<>();
        mQuestionsList = feedQuestionsList(); // requests, parses and feeds questions list with the matching questions, then shuffle up the list.
    }


    /**
     * Base procedural game start.
     */

    protected void startGame() {
        // An empty question list sends the player straight back to the menu instead of showing the
        // quiz.
        if (mQuestionsList.size() == 0) {
            quitGame();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(FIRST_QUESTION_KEY, mQuestionsList.get(mCurrentQuestionIx));

            // Reuses existing arguments when present, since the same qcmFragment instance may
            // already carry a bundle.
            if (qcmFragment.getArguments() == null )
                qcmFragment.setArguments(bundle);
            else
                qcmFragment.getArguments().putAll(bundle);

            showFragment(qcmFragment, R.id.qcm_fragment_container);
            updateQuestionStats();
            // mCurrentQuestionIx always points one past the question on screen, so
            // updateQuestionStats must run before the increment.
            mCurrentQuestionIx++;

            mTimer.start(); // STARTS TIMER
            mStartTimeMillis = Calendar.getInstance().getTimeInMillis(); // STORES CURRENT SYSTEM TIME
        }
    }


    /**
     * Base procedural game end.
     */

    protected void endGame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // computeResults must precede storeGameData so the saved entry includes score and answer
        // count.
        computeResults();
        storeGameData();

        Bundle bundle = new Bundle();
        bundle.putSerializable(RESULTS_KEY, mGameData);
        resultsFragment.setArguments(bundle);
        showFragment(resultsFragment, R.id.result_fragment_container);
    }


    /**
     * Computes Game Results once the game is finished and stores data into mGameData
     */

    private void computeResults() {
        int trueChoices = 0;
        int falseChoices = 0;

        for (Choices choice : mPlayerChoicesList) {
            // Only values 0 and 1 are counted; any other choice value still adds to the answer
            // count but not to the score.
            if (choice.getValue() == 0) {
                falseChoices++;
            } else if (choice.getValue() == 1) {
                trueChoices++;
            }
        }

        mGameData.setAnswersCount(mPlayerChoicesList.size());
        mGameData.setScore(trueChoices);
    }


    /**
     * Completes and stores game data into SharedPrefs
     */

    private void storeGameData() {
        // The cast binds before the division, so the elapsed millis are truncated to int first;
        // whole seconds result, e.g. 95400 ms gives 95.
        int gameDuration = (int) (Calendar.getInstance().getTimeInMillis() - mStartTimeMillis) / 1000;

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String gameDate = dateFormat.format(date);

        mGameData.setDuration(gameDuration);
        mGameData.setDate(gameDate);
        GameDataList currentScoresList = getPrefs().getScores();

        // The first stored game starts a new list; each game appends one entry and the whole list
        // is written back.
        if (currentScoresList == null)
            currentScoresList = new GameDataList(new ArrayList<GameData>());

        currentScoresList.getGameDataList().add(mGameData);
        getPrefs().setScores(currentScoresList);
    }


    /**
     * Base procedural game quit.
     */

    protected void quitGame() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // An unknown user type leaves the player on the game screen.
        launchMenuActivity();
    }


    /**
     * Determines game end.
     * @return true if the game must be ended.
     */

    protected abstract boolean checkGameOver();


    protected ArrayList<Questions> feedQuestionsList() {

        ArrayList<Questions> questionsList = new ArrayList<>();
        // A null subject id means no subject was chosen. A non-null subject for a non-student user
        // adds nothing, so the list stays empty.
        Integer subjectId = mGameData.getSubject().getId();

        // If subject ID is null, user has not chosen a subject, so returns the list of all general questions.
        if (subjectId == null) {
            questionsList = DatabaseInterface.questionsByIsGeneral(mQuestionsDao);

            // If subject ID is not null and user is student, then return list of all relevant questions,
            // using user's form and chosen subjectId.
        } else if (getPrefs().getUser().getUserInfos().getUserType().equals("student")) {
            int studentForm = getPrefs().getUser().getUserInfos().getStudentInfo().getForm();
            int formSubjectId = DatabaseInterface.formSubject(mFormSubjectsDao, studentForm, subjectId).getId();


            // Retrieves all QuestionFormSubjects objects that match the FormSubject ID
            ArrayList<QuestionFormSubjects> questionFormSubjectsList = DatabaseInterface.questionFormSubjects(mQuestionFormSubjectsDao, formSubjectId);

            // Then, retrieves all relevant Questions objects that match the previous QFS list
            for (QuestionFormSubjects questionFormSubject : questionFormSubjectsList) {
                questionsList.add(DatabaseInterface.questionById(mQuestionsDao, questionFormSubject.getQuestionId()));
            }

        }

        // Shuffling before truncation picks a random subset, not just the first rows.
        Collections.shuffle(questionsList); // shuffles the order of the list so not the same list will repeat from one game to another

        // With fewer questions than the mode needs, the game runs with all available questions and
        // only a warning is shown.
        if (questionsList.size() >= mGameData.getMode().getQuestionCount())
            questionsList = new ArrayList<>(questionsList.subList(0, mGameData.getMode().getQuestionCount())); // only takes the needed amount of questions (copied, since subList() returns a view of the list)
        else
            Toast.makeText(BaseGameActivity.this, "QUESTIONS INSUFFISANTES : " + String.valueOf(questionsList.size() + " / " + String.valueOf(mGameData.getMode().getQuestionCount())), Toast.LENGTH_LONG).show(); // not enough questions in base

        return questionsList;
    }

    protected void requestNextQuestion() {
        // The choice is recorded before the game-over check so the last answer is counted in the
        // results.
        mPlayerChoicesList.add(mCurrentPlayerChoice);
        mCurrentPlayerChoice = null;

        // The game also ends when questions run out, even if checkGameOver does not end it.
        if (!checkGameOver() && mCurrentQuestionIx < mQuestionsList.size()) {
            EventBus.getDefault().post(new NextQuestionEvent(mQuestionsList.get(mCurrentQuestionIx)));
            updateQuestionStats();
            mCurrentQuestionIx++;
        } else {
            endGame();
        }
    }

    protected void updateQuestionStats() {
        // Displays the 1-based position of the question being shown, e.g. index 2 gives "3 / 10".
        String questStat = String.valueOf(mCurrentQuestionIx + 1) + " / " + String.valueOf(mGameData.getMode().getQuestionCount());
        gameQuestionStat.setText(questStat);

        if (mCurrentQuestionIx > 0)
            questionIcon.startAnimation(popAnim);
    }

    protected void updateTimeStats(long _remainingTimeMillis) {
        // Splits millis into whole minutes and remaining seconds, e.g. 125000 gives 2 and 5, shown
        // as "02m 05s".
        long remainingTimeMinutes = _remainingTimeMillis / 60000;
        long remainingTimeSeconds = _remainingTimeMillis / 1000 - (60 * remainingTimeMinutes);

        String displayMinutes = String.valueOf(remainingTimeMinutes);
        String displaySeconds = String.valueOf(remainingTimeSeconds);

        if (remainingTimeSeconds < 10) {
            displaySeconds = "0".concat(displaySeconds);
        }

        if (remainingTimeMinutes < 10)
            displayMinutes = "0".concat(displayMinutes);

        String displayTime = displayMinutes.concat("m ").concat(displaySeconds).concat("s");
        gameTimeStat.setText(displayTime);

        // The text turns red under 30 seconds and is never reset to its earlier color within this
        // activity.
        if (remainingTimeMinutes == 0 && remainingTimeSeconds < 30) {
            gameTimeStat.setTextColor(ContextCompat.getColor(this, R.color.red));
        }

        // The icon spins whenever the seconds are a multiple of ten, including each full minute.
        if (remainingTimeSeconds % 10 == 0) {
            timeIcon.startAnimation(rotateAnim);
        }
    }

    protected GameData getGameData() {
        return mGameData;
    }

    public Dao<Choices, Integer> getChoicesDao() {
        return mChoicesDao;
    }

    public Dao<Medias, Integer> getMediasDao() {
        return mMediasDao;
    }

    public Dao<QuestionMedias, Integer> getQuestionMediasDao() {
        return mQuestionMediasDao;
    }

    protected void resetGameActivity() {
        // Unregisters subscribers before finishing so the old instances stop receiving events
        // while the intent is relaunched.
        if (EventBus.getDefault().isRegistered(qcmFragment)) {
            EventBus.getDefault().unregister(qcmFragment);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        getSupportFragmentManager().popBackStackImmediate();
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Restarting with the same intent reuses the same GameData, so the replay keeps subject
        // and mode.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }


    /**
     * EASY DIALOG
     */

    private void showQuitDialog() {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Retourner au menu principal?", "Oui", "Non");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                quitGame();
            }

            @Override
            public void deny() {
                // Deny only closes the dialog; no game state changes.
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }


    /**
     * LISTENERS
     */

    @Subscribe
    public void onChoiceSelected(SelectedChoiceEvent _selectedChoiceEvent) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        mCurrentPlayerChoice = _selectedChoiceEvent.getChoice();
    }

    @Subscribe
    public void onRequestSoluce(RequestSoluceEvent _requestSoluce) {
        // The solution screen needs at least one answered question to pair choices with questions.
        if (mPlayerChoicesList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PLAYER_CHOICES_LIST_KEY, mPlayerChoicesList);
            bundle.putSerializable(QUESTIONS_LIST_KEY, mQuestionsList);
            solutionFragment.setArguments(bundle);
            showFragment(solutionFragment, R.id.result_fragment_container);
        } else {
            Toast.makeText(this, "Vous n'avez répondu à aucune question!", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onRequestSummary(RequestSummaryEvent _requestSummaryEvent) {
        Summaries summary = DatabaseInterface.summaryById(mSummariesDao, _requestSummaryEvent.getSummaryId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("LESS_BK", summary);

        // Updates existing arguments rather than replacing them on the reused summary fragment.
        if (summaryFragment.getArguments() == null)
            summaryFragment.setArguments(bundle);
        else
            summaryFragment.getArguments().putAll(bundle);

        showFragment(summaryFragment, R.id.result_fragment_container);
    }

    @Subscribe
    public void showQuitDialog(RequestQuitEvent _event) {
        showQuitDialog();
    }


    @Subscribe
    public void showEditGameDialog(RequestEditGameEvent _event) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Reconfigurer la partie?", "Oui", "Non");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                launchActivity(ConfigActivity.class);
            }

            @Override
            public void deny() {
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }


    @Subscribe
    public void showReplayGameDialog(RequestReplayEvent _event) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Rejouer la partie?", "Oui", "Non");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                resetGameActivity();
            }

            @Override
            public void deny() {
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }


    /**
     * Intent Bundle Keys
     */

    public static final String FIRST_QUESTION_KEY = "first_question_key";
    public static final String PLAYER_CHOICES_LIST_KEY = "player_choices_list_key";
    public static final String QUESTIONS_LIST_KEY = "questions_list_key";
    public static final String RESULTS_KEY = "results_key";
}
