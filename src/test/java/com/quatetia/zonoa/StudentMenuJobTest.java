package com.quatetia.zonoa;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Models.RankingSubjects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job-level tests of what a registered student reaches from the menu: lessons, ranking, settings,
 * about, share and the subscribe card's beat.
 */
public class StudentMenuJobTest extends AppTestCase {

    /** Clicks the row at this position of the lessons screen's list. */
    private static String clickRow(SummariesActivity _lessons, int _position, int _textId) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // _position must be a row on screen.
        View row = ((RecyclerView) _lessons.findViewById(R.id.read_lessons_item_list)).findViewHolderForAdapterPosition(_position).itemView;
        row.performClick();
        idle();
        return ((TextView) row.findViewById(_textId)).getText().toString();
    }

    @Test
    public void aStudentReadsALessonAndBackWalksToTheMenu() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.read_lessons_frame).performClick();
        SummariesActivity lessons = waitForNext(menu, SummariesActivity.class);
        idle();

        // For a new student, Anglais at row 1 is subscriber-only: it shows the toast and the list
        // does not change. Mathématiques at row 0 then opens its two lessons.
        assertEquals("Anglais", clickRow(lessons, 1, R.id.list_item_subject_text));
        assertEquals("Contenu pour abonné uniquement!", ShadowToast.getTextOfLatestToast());
        assertEquals("Mathématiques", clickRow(lessons, 0, R.id.list_item_subject_text));
        assertEquals(2, ((RecyclerView) lessons.findViewById(R.id.read_lessons_item_list)).getAdapter().getItemCount());
        assertEquals("Les opérations", clickRow(lessons, 0, R.id.list_item_lesson_title));

        assertEquals("Les opérations", ((TextView) lessons.findViewById(R.id.summary_title)).getText().toString());
        assertTrue(shadowOf((WebView) lessons.findViewById(R.id.summary_webview)).getLastLoadDataWithBaseURL().data.contains("Addition"));
        // From the summary, three back presses walk back through the lesson list and the subject
        // list to the menu.
        for (int i = 0; i < 3; i++) {
            lessons.onBackPressed();
            idle();
        }
        waitForNext(lessons, MenuActivityStudent.class);
    }

    @Test
    public void theScoresAreSentThenTheRankingIsShown() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.ranking_frame).performClick();
        // With no stored scores, the ranking only toasts and opens nothing.
        assertEquals("Vous n'avez pas encore joué.", ShadowToast.getTextOfLatestToast());

        // Two games of Maths in classique mode, as the game stores them.
        ArrayList<GameData> games = new ArrayList<>();
        // Scores 3 and 4 out of 5 average to 3.5, shown as "3.5 / 5". The rank is "1 / 1" because
        // ama is the only player.
        for (int score : new int[]{3, 4}) {
            GameData game = new GameData();
            game.setPlayerId(menu.getPrefs().getUser().getUserInfos().getId());
            game.setLevelId(1);
            game.setFormSubjectId(1);
            game.setModeId(1);
            game.setQuestionCount(5);
            game.setAnswersCount(5);
            game.setScore(score);
            game.setDuration(60);
            game.setDate("2024-03-01");
            games.add(game);
        }
        menu.getPrefs().setScores(new GameDataList(games));
        menu.findViewById(R.id.ranking_frame).performClick();

        // The ranking list only appears after the scores are sent and the answer arrives, so the
        // test waits for the list.
        waitFor(() -> menu.findViewById(R.id.ranking_list) != null);
        ExpandableListView list = menu.findViewById(R.id.ranking_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Mathématiques", ((RankingSubjects) list.getExpandableListAdapter().getGroup(0)).getSubjectName());
        // A null convertView makes the adapter build the first mode's row of the first subject.
        View classique = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Classique", ((TextView) classique.findViewById(R.id.item_ranking_mode_name)).getText().toString());
        assertEquals("3.5 / 5", ((TextView) classique.findViewById(R.id.item_ranking_score)).getText().toString());
        assertEquals("1 / 1", ((TextView) classique.findViewById(R.id.item_ranking_rank)).getText().toString());
        // Sent scores are removed from the stored list.
        assertTrue(menu.getPrefs().getScores().getGameDataList().isEmpty());
    }

    @Test
    public void theVibrationSwitchTurnsVibrationsOffAndOn() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.menu_settings_s).performClick();
        idle();

        menu.findViewById(R.id.settings_vibrations_switch).performClick();
        assertFalse(menu.getPrefs().getVibrations());
        assertEquals("Vibrations OFF", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.settings_vibrations_switch).performClick();
        assertTrue(menu.getPrefs().getVibrations());
        assertEquals("Vibrations ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheLinksInTheBrowserAndWritesTheEmails() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        // Robolectric's package manager resolves no activities by default. A browser for http(s)
        // VIEW intents and a mail app for mailto SENDTO intents are registered so both kinds of
        // intent have a target.
        ShadowPackageManager packages = shadowOf(menu.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        packages.addActivityIfNotPresent(mail);
        packages.addIntentFilterForActivity(mail, mailto);
        menu.findViewById(R.id.main_web).performClick();
        idle();

        int[] links = {R.id.about_website, R.id.about_terms, R.id.about_facebook, R.id.about_twitter, R.id.about_instagram};
        // The website and the terms open the same URL.
        String[] urls = {"http://www.app-site.example", "http://www.app-site.example", "http://www.facebook.example/zonoa",
                "http://www.twitter.example/zonoa", "http://www.instagram.example/zonoa"};
        for (int i = 0; i < links.length; i++) {
            menu.findViewById(links[i]).performClick();
            // getNextStartedActivity takes the oldest started intent off the queue, so each click
            // is checked against its own intent.
            Intent view = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        int[] emails = {R.id.about_email, R.id.about_developer};
        String[] addresses = {"contact@app-site.example", "developer@mail.example"};
        for (int i = 0; i < emails.length; i++) {
            menu.findViewById(emails[i]).performClick();
            Intent send = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, send.getAction());
            // EXTRA_EMAIL holds an array, here with the one address.
            assertArrayEquals(new String[]{addresses[i]}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(menu.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void shareOffersTheShareMessageToTheSharingApps() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.main_share).performClick();

        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(menu.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The menu's subscribe card beats every two seconds while it is shown, and no more once the menu is destroyed. */
    private static void assertTheBeatEndsWithTheMenu(Class<? extends BaseMenuActivity> _menu, int _cardId) {
        // The card is painted blue so that a beat shows up as a colour change.
        ActivityController<? extends BaseMenuActivity> controller = Robolectric.buildActivity(_menu).setup();
        CardView card = controller.get().findViewById(_cardId);
        card.setCardBackgroundColor(Color.BLUE);
        // Two seconds is one beat period, so the colour must have changed by then.
        pass(Duration.ofSeconds(2));
        assertNotEquals(Color.BLUE, card.getCardBackgroundColor().getDefaultColor());
        controller.pause().stop().destroy();
        card.setCardBackgroundColor(Color.BLUE);
        // After destroy, four seconds (two periods) must pass with the card still blue.
        pass(Duration.ofSeconds(4));
        assertEquals(Color.BLUE, card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void eachMenusSubscribeCardStopsBeatingWhenTheMenuIsDestroyed() throws Exception {
        register("student", "ama", "90112233", MenuActivityStudent.class);
        assertTheBeatEndsWithTheMenu(MenuActivityStudent.class, R.id.suscribe_frame);
        // Each menu class belongs to its own user type, so a tutor and a member account are
        // registered for theirs.
        registerAgain("tutor", "kossi", "90223344", MenuActivityTutor.class);
        assertTheBeatEndsWithTheMenu(MenuActivityTutor.class, R.id.suscribe_frame_t);
        registerAgain("member", "afi", "90334455", MenuActivityMember.class);
        assertTheBeatEndsWithTheMenu(MenuActivityMember.class, R.id.suscribe_frame_m);
    }
}
