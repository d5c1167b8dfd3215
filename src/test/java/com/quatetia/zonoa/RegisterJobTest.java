package com.quatetia.zonoa;

import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job-level tests of the register screen, run against the test server held in mServer. Each test
 * registers its own account(s) with register() before it logs in, recovers a password or hits a
 * refusal.
 */
public class RegisterJobTest extends AppTestCase {

    /** The register screen of an installed app that has no user logged in. */
    private static RegisterActivity registerScreen() {
        stopScreens();
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * An empty username or email leaves that field blank, so a caller picks which identifier the
     * login uses: "ama" with "" logs in by username, "" with an email logs in by email.
     */
    private static void login(RegisterActivity _register, String _username, String _email, String _password) throws Exception {
        _register.findViewById(R.id.register_login).performClick();
        // The dialog only exists after the click has been processed, so the looper is idled before
        // clicking inside it.
        idle();
        clickInDialog(_register, "signin_dialog_tag", R.id.signin_form);
        type(_register, R.id.register_login_username, _username);
        type(_register, R.id.register_login_email, _email);
        type(_register, R.id.register_login_password, _password);
        _register.findViewById(R.id.register_login_next).performClick();
    }

    /** Asks for a recovery code with the recovery dialog. */
    private static void recover(RegisterActivity _register, String _phone) throws Exception {
        _register.findViewById(R.id.register_recover_password).performClick();
        idle();
        ((android.app.DialogFragment) _register.getFragmentManager().findFragmentByTag("recover_dialog_tag")).getDialog()
                .<android.widget.EditText>findViewById(R.id.dialog_recover_phone).setText(_phone);
        clickInDialog(_register, "recover_dialog_tag", R.id.dialog_recover_accept);
    }

    private static void resetPassword(RegisterActivity _register, String _code, String _password) {
        type(_register, R.id.form_recover_code, _code);
        type(_register, R.id.form_recover_password, _password);
        type(_register, R.id.form_recover_confirm_password, _password);
        _register.findViewById(R.id.form_recover_next).performClick();
    }

    @Test
    public void aStudentRegistersAndReachesTheStudentMenuWithTheContentDownloaded() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);

        Users user = menu.getPrefs().getUser();
        assertEquals("ama", user.getUserInfos().getUsername());
        assertEquals(1, user.getUserInfos().getStudentInfo().getForm());
        assertTrue(menu.getPrefs().getIsDatabase());
        assertEquals(4, menu.getPrefs().getModes().size());
        DatabaseManager db = new DatabaseManager(menu);
        assertTrue(db.getQuestionsDao().countOf() > 0);
        assertTrue(db.getChoicesDao().countOf() > 0);
        assertTrue(db.getFormSubjectsDao().countOf() > 0);
        db.close();
    }

    @Test
    public void aMemberRegistersToTheMemberMenuAndSettingsRefreshComesBackToIt() throws Exception {
        MenuActivityMember menu = register("member", "kofi", "90445566", MenuActivityMember.class);
        assertEquals("member", menu.getPrefs().getUser().getUserInfos().getUserType());

        menu.findViewById(R.id.menu_settings_m).performClick();
        idle();
        menu.findViewById(R.id.settings_refresh).performClick();

        // The inner wait is for the InitializeActivity started from the menu, and the outer wait
        // is for the member menu that InitializeActivity starts in turn.
        waitForNext(waitForNext(menu, InitializeActivity.class), MenuActivityMember.class);
    }

    @Test
    public void aUserLogsInWithTheirEmailAddress() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        Users user = menu.getPrefs().getUser();
        // The email is set on the server through the API, so the email login below depends on the
        // server's record rather than on anything typed in the register forms.
        assertTrue(ApiClient.getClient().create(ApiService.class).updateStudent(user.getAuthorization(),
                user.getUserInfos().getSlug(), "Ama", "Mensah", "ama", "ama@ecole.example", 1, "Lycée", "90112233")
                .execute().isSuccessful());

        RegisterActivity register = registerScreen();
        login(register, "", "ama@ecole.example", "secret1");

        // Login goes through InitializeActivity before the student menu opens.
        waitForNext(waitForNext(register, InitializeActivity.class), MenuActivityStudent.class);
        assertEquals("ama", register.getPrefs().getUser().getUserInfos().getUsername());
    }

    @Test
    public void aRecoveredPasswordLogsInAndAWrongCodeIsRefused() throws Exception {
        register("student", "ama", "90112233", MenuActivityStudent.class);
        RegisterActivity register = registerScreen();

        recover(register, "90112233");
        waitForToast("Un code de récupération a été envoyé au 90112233.");
        // Lets the work queued after the toast finish before the code is read and the reset form
        // is filled.
        idle();
        String code = mServer.lastRecoveryCode("90112233");
        // The wrong code must differ from the real one. It is "000000" unless the server happened
        // to issue exactly that, in which case "111111" is used.
        resetPassword(register, "000000".equals(code) ? "111111" : "000000", "nouveau1");
        waitForToast("Le code de récupération est invalide.");
        resetPassword(register, code, "nouveau1");
        waitForToast("Votre mot de passe a été réinitialisé.");

        RegisterActivity again = registerScreen();
        login(again, "ama", "", "nouveau1");
        waitForNext(waitForNext(again, InitializeActivity.class), MenuActivityStudent.class);
    }

    @Test
    public void theFormsRefuseWhatTheyCheck() throws Exception {
        RegisterActivity register = boot();
        register.findViewById(R.id.register_email).performClick();
        idle();
        clickInDialog(register, "signin_dialog_tag", R.id.signin_form);

        // Each press of next shows only the toast of the first failing check. The fields are
        // filled one by one so that every message below is reached in order.
        register.findViewById(R.id.form_next).performClick();
        assertEquals("Veuillez renseigner votre nom.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.form_lastname, "Mensah");
        type(register, R.id.form_firstname, "Ama");
        // Three characters, one short of the four-character minimum in the message.
        type(register, R.id.form_password, "abc");
        register.findViewById(R.id.form_next).performClick();
        assertEquals("Le mot de passe doit faire au moins 4 caractères.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.form_password, "secret1");
        type(register, R.id.form_confirm_password, "secret2");
        register.findViewById(R.id.form_next).performClick();
        assertEquals("Les mots de passe ne sont pas identiques.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.form_confirm_password, "secret1");
        // Refused with a country prefix. Six digits ("901122") are refused below, and eight
        // ("90112233") are accepted.
        type(register, R.id.form_phone, "+22890112233");
        register.findViewById(R.id.form_next).performClick();
        assertEquals("Le numéro ne doit pas comporter d'indicatif.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.form_phone, "901122");
        register.findViewById(R.id.form_next).performClick();
        assertEquals("Le numéro de téléphone est incorrect.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.form_phone, "90112233");
        register.findViewById(R.id.form_next).performClick();
        // Lets the player form replace the first form before its username is typed.
        idle();
        // A two-character username is refused with R.string.error_username.
        type(register, R.id.form_player_username, "am");
        register.findViewById(R.id.form_player_next).performClick();
        assertEquals(register.getString(R.string.error_username), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        register("student", "ama", "90112233", MenuActivityStudent.class);

        RegisterActivity register = registerScreen();
        // Reuses the first account's username and phone, so both refusals are shown, each as its
        // own toast.
        fillRegisterForms(register, "tutor", "ama", "90112233");
        waitForToast("Le pseudo ama est déjà utilisé.");
        waitForToast("Le numéro 90112233 est déjà utilisé.");

        login(register, "ama", "", "mauvais1");
        waitForToast("Identifiant ou mot de passe incorrect.");

        recover(register, "91000000");
        waitForToast("Aucun compte n'est associé au numéro 91000000.");

        // With the server stopped, the call fails to connect and the no-connection message is
        // expected.
        mServer.stop();
        login(registerScreen(), "ama", "", "secret1");
        waitForToast(register.getString(R.string.error_no_connexion));

        // A gateway in front of the server answers with its own HTML page instead of JSON.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", _exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            _exchange.sendResponseHeaders(502, page.length);
            _exchange.getResponseBody().write(page);
            _exchange.close();
        });
        gateway.start();
        // The client's base URL is pointed at the gateway through ApiClient.URL_PROPERTY.
        System.setProperty(ApiClient.URL_PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
        login(registerScreen(), "ama", "", "secret1");
        // The expected toast is "Bad Gateway", the wording of the 502 answer, even though the body
        // is not JSON.
        waitForToast("Bad Gateway");
        // A delay of 0 stops the gateway without waiting for open exchanges.
        gateway.stop(0);
    }

    @Test
    public void backOnTheRegisterScreenQuitsAfterConfirmation() throws Exception {
        RegisterActivity register = boot();

        register.onBackPressed();
        idle();
        // The confirm dialog is taken to be the last fragment added to the support fragment
        // manager.
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment)
                register.getSupportFragmentManager().getFragments().get(register.getSupportFragmentManager().getFragments().size() - 1);
        confirm.getDialog().findViewById(R.id.dialog_confirm_accept).performClick();

        assertTrue(register.isFinishing());
    }
}
