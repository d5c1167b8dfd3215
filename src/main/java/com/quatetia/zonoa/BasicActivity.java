/*
 * Abstract base activity that loads a button-click animation, the vibrator service and a
 * PrefsManager in onCreate, then offers subclasses shared helpers for fragment navigation,
 * launching activities, services, the browser and email, vibration, the version code, a blocking
 * progress dialog and routing to a menu by user type. Between onResume and onStop it is registered
 * on the default EventBus, so a posted VibrateEvent reaches onVibrate, which vibrates only when
 * the stored preference allows it; subclass @Subscribe methods get events in that same window.
 */
package com.quatetia.zonoa;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BasicActivity extends AppCompatActivity {

    /**
     * Log tag shared with subclasses, for example in BootActivity's network failure log.
     */
    public static final String LOGTAG = "ZZZ";
    public static String USER_DIRECTORY = "User";
    /**
     * Null until onCreate has run; getPopAnim hands out this single instance.
     */
    protected Animation popAnim;
    protected Vibrator vibrator;

    private ProgressDialog pDialog;

    /**
     * Created in onCreate, so vibrate, getPrefs and launchMenuActivity need onCreate to have run
     * first.
     */
    private PrefsManager mPrefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        mPrefsManager = new PrefsManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard matters because onResume runs again after a pause without a stop, and EventBus
        // throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means events posted while the activity is hidden are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Event carrying a vibration length in milliseconds, handled by onVibrate while the activity
     * is registered.
     */
    public static class VibrateEvent {

        private int mDuration;

        public VibrateEvent(int _duration) {
            mDuration = _duration;
        }

        public int getDuration() {
            return mDuration;
        }
    }

    @Subscribe
    public void onVibrate(VibrateEvent _vibrateEvent) {
        vibrate(_vibrateEvent.getDuration());
    }

    public void showFragment(Fragment _fragment, int _containerId) {

        // Skipping a fragment that is already visible stops repeated taps from piling duplicate
        // entries onto the back stack.
        if (!_fragment.isVisible()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            ft.replace(_containerId, _fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void clearAllFragments() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Pops up to and including the oldest entry, which empties the whole back stack; with no
        // entries nothing happens.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing instance of the target, and finish()
     * drops this one so Back does not return to it.
     */
    public void launchActivity(Class activityClass) {
        final Intent intent = new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void launchActivity(Class activityClass, Bundle _bundle) {
        final Intent intent = new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras travel with the intent, which is how ConfigActivity passes its serialized
        // GameData to the game screens.
        intent.putExtras(_bundle);
        startActivity(intent);
        finish();
    }

    public void launchService(Class _serviceClass) {
        final Intent intent = new Intent(this, _serviceClass);
        startService(intent);
    }

    public void launchBrowser(String _url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
        // Starting only when some app resolves the intent avoids an ActivityNotFoundException;
        // otherwise the call does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void composeEmail(String[] _email, String _subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, _email);
        intent.putExtra(Intent.EXTRA_SUBJECT, _subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Duration is in milliseconds and the call is silently ignored when vibrations are turned off
     * in the preferences.
     */
    public void vibrate(int _vibrationDuration) {

        if (mPrefsManager.getVibrations()) {
            vibrator.vibrate(_vibrationDuration);
        }
    }

    public Animation getPopAnim() {
        return popAnim;
    }

    public PrefsManager getPrefs() {
        return mPrefsManager;
    }

    public int getVersionCode() {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public void showProgressDialog(String _message) {

        // Each call builds a new dialog and replaces pDialog, so closeProgressDialog dismisses
        // only the one stored most recently.
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it with Back; closeProgressDialog must be
        // called.
        pDialog.setCancelable(false);
        pDialog.setMessage(_message);
        pDialog.show();
    }

    public void closeProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Opens the menu for the stored user's type.
     */
    protected void launchMenuActivity() {

        // Needs a stored user; any type other than the three listed launches nothing and leaves
        // the current activity open.
        switch (getPrefs().getUser().getUserInfos().getUserType()) {
            case "student": {
                launchActivity(MenuActivityStudent.class);
                break;
            }

            case "tutor": {
                launchActivity(MenuActivityTutor.class);
                break;
            }

            case "member": {
                launchActivity(MenuActivityMember.class);
                break;
            }

            default:
                break;
        }
    }
}
