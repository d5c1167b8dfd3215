package com.quatetia.zonoa;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Models.RankingSubjects;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.quatetia.zonoa.services.ContactsService;
import com.quatetia.zonoa.services.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesJobTest extends AppTestCase {

    private static ApiService api() {
        return ApiClient.getClient().create(ApiService.class);
    }

    /** A paid tutor subscription: requested, paid at the operator, confirmed, and the refreshed user stored by the app. */
    private void subscribe(BaseMenuActivity _menu) throws Exception {
        Users tutor = _menu.getPrefs().getUser();
        String slug = api().subscribeUser(tutor.getAuthorization(), tutor.getUserInfos().getId(), 3,
                tutor.getUserInfos().getUsername(), tutor.getUserInfos().getPhone(), "FLOOZ").execute().body().getSlug();
        mServer.markPaid(slug);
        assertTrue(api().confirmSubscribe(tutor.getAuthorization(), slug).execute().isSuccessful());
        _menu.storeUserInfo(api().getTutorInfo(tutor.getAuthorization(), tutor.getUserInfos().getSlug()).execute().body().getUserInfo());
    }

    /** The student plays a classic game in this class subject. */
    private static void play(Users _student, int _formSubject) throws Exception {
        GameData game = new GameData();
        game.setModeId(1);
        game.setFormSubjectId(_formSubject);
        game.setPlayerId(_student.getUserInfos().getId());
        game.setQuestionCount(5);
        game.setScore(4);
        assertTrue(api().sendScores(_student.getAuthorization(),
                new GameDataList(new ArrayList<>(Collections.singletonList(game)))).execute().isSuccessful());
    }

    /** Runs the last start request the app made for this service, as the device would. */
    private static void runService(Class<? extends Service> _type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            intent = next.getComponent().getClassName().equals(_type.getName()) ? next : intent;
        }
        assertNotNull(_type.getName() + " not started", intent);
        Robolectric.buildService(_type, intent).create().startCommand(0, 1);
    }

    /** The app's dialog shown last. */
    private static Dialog dialog(AppCompatActivity _activity) throws Exception {
        idle();
        List<Fragment> fragments = _activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    /** Taps the row at this position of a list. */
    private static void tapRow(Activity _activity, int _listId, int _position) throws Exception {
        idle();
        RecyclerView list = _activity.findViewById(_listId);
        list.findViewHolderForAdapterPosition(_position).itemView.performClick();
        idle();
    }

    /** Waits until the ranking shown has this many subjects. */
    private static ExpandableListView rankingShown(final Activity _activity, final int _subjects) throws Exception {
        waitFor(() -> _activity.findViewById(R.id.ranking_list) != null
                && ((ExpandableListView) _activity.findViewById(R.id.ranking_list)).getExpandableListAdapter().getGroupCount() == _subjects);
        return _activity.findViewById(R.id.ranking_list);
    }

    private static MonitorActivity openMonitor(MenuActivityTutor _menu) throws Exception {
        _menu.findViewById(R.id.monitor_frame_t).performClick();
        return waitForNext(_menu, MonitorActivity.class);
    }

    private static void invite(MonitorActivity _monitor, String _username) throws Exception {
        _monitor.findViewById(R.id.monitor_next).performClick();
        Dialog invite = dialog(_monitor);
        invite.<EditText>findViewById(R.id.dialog_invite_value).setText(_username);
        invite.findViewById(R.id.dialog_invite_accept).performClick();
    }

    @Test
    public void aTutorInvitesAStudentWhoAcceptsAndTheTutorFollowsTheStudentsRanking() throws Exception {
        MenuActivityTutor tutorMenu = register("tutor", "kossi", "90223344", MenuActivityTutor.class);
        subscribe(tutorMenu);
        Users tutor = tutorMenu.getPrefs().getUser();
        MenuActivityStudent studentMenu = registerAgain("student", "ama", "90112233", MenuActivityStudent.class);
        Users student = studentMenu.getPrefs().getUser();
        play(student, 1);

        // The tutor's phone.
        tutorMenu.getPrefs().setUser(tutor);
        final MonitorActivity monitor = openMonitor(tutorMenu);
        invite(monitor, "ama");
        waitForToast("Invitation envoyée avec succès.");

        // The student's phone: the invitation arrives and is accepted.
        studentMenu.getPrefs().setUser(student);
        runService(NotificationService.class);
        waitForToast("1 NOUVEAU(X) MESSAGE(S)");
        studentMenu.findViewById(R.id.main_notifs).performClick();
        tapRow(studentMenu, R.id.messages_list, 0);
        dialog(studentMenu).findViewById(R.id.dialog_message_accept_accept).performClick();
        waitForToast(studentMenu.getString(R.string.accept_invitation_ok));

        // The tutor's phone: the list, the student's ranking, a refresh after another game, back to the menu.
        monitor.getPrefs().setUser(tutor);
        monitor.findViewById(R.id.monitor_player_list_btn).performClick();
        waitFor(() -> monitor.findViewById(R.id.monitor_list) != null);
        tapRow(monitor, R.id.monitor_list, 0);
        dialog(monitor).findViewById(R.id.dialog_confirm_accept).performClick();
        ExpandableListView ranking = rankingShown(monitor, 1);
        assertEquals("Mathématiques", ((RankingSubjects) ranking.getExpandableListAdapter().getGroup(0)).getSubjectName());
        play(student, 2);
        monitor.findViewById(R.id.monitor_refresh).performClick();
        rankingShown(monitor, 2);

        monitor.onBackPressed();
        idle();
        monitor.onBackPressed();
        dialog(monitor).findViewById(R.id.dialog_confirm_accept).performClick();
        waitForNext(monitor, MenuActivityTutor.class);
    }

    @Test
    public void newMessagesAreAnnouncedListedAndTheBadgeGoesOnceAllAreRead() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        for (String tutor : new String[]{"kossi", "yawa"}) {
            String token = api().registerTutor("Bearer null", "Kossi", "Mensah", tutor, null, "secret1", "secret1",
                    tutor.equals("kossi") ? "90223344" : "90334455").execute().body().getUserToken();
            assertTrue(api().sendInvitation("Bearer " + token, "ama").execute().isSuccessful());
        }
        menu.findViewById(R.id.main_notifs).performClick();
        idle();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.messages_list_hint).getVisibility());

        runService(NotificationService.class);
        waitForToast("2 NOUVEAU(X) MESSAGE(S)");
        assertEquals(menu.getResources().getInteger(R.integer.notifs_vibration),
                shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View badge = menu.findViewById(R.id.main_notifs_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, menu.<RecyclerView>findViewById(R.id.messages_list).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.messages_list_hint).getVisibility());

        for (int position = 0; position < 2; position++) {
            assertEquals(View.VISIBLE, badge.getVisibility());
            if (position > 0) {
                menu.findViewById(R.id.main_notifs).performClick();
            }
            tapRow(menu, R.id.messages_list, position);
            dialog(menu).findViewById(R.id.dialog_message_accept_close).performClick();
            menu.onBackPressed();
            idle();
        }
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void twoSuggestionsAreSentAndEachIsStoredInTheMessagesList() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.main_notifs).performClick();
        idle();

        Set<String> sent = new HashSet<>(Arrays.asList("Plus de questions d'anglais", "Des leçons de chimie"));
        for (String suggestion : sent) {
            menu.findViewById(R.id.message_list_suggestion).performClick();
            Dialog suggest = dialog(menu);
            suggest.<EditText>findViewById(R.id.dialog_suggest_content).setText(suggestion);
            suggest.findViewById(R.id.dialog_suggest_accept).performClick();
            waitForToast(menu.getString(R.string.toast_send_suggestion));
            ShadowToast.reset();
            idle();
        }
        RecyclerView list = menu.findViewById(R.id.messages_list);
        assertEquals(2, list.getAdapter().getItemCount());
        Set<String> shown = new HashSet<>();
        for (int position = 0; position < 2; position++) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            assertEquals("Suggestion", row.<TextView>findViewById(R.id.list_item_message_title).getText().toString());
            shown.add(row.<TextView>findViewById(R.id.list_item_message_content).getText().toString());
        }
        assertEquals(sent, shown);
    }

    /** The phone's contacts (number to name), as the contacts app answers a phone-number query. */
    public static class PhoneContacts extends ContentProvider {
        static final Map<String, String> sRows = new LinkedHashMap<>();

        @Override
        public Cursor query(Uri _uri, String[] _projection, String _selection, String[] _args, String _order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Map.Entry<String, String> row : sRows.entrySet()) {
                cursor.addRow(new Object[]{row.getValue(), row.getKey()});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri _uri) { return null; }
        @Override public Uri insert(Uri _uri, ContentValues _values) { return null; }
        @Override public int delete(Uri _uri, String _selection, String[] _args) { return 0; }
        @Override public int update(Uri _uri, ContentValues _values, String _selection, String[] _args) { return 0; }
    }

    @Test
    public void theContactsAreSentOnceThenOnlyTheNewOnes() throws Exception {
        PhoneContacts.sRows.clear();
        PhoneContacts.sRows.put("90000001", "Kossi");
        PhoneContacts.sRows.put("90000002", "Yawa");
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        runService(ContactsService.class);
        waitFor(() -> mServer.contactsOf("ama").size() == 2);

        // Later another Kossi and Afi are added on the phone: the next menu sends these two only.
        PhoneContacts.sRows.put("90000004", "Kossi");
        PhoneContacts.sRows.put("90000003", "Afi");
        Robolectric.buildActivity(MenuActivityStudent.class).setup();
        runService(ContactsService.class);
        waitFor(() -> menu.getPrefs().getContactsList().size() == 4);
        assertEquals(4, mServer.contactsOf("ama").size());
        assertEquals("Kossi", mServer.contactsOf("ama").get("90000004"));
    }

    @Test
    public void monitoringRefusesANonSubscribedTutorAndAnUnknownUsername() throws Exception {
        MenuActivityTutor menu = register("tutor", "kossi", "90223344", MenuActivityTutor.class);
        menu.findViewById(R.id.monitor_frame_t).performClick();
        assertEquals("Vous devez être abonné pour suivre un autre joueur.", ShadowToast.getTextOfLatestToast());

        subscribe(menu);
        MonitorActivity monitor = openMonitor(menu);
        monitor.findViewById(R.id.monitor_refresh).performClick();
        assertEquals("Veuillez d'abord choisir un joueur à suivre.", ShadowToast.getTextOfLatestToast());
        monitor.findViewById(R.id.monitor_player_list_btn).performClick();
        waitForToast("Vous n'avez pas encore envoyé d'invitations.");
        invite(monitor, "personne");
        waitForToast("ERREUR, l'invitation n'a pas pu être envoyée.");
    }
}
