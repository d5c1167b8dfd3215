/*
 * The start command's runner: not the app and not a test. It does the device's part only: it runs
 * the manifest's launcher activity (BootActivity) in Robolectric against the server stand-in (the
 * setting zonoa.api.url, by default this machine's port 8080), grants the permissions when the app
 * asks, as a user would, starts each activity the app asks for, lets the main looper run until the
 * screen settles, saves a PNG of each screen under target/ and prints the texts shown.
 */
package runner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetia.zonoa.BootActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class AppRunner {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {

        @Test
        public void run() throws Exception {
            Activity activity = Robolectric.buildActivity(BootActivity.class).setup().get();
            ShadowActivity.PermissionsRequest answered = null;
            for (int screen = 1; activity != null; screen++) {
                Intent next = settle(activity, answered);
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (next == null && isNew(request, answered)) {
                    answered = request;
                    System.out.println("Permissions granted: " + Arrays.toString(request.requestedPermissions));
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    next = settle(activity, answered);
                }
                String name = "target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png";
                save(activity.getWindow().getDecorView(), name);
                System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
                printTexts(activity.getWindow().getDecorView());
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                activity = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }

        /**
         * Runs the main looper for up to five seconds, or until the screen asks for permissions or
         * starts another activity, which it answers. The permission dialog's own intent is skipped.
         */
        private static Intent settle(Activity _activity, ShadowActivity.PermissionsRequest _answered) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && !isNew(shadowOf(_activity).getLastRequestedPermission(), _answered)) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent next = shadowOf(_activity).getNextStartedActivity(); next != null; next = shadowOf(_activity).getNextStartedActivity()) {
                    if (next.getComponent() != null) {
                        return next;
                    }
                }
            }
            return null;
        }

        private static boolean isNew(ShadowActivity.PermissionsRequest _request, ShadowActivity.PermissionsRequest _answered) {
            return _request != null && _request != _answered;
        }

        private static void save(View _view, String _file) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
            _view.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(_file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        private static void printTexts(View _view) {
            if (_view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (_view instanceof TextView && ((TextView) _view).getText().length() > 0) {
                System.out.println("  " + ((TextView) _view).getText());
            }
            if (_view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) {
                    printTexts(((ViewGroup) _view).getChildAt(i));
                }
            }
        }
    }
}
