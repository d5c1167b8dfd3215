package com.quatetia.zonoa;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs of the solo games and the duel waiting screen, each starting from a registered
 * student's menu and ending on a stored score or another screen.
 */
public class PlayJobTest extends AppTestCase {

    /** The screens this test opened, the last one still shown. */
    private final List<Activity> mOpened = new ArrayList<>();
    /** Failures that EventBus catches in their event handlers, which would otherwise pass unseen. */
    private final List<Throwable> mFailures = new ArrayList<>();

    @Subscribe
    public void onFailure(SubscriberExceptionEvent _event) {
        Object subscriber = _event.causingSubscriber;
        // A fragment counts through its activity. A detached fragment has a null activity and is
        // ignored, as are subscribers on screens this test never opened.
        if (mOpened.contains(subscriber instanceof Fragment ? ((Fragment) subscriber).getActivity() : subscriber)) {
            mFailures.add(_event.throwable);
        }
    }

    @Before
    public void listen() {
        // Registered before each test, so failures in any screen's handlers are collected from the
        // first screen on.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopAndCheck() {
        // Unregistered before the check, so a failing test does not leave this instance on the
        // shared default bus for the tests after it.
        EventBus.getDefault().unregister(this);
        assertTrue(mFailures.toString(), mFailures.isEmpty());
    }

    /** Opens the screen the activity asks for. */
    private <T extends Activity> T next(Activity _from, Class<T> _type) throws Exception {
        T next = waitForNext(_from, _type);
        // Each step replaces the screen, so the one left behind must be finishing.
        assertTrue(_from.isFinishing());
        // Added before idling, so failures during the new screen's first frames are already
        // collected.
        mOpened.add(next);
        idle();
        return next;
    }

    private static String text(Activity _activity, int _id) {
        return ((TextView) _activity.findViewById(_id)).getText().toString();
    }

    /** The seconds a countdown shows, "02m 00s" or "01 min 00 s ". */
    private static int seconds(Activity _activity, int _id) {
        // Each run of non-digits becomes one space: "02m 00s" gives "02 00", so 2 * 60 + 0 = 120.
        // Fewer than two numbers throws, and numbers past the second are ignored.
        String[] shown = text(_activity, _id).replaceAll("[^0-9]+", " ").trim().split(" ");
        return Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
    }

    /** Within a second: the screen's frames move the clock on a little now and then. */
    private static void assertTime(int _seconds, Activity _activity, int _id) {
        // A delta of 1 accepts 119 to 121 for 120.
        assertEquals(_seconds, seconds(_activity, _id), 1);
    }

    /** Taps the row of the list that shows this text. */
    private static void tap(Activity _activity, int _listId, int _textId, String _text) throws Exception {
        RecyclerView list = _activity.findViewById(_listId);
        // Only rows laid out on screen are children, so a row scrolled out of view is not found.
        // The first match is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(_textId)).getText().toString().equals(_text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no row " + _text);
    }

    /** Answers the open confirmation dialog, after checking its question. */
    private static void confirm(FragmentActivity _activity, String _message, boolean _accept) throws Exception {
        // Idles first so a dialog shown from a posted action is already in the fragment manager.
        idle();
        ConfirmDialog dialog = null;
        // If there are several, the last ConfirmDialog wins. With none, the lookup below throws a
        // NullPointerException.
        for (Fragment fragment : _activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDialog) {
                dialog = (ConfirmDialog) fragment;
            }
        }
        assertEquals(_message, ((TextView) dialog.getDialog().findViewById(R.id.dialog_confirm_message)).getText().toString());
        dialog.getDialog().findViewById(_accept ? R.id.dialog_confirm_accept : R.id.dialog_confirm_refuse).performClick();
        idle();
    }

    private ConfigActivity config(MenuActivityStudent _menu) throws Exception {
        _menu.findViewById(R.id.solo_play_frame).performClick();
        return next(_menu, ConfigActivity.class);
    }

    /** Picks the maths subject and the mode, and says yes to "Prêt?". */
    private <T extends Activity> T start(ConfigActivity _config, String _mode, Class<T> _game) throws Exception {
        tap(_config, R.id.config_subject_list, R.id.list_item_subject_text, "Mathématiques");
        tap(_config, R.id.config_mode_list, R.id.list_item_mode_text, _mode);
        confirm(_config, "Prêt?", true);
        return next(_config, _game);
    }

    /** The question shown in this text view, read back from the app's database. */
    private static Questions shown(BaseGameActivity _game, int _id) throws Exception {
        // Matched by exact text. With duplicates the first row is used, and with none get(0)
        // throws.
        return _game.mQuestionsDao.queryForEq(Questions.COLUMN_QUESTION, text(_game, _id)).get(0);
    }

    /** The question's first right, or first wrong, choice in the app's database. */
    private static Choices choice(BaseGameActivity _game, Questions _question, boolean _right) {
        for (Choices choice : DatabaseInterface.choicesByQuestionId(_game.getChoicesDao(), _question.getId())) {
            // A value of 1 marks a right choice, and any other value counts as wrong.
            if ((choice.getValue() == 1) == _right) {
                return choice;
            }
        }
        throw new AssertionError(_question.getQuestion());
    }

    /** Picks a right or wrong choice of the question on screen, then "next". */
    private static void answer(BaseGameActivity _game, boolean _right) throws Exception {
        Choices choice = choice(_game, shown(_game, R.id.game_question_content_holder), _right);
        tap(_game, R.id.game_choices_rv, R.id.list_item_choices_tv, choice.getContent());
        _game.findViewById(R.id.game_header_next).performClick();
        idle();
    }

    /** The only stored score, checked against the game played. */
    private static GameData storedScore(BaseGameActivity _game, int _modeId, int _score, int _answers) {
        List<GameData> scores = _game.getPrefs().getScores().getGameDataList();
        // Exactly one score must exist, so each test checks right after its first game ends.
        assertEquals(1, scores.size());
        GameData score = scores.get(0);
        assertEquals(_modeId, score.getModeId());
        assertEquals(_score, score.getScore());
        assertEquals(_answers, score.getAnswersCount());
        // The same subject id is expected for every game, because start always picks maths.
        assertEquals(Integer.valueOf(1), score.getFormSubjectId());
        assertEquals(_game.getPrefs().getUser().getUserInfos().getId(), score.getPlayerId());
        // This is today's date in the default time zone, so a run across midnight can fail here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), score.getDate());
        return score;
    }

    @Test
    public void aClassicGameRunsItsFiveQuestionsIsStoredAndQuitsToTheMenu() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        ClassicGameActivity game = start(config(menu), "Classique", ClassicGameActivity.class);
        assertTime(120, game, R.id.game_header_stats_text_2);

        // Moving on from the unanswered first question is refused with a toast.
        game.findViewById(R.id.game_header_next).performClick();
        assertEquals("Il faut d'abord répondre à cette question.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + " / 5", text(game, R.id.game_header_stats_text_1));
            // Only the third answer is wrong, so 4 of 5 are right: "4/5", mode 1, score 4, five
            // answers.
            answer(game, i != 2);
        }

        assertEquals("4/5", text(game, R.id.game_results_note));
        assertEquals(5, storedScore(game, 1, 4, 5).getQuestionCount());
        game.findViewById(R.id.game_results_quit).performClick();
        confirm(game, "Retourner au menu principal?", true);
        next(game, MenuActivityStudent.class);
    }

    @Test
    public void aSprintEndsWhenItsTimeRunsOutAndReplays() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        SprintGameActivity game = start(config(menu), "Sprint", SprintGameActivity.class);
        assertTime(45, game, R.id.game_header_stats_text_2);

        answer(game, true);
        answer(game, false);
        // Two answers leave the header on question 3 of the sprint's six.
        assertEquals("3 / 6", text(game, R.id.game_header_stats_text_1));
        // The full 45 seconds ends the sprint with one right answer out of two: note "1", mode 2.
        pass(Duration.ofSeconds(45));

        assertEquals("1", text(game, R.id.game_results_note));
        storedScore(game, 2, 1, 2);
        game.findViewById(R.id.game_results_replay).performClick();
        confirm(game, "Rejouer la partie?", true);
        SprintGameActivity again = next(game, SprintGameActivity.class);
        assertEquals("1 / 6", text(again, R.id.game_header_stats_text_1));
    }

    @Test
    public void aChallengeTimesEachQuestionStopsAtTheFirstWrongAnswerAndChangesTheSetup() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        ChallengeGameActivity game = start(config(menu), "Défi", ChallengeGameActivity.class);
        assertTime(15, game, R.id.game_header_stats_text_2);
        // The clock runs per question: 15 at the start, 10 after 5 seconds, and back to 15 after a
        // right answer.
        pass(Duration.ofSeconds(5));
        assertTime(10, game, R.id.game_header_stats_text_2);

        answer(game, true);
        assertTime(15, game, R.id.game_header_stats_text_2);
        // The first wrong answer ends the challenge: score 1 out of 2 answers, mode 3.
        answer(game, false);

        assertEquals("1", text(game, R.id.game_results_note));
        storedScore(game, 3, 1, 2);
        game.findViewById(R.id.game_results_edit).performClick();
        confirm(game, "Reconfigurer la partie?", true);
        next(game, ConfigActivity.class);
    }

    @Test
    public void theSolutionsShowTheRightAndWrongChoicesAndLinkToTheSummary() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        SprintGameActivity game = start(config(menu), "Sprint", SprintGameActivity.class);
        // The sprint takes all six maths questions, the one without a summary among them.
        Choices wrong = choice(game, shown(game, R.id.game_question_content_holder), false);
        // Only the first answer is wrong, with its choice kept above, so five of six are right and
        // the note ends at "5".
        for (int i = 0; i < 6; i++) {
            answer(game, i != 0);
        }
        game.findViewById(R.id.game_results_solution).performClick();
        idle();

        int green = ContextCompat.getColor(game, R.color.green);
        int red = ContextCompat.getColor(game, R.color.red);
        boolean linked = false;
        for (int i = 0; i < 6; i++) {
            Questions question = shown(game, R.id.solution_question_content);
            RecyclerView choices = game.findViewById(R.id.solutions_choices_rv);
            assertEquals(3, choices.getChildCount());
            for (int c = 0; c < choices.getChildCount(); c++) {
                View row = choices.getChildAt(c);
                String content = ((TextView) row.findViewById(R.id.list_item_solution_choices_tv)).getText().toString();
                int colour = ((CardView) row).getCardBackgroundColor().getDefaultColor();
                // The right choice is green on every question. The chosen wrong choice is red only
                // on the first question, and every other row is neither colour.
                if (content.equals(choice(game, question, true).getContent())) {
                    assertEquals(green, colour);
                } else if (i == 0 && content.equals(wrong.getContent())) {
                    assertEquals(red, colour);
                } else {
                    assertNotEquals(green, colour);
                    assertNotEquals(red, colour);
                }
            }
            // Summary is pressed on each question without one, but only on the first question that
            // has one.
            if (question.getSummaryId() == 0 || !linked) {
                game.findViewById(R.id.solution_summary).performClick();
                idle();
                if (question.getSummaryId() == 0) {
                    // Without a summary, the press leaves the same question shown.
                    assertEquals(question.getQuestion(), text(game, R.id.solution_question_content));
                } else {
                    assertEquals(DatabaseInterface.summaryById(game.mSummariesDao, question.getSummaryId()).getTitle(),
                            text(game, R.id.summary_title));
                    game.findViewById(R.id.summary_back).performClick();
                    idle();
                    // Back from the summary returns to the first solution, so next is pressed i
                    // times to reach question i again.
                    for (int j = 0; j < i; j++) {
                        game.findViewById(R.id.solution_next).performClick();
                    }
                    linked = true;
                }
            }
            game.findViewById(R.id.solution_next).performClick();
            idle();
        }
        // Leaving the last solution asks whether to review again. Refusing shows the results.
        confirm(game, "Revoir la correction?", false);
        assertEquals("5", text(game, R.id.game_results_note));
    }

    @Test
    public void aRestrictedSubjectIsRefusedToANonSubscriberAndBackGoesToTheMenu() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        ConfigActivity config = config(menu);
        assertEquals(2, ((RecyclerView) config.findViewById(R.id.config_subject_list)).getAdapter().getItemCount());

        tap(config, R.id.config_subject_list, R.id.list_item_subject_text, "Anglais");
        // English is refused with a toast, and no mode list appears.
        assertEquals("Contenu pour abonné uniquement!", ShadowToast.getTextOfLatestToast());
        assertNull(config.findViewById(R.id.config_mode_list));

        config.findViewById(R.id.config_back).performClick();
        next(config, MenuActivityStudent.class);
    }

    @Test
    public void theDuelWaitingScreenCountsDownCancelsQuitsExpiresRetriesAndChanges() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        OnlineGameSetupActivity duel = start(config(menu), "Duel", OnlineGameSetupActivity.class);
        assertTime(60, duel, R.id.frag_wait_time);
        pass(Duration.ofSeconds(10));
        // After 10 of the 60 seconds, at most 50 may remain.
        assertTrue(seconds(duel, R.id.frag_wait_time) <= 50);
        duel.findViewById(R.id.frag_wait_cancel).performClick();
        confirm(duel, "Annuler le duel?", true);

        duel = start(next(duel, ConfigActivity.class), "Duel", OnlineGameSetupActivity.class);
        duel.onBackPressed();
        confirm(duel, "Quitter le jeu en ligne?", true);
        ConfigActivity config = next(duel, ConfigActivity.class);
        // A full 60 seconds after quitting neither finishes the setup screen nor starts another,
        // so the wait's timer ended with the duel screen.
        pass(Duration.ofSeconds(60));
        assertFalse(config.isFinishing());
        assertNull(shadowOf(config).getNextStartedActivity());

        duel = start(config, "Duel", OnlineGameSetupActivity.class);
        pass(Duration.ofSeconds(60));
        // Refusing after expiry returns to the setup screen.
        confirm(duel, "La partie a expiré.", false);

        duel = start(next(duel, ConfigActivity.class), "Duel", OnlineGameSetupActivity.class);
        pass(Duration.ofSeconds(60));
        confirm(duel, "La partie a expiré.", true);
        // Accepting after expiry keeps the duel screen, with an empty opponent list.
        assertEquals(0, ((RecyclerView) duel.findViewById(R.id.online_opponents_list)).getAdapter().getItemCount());
    }
}
