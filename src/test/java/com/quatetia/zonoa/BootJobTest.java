package com.quatetia.zonoa;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.quatetia.zonoa.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootJobTest extends AppTestCase {

    /** The user answers the permission dialog with "allow". */
    private static void grantPermissions(BootActivity _boot) {
        assertTrue(Arrays.asList(shadowOf(_boot).getLastRequestedPermission().requestedPermissions).contains("android.permission.READ_CONTACTS"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BootActivity.permissionsList());
        int[] granted = new int[BootActivity.permissionsList().length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        _boot.onRequestPermissionsResult(0, BootActivity.permissionsList(), granted);
    }

    @Test
    public void firstUseDownloadsRolesClassesAndJobsThenOpensRegister() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();

        grantPermissions(boot);

        waitForNext(boot, RegisterActivity.class);
        PrefsManager prefs = boot.getPrefs();
        assertEquals(4, prefs.getUserTypes().size());
        assertTrue(prefs.getForms().size() > 0);
        assertTrue(prefs.getJobs().size() > 0);
    }

    @Test
    public void serverDownShowsTheErrorScreenAndRetryWorksOnceItIsUp() throws Exception {
        String url = mServer.getUrl();
        mServer.stop();
        final BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        grantPermissions(boot);

        final TextView message = boot.findViewById(R.id.error_screen_message);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boot.findViewById(R.id.error_screen).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(boot.getString(R.string.error_no_connexion), message.getText().toString());

        mServer = server.ZonoaServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        System.setProperty(ApiClient.URL_PROPERTY, mServer.getUrl());
        boot.findViewById(R.id.error_screen_retry_btn).performClick();

        waitForNext(boot, RegisterActivity.class);
    }

    @Test
    public void aReturningUserGoesToTheMenuOrToTheContentDownloadWhenItIsMissing() throws Exception {
        MenuActivityTutor menu = register("tutor", "yawa", "90778899", MenuActivityTutor.class);

        BootActivity again = Robolectric.buildActivity(BootActivity.class).setup().get();
        waitForNext(again, MenuActivityTutor.class);

        menu.getPrefs().setIsDatabase(false);
        BootActivity third = Robolectric.buildActivity(BootActivity.class).setup().get();
        waitForNext(waitForNext(third, InitializeActivity.class), MenuActivityTutor.class);
    }
}
