package com.quatetia.zonoa;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quatetia.zonoa.Database.Models.UserTypes;

import com.quatetia.zonoa.network.ApiClient;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.ZonoaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in on this machine, and helps wait for its replies
 * while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ZonoaServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = ZonoaServer.start(0);
        System.setProperty(ApiClient.URL_PROPERTY, mServer.getUrl());
    }

    @After
    public void stopServer() {
        stopScreens();
        mServer.stop();
    }

    /**
     * On a phone the screen under a new one, and those left at the end, are stopped, which takes
     * them off the EventBus; Robolectric leaves them resumed, so this does that part of the device.
     */
    protected static void stop(Activity _screen) {
        if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(_screen) == Stage.RESUMED) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(_screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(_screen);
        }
    }

    /** Stops every screen still shown. */
    protected static void stopScreens() {
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            stop(screen);
        }
    }

    /** Lets the main looper run until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> _condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!_condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String _text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(_text);
            }
        });
    }

    /**
     * Waits until the activity starts another one, and starts that one over it as the device
     * would. The permission dialog's own intent is skipped.
     */
    protected static <T extends Activity> T waitForNext(final Activity _from, Class<T> _type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                do {
                    next[0] = shadowOf(_from).getNextStartedActivity();
                } while (next[0] != null && next[0].getComponent() == null);
                return next[0] != null;
            }
        });
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(_type.getName()));
        stop(_from);
        return Robolectric.buildActivity(_type, next[0]).setup().get();
    }

    /** Lets this much time pass on the main looper, running what falls due. */
    protected static void pass(Duration _time) {
        shadowOf(Looper.getMainLooper()).idleFor(_time);
    }

    /** Lets the main looper run for a moment (fragment transactions, animations). */
    protected static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the EditText with this id. */
    protected static void type(Activity _activity, int _id, String _text) {
        ((EditText) _activity.findViewById(_id)).setText(_text);
    }

    /** Clicks a view of a platform dialog shown with this tag. */
    protected static void clickInDialog(Activity _activity, String _tag, int _id) throws Exception {
        ((DialogFragment) _activity.getFragmentManager().findFragmentByTag(_tag)).getDialog().findViewById(_id).performClick();
        idle();
    }

    /** A new install: boot, the user allows the permissions, and the register screen opens. */
    protected static RegisterActivity boot() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BootActivity.permissionsList());
        int[] granted = new int[BootActivity.permissionsList().length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        boot.onRequestPermissionsResult(0, BootActivity.permissionsList(), granted);
        return waitForNext(boot, RegisterActivity.class);
    }

    /** Fills the register form and the player form, as far as the player form's "next". */
    protected static void fillRegisterForms(RegisterActivity _register, String _type, String _username, String _phone) throws Exception {
        _register.findViewById(R.id.register_email).performClick();
        idle();
        clickInDialog(_register, "signin_dialog_tag", R.id.signin_form);
        type(_register, R.id.form_lastname, "Mensah");
        type(_register, R.id.form_firstname, "Ama");
        type(_register, R.id.form_phone, _phone);
        type(_register, R.id.form_password, "secret1");
        type(_register, R.id.form_confirm_password, "secret1");
        _register.findViewById(R.id.form_next).performClick();
        idle();
        Spinner types = _register.findViewById(R.id.form_player_usertype_spinner);
        for (int i = 0; i < types.getCount(); i++) {
            if (((UserTypes) types.getItemAtPosition(i)).getName().equals(_type)) {
                types.setSelection(i);
            }
        }
        type(_register, R.id.form_player_username, _username);
        _register.findViewById(R.id.form_player_next).performClick();
    }

    /** Registers another user on a new register screen of the same phone (the prefs keep one user). */
    protected static <T extends Activity> T registerAgain(String _type, String _username, String _phone, Class<T> _menu) throws Exception {
        stopScreens();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegisterForms(register, _type, _username, _phone);
        return waitForNext(waitForNext(register, InitializeActivity.class), _menu);
    }

    /**
     * Registers a new user of this type (password "secret1") from a new install, through the
     * content download, and answers the menu that opens.
     */
    protected static <T extends Activity> T register(String _type, String _username, String _phone, Class<T> _menu) throws Exception {
        RegisterActivity register = boot();
        fillRegisterForms(register, _type, _username, _phone);
        InitializeActivity initialize = waitForNext(register, InitializeActivity.class);
        return waitForNext(initialize, _menu);
    }
}
