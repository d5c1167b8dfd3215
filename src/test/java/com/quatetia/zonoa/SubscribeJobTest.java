package com.quatetia.zonoa;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.Subscribe.PaymentInfoDialog;
import com.quatetia.zonoa.Subscribe.SubscribeUserDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job-level tests of the subscription flow from each menu: request, payment choice, confirmation,
 * deletion and expiry.
 */
public class SubscribeJobTest extends AppTestCase {

    /** The shown fragment of this type in the menu, or null. */
    private static <T extends Fragment> T shown(BaseMenuActivity _menu, Class<T> _type) {
        for (Fragment fragment : _menu.getSupportFragmentManager().getFragments()) {
            // Fragments still held by the manager but not on screen are skipped. The first visible
            // match is returned.
            if (_type.isInstance(fragment) && fragment.isVisible()) {
                return _type.cast(fragment);
            }
        }
        return null;
    }

    /** Clicks the item at this position of the list screen on show (subscriptions, prices, payments). */
    private static void clickItem(BaseMenuActivity _menu, int _position) throws Exception {
        idle();
        RecyclerView list = _menu.findViewById(R.id.subscriptions_list);
        // The list is measured and laid out at a phone-sized 1080×1920, otherwise it lays out no
        // rows and no view holder is found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(_position).itemView.performClick();
        idle();
    }

    /**
     * From the menu's entry (the subscribe card, or the profile and its button), requests the first
     * subscription at its first price for yourself (_other null) or for the user named _other,
     * tries TMONEY (its information dialog only), pays with FLOOZ, and answers the confirm
     * screen's summary.
     */
    private static String request(final BaseMenuActivity _menu, String _other, int... _entry) throws Exception {
        // Entry views are clicked in the given order, such as the profile and then its
        // subscription button.
        for (int id : _entry) {
            _menu.findViewById(id).performClick();
            idle();
        }
        if (_other == null) {
            _menu.findViewById(R.id.subscribe).performClick();
        } else {
            _menu.findViewById(R.id.subscribe_user).performClick();
            idle();
            SubscribeUserDialog dialog = shown(_menu, SubscribeUserDialog.class);
            dialog.getView().<EditText>findViewById(R.id.dialog_subscribe_user_value).setText(_other);
            dialog.getView().findViewById(R.id.dialog_subscribe_user_accept).performClick();
        }
        // First subscription, then its first price, then the payment at row 1 (TMONEY), which only
        // opens its information dialog.
        clickItem(_menu, 0);
        clickItem(_menu, 0);
        clickItem(_menu, 1);
        PaymentInfoDialog info = shown(_menu, PaymentInfoDialog.class);
        assertEquals(_menu.getString(R.string.payment_info),
                info.getView().<TextView>findViewById(R.id.dialog_payment_text).getText().toString());
        info.getView().findViewById(R.id.dialog_payment_close).performClick();
        // Closing the TMONEY dialog must not have created a request.
        assertNull(_menu.getPrefs().getPendingSubscription().getSlug());
        // Row 0 is FLOOZ, which sends the request and opens the confirm screen once the server
        // answers.
        clickItem(_menu, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return _menu.findViewById(R.id.subscribe_confirm_hint) != null;
            }
        });
        return _menu.<TextView>findViewById(R.id.subscribe_confirm_hint).getText().toString();
    }

    /** Confirms on the confirm screen and waits for this toast. */
    private static void confirm(BaseMenuActivity _menu, String _toast) throws Exception {
        _menu.findViewById(R.id.subscribe_confirm_confirm).performClick();
        waitForToast(_toast);
        idle();
    }

    /** The user's subscriber flag as the server has it. */
    private static int serverSubscriber(String _username) throws Exception {
        // Logs in with the password that register() is expected to set ("secret1"), only to read
        // the server's subscriber flag.
        return ApiClient.getClient().create(ApiService.class).loginUser("Bearer null", _username, "secret1")
                .execute().body().getUser().getIsSubscriber();
    }

    @Test
    public void anUnpaidConfirmationKeepsTheRequestPending() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);

        // The student offer is 30 days for 1000 FCFA. The member offer below is 1500 FCFA.
        assertEquals("Abonnement Élève pour une durée de 30 Jours (1000 FCFA) pour ama",
                request(menu, null, R.id.suscribe_frame));
        // The server has not marked the request paid, so confirming fails and the request stays
        // pending.
        confirm(menu, "Echec, le paiement est toujours en cours.");

        assertNotNull(menu.getPrefs().getPendingSubscription().getSlug());
        assertEquals(0, menu.getPrefs().getUser().getUserInfos().getIsSubscriber());
        assertEquals(0, serverSubscriber("ama"));
        // The next menu start reopens the confirm screen of the request still pending.
        MenuActivityStudent again = Robolectric.buildActivity(MenuActivityStudent.class).setup().get();
        idle();
        assertNotNull(again.findViewById(R.id.subscribe_confirm_hint));
    }

    @Test
    public void aPaidSubscriptionOpensTheRestrictedSubjectAndCountsItsDays() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        request(menu, null, R.id.suscribe_frame);
        // Marks the request paid on the test server before confirming.
        mServer.markPaid(menu.getPrefs().getPendingSubscription().getSlug());

        confirm(menu, "Abonnement activé.");
        waitForToast(menu.getString(R.string.toast_update_profile));

        assertNull(menu.getPrefs().getPendingSubscription());
        assertEquals(1, menu.getPrefs().getUser().getUserInfos().getIsSubscriber());
        menu.findViewById(R.id.profile_frame).performClick();
        idle();
        assertEquals("Activé", menu.<TextView>findViewById(R.id.profile_subscription).getText().toString());

        // The next menu start counts the days left.
        ShadowToast.reset();
        MenuActivityStudent again = Robolectric.buildActivity(MenuActivityStudent.class).setup().get();
        // 30 days less a moment; 30 when a clock change falls within them.
        assertTrue(ShadowToast.showedToast("Abonnement : 29 jours restants.")
                || ShadowToast.showedToast("Abonnement : 30 jours restants."));

        again.findViewById(R.id.solo_play_frame).performClick();
        ConfigActivity config = waitForNext(again, ConfigActivity.class);
        idle();
        RecyclerView subjects = config.findViewById(R.id.config_subject_list);
        subjects.measure(0, 0);
        subjects.layout(0, 0, 1080, 1920);
        // After subscribing, Anglais at row 2 opens its mode list with no subscriber-only toast.
        assertEquals("Culture Générale", subjects.getChildAt(0).<TextView>findViewById(R.id.list_item_subject_text).getText().toString());
        assertEquals("Anglais", subjects.getChildAt(2).<TextView>findViewById(R.id.list_item_subject_text).getText().toString());
        subjects.getChildAt(2).performClick();
        idle();
        assertFalse(ShadowToast.showedToast("Contenu pour abonné uniquement!"));
        assertNotNull(config.findViewById(R.id.config_mode_list));
    }

    @Test
    public void anotherUserIsTheOneSubscribed() throws Exception {
        // Kofi is registered directly through the API, so he exists for the member to subscribe.
        ApiClient.getClient().create(ApiService.class).registerStudent("Bearer null", "Kofi", "Mensah", "kofi",
                "kofi@ecole.example", "secret1", "secret1", "90445566", 1).execute();
        MenuActivityMember menu = register("member", "ama", "90112233", MenuActivityMember.class);

        assertEquals("Abonnement Membre pour une durée de 30 Jours (1500 FCFA) pour kofi",
                request(menu, "kofi", R.id.suscribe_frame_m));
        mServer.markPaid(menu.getPrefs().getPendingSubscription().getSlug());
        confirm(menu, "Abonnement activé.");
        waitForToast(menu.getString(R.string.toast_update_profile));

        assertEquals(1, serverSubscriber("kofi"));
        assertEquals(0, serverSubscriber("ama"));
        // Only Kofi gets subscribed. Ama's own flag stays 0, both locally and on the server.
        assertEquals(0, menu.getPrefs().getUser().getUserInfos().getIsSubscriber());
    }

    @Test
    public void aPendingRequestIsDeleted() throws Exception {
        MenuActivityTutor menu = register("tutor", "ama", "90112233", MenuActivityTutor.class);
        request(menu, null, R.id.profile_frame_t, R.id.profile_subscription_btn);

        menu.findViewById(R.id.subscribe_confirm_delete).performClick();
        idle();
        shown(menu, ConfirmDialog.class).getView().findViewById(R.id.dialog_confirm_accept).performClick();
        idle();

        assertTrue(ShadowToast.showedToast("Demande d'abonnement supprimée."));
        assertNull(menu.getPrefs().getPendingSubscription());
        menu.findViewById(R.id.suscribe_frame_t).performClick();
        idle();
        menu.findViewById(R.id.subscribe_confirm).performClick();
        assertEquals("Aucune demande d'abonnement en attente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSubscriptionIsClearedForGood() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        Gson gson = new Gson();
        JsonObject user = gson.toJsonTree(menu.getPrefs().getUser()).getAsJsonObject();
        // The stored user is rewritten through its JSON form as a subscriber whose end date is
        // already past.
        user.getAsJsonObject("user_infos").addProperty("subscriber", 1);
        user.getAsJsonObject("user_infos").addProperty("subscriber_end_at", "2020-01-01 00:00:00");
        menu.getPrefs().setUser(gson.fromJson(user, Users.class));
        // A stored subscription is set so that its removal on expiry can be checked.
        menu.getPrefs().setSubscription(menu.getPrefs().getSubscriptions().get(0));

        ShadowToast.reset();
        Robolectric.buildActivity(MenuActivityStudent.class).setup().get();
        assertTrue(ShadowToast.showedToast("Votre abonnement est épuisé."));
        assertEquals(0, menu.getPrefs().getUser().getUserInfos().getIsSubscriber());
        assertNull(menu.getPrefs().getSubscription());

        ShadowToast.reset();
        // A second start shows no expiry toast, so the expiry was cleared and is not handled
        // again.
        Robolectric.buildActivity(MenuActivityStudent.class).setup().get();
        assertFalse(ShadowToast.showedToast("Votre abonnement est épuisé."));
        assertEquals(0, menu.getPrefs().getUser().getUserInfos().getIsSubscriber());
    }
}
