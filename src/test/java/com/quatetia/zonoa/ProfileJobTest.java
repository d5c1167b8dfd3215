package com.quatetia.zonoa;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quatetia.zonoa.Database.Models.Jobs;
import com.quatetia.zonoa.Database.Models.UserInfos;
import com.quatetia.zonoa.network.ApiClient;
import com.quatetia.zonoa.network.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs of the profile screens for the three account kinds, editing through the server
 * and reading the result back from the screen and the stored user.
 */
public class ProfileJobTest extends AppTestCase {

    /** The gallery's provider: a picked image's row gives its file, from the cache dir, as DATA. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri _uri, String[] _columns, String _s, String[] _a, String _o) {
            // The row has one value, so the caller must ask for exactly one column. MatrixCursor
            // refuses a row of any other length.
            MatrixCursor cursor = new MatrixCursor(_columns);
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), _uri.getLastPathSegment()).getPath()});
            return cursor;
        }
        @Override public String getType(Uri _uri) { return "image/png"; }
        @Override public Uri insert(Uri _uri, ContentValues _values) { return null; }
        @Override public int delete(Uri _uri, String _s, String[] _a) { return 0; }
        @Override public int update(Uri _uri, ContentValues _values, String _s, String[] _a) { return 0; }
    }

    /** Clicks a profile button and answers the support dialog it opens. */
    private static Dialog open(Activity _menu, int _button) throws Exception {
        _menu.findViewById(_button).performClick();
        idle();
        List<Fragment> fragments = ((BasicActivity) _menu).getSupportFragmentManager().getFragments();
        // The dialog is taken from the last fragment added, so the click must open a
        // DialogFragment last.
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    private static void edit(Activity _menu, int _button, String _value) throws Exception {
        Dialog dialog = open(_menu, _button);
        dialog.<EditText>findViewById(R.id.dialog_edit_value).setText(_value);
        // There is no idle after accepting, because callers wait for the server's answer through a
        // text or a toast.
        dialog.findViewById(R.id.dialog_edit_accept).performClick();
    }

    private static Dialog choose(Activity _menu, int _button, int _position) throws Exception {
        Dialog dialog = open(_menu, _button);
        // The position indexes the spinner. For a student's class, 1 gives "5ème", stored as 2.
        dialog.<Spinner>findViewById(R.id.dialog_spinner_spinner).setSelection(_position);
        dialog.findViewById(R.id.dialog_spinner_accept).performClick();
        return dialog;
    }

    private static Dialog password(Activity _menu, String _current, String _new, String _confirm) throws Exception {
        Dialog dialog = open(_menu, R.id.profile_password_edit);
        dialog.<EditText>findViewById(R.id.dialog_edit_password_current).setText(_current);
        dialog.<EditText>findViewById(R.id.dialog_edit_password_new).setText(_new);
        dialog.<EditText>findViewById(R.id.dialog_edit_password_confirm).setText(_confirm);
        dialog.findViewById(R.id.dialog_edit_password_accept).performClick();
        // Returned so a caller can check whether it stays open after a refusal.
        return dialog;
    }

    private static String text(Activity _menu, int _id) {
        return ((TextView) _menu.findViewById(_id)).getText().toString();
    }

    private static void waitForText(final Activity _menu, final int _id, final String _text) throws Exception {
        waitFor(() -> _text.equals(text(_menu, _id)));
    }

    private static UserInfos stored(Activity _menu) {
        return ((BasicActivity) _menu).getPrefs().getUser().getUserInfos();
    }

    @Test
    public void aStudentEditsClassFieldsAndPasswordThroughTheServer() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        menu.findViewById(R.id.profile_frame).performClick();
        idle();
        assertEquals("6ème", text(menu, R.id.profile_form));

        choose(menu, R.id.profile_form_edit, 1);
        waitForText(menu, R.id.profile_form, "5ème");

        int[][] fields = {{R.id.profile_fname_edit, R.id.profile_fname}, {R.id.profile_lname_edit, R.id.profile_lname},
                {R.id.profile_username_edit, R.id.profile_username}, {R.id.profile_email_edit, R.id.profile_email},
                {R.id.profile_phone_edit, R.id.profile_phone}, {R.id.profile_school_edit, R.id.profile_school}};
        String[] values = {"Afi", "Koffi", "afi", "afi@ecole.example", "90998877", "Lycée de Tokoin"};
        // Each edit waits for its view before the next one starts, so no two server updates
        // overlap.
        for (int i = 0; i < fields.length; i++) {
            edit(menu, fields[i][0], values[i]);
            waitForText(menu, fields[i][1], values[i]);
        }
        UserInfos user = stored(menu);
        assertEquals("afi@ecole.example", user.getEmail());
        assertEquals("Lycée de Tokoin", user.getStudentInfo().getSchool());
        // The edits after the class change keep the new class.
        assertEquals(2, user.getStudentInfo().getForm());
        assertEquals("5ème", text(menu, R.id.profile_form));

        password(menu, "secret1", "nouveau1", "nouveau1");
        waitForToast("Mot de passe mis à jour avec succès.");
        // Logging in with the new password shows it changed on the server, not only on the device.
        assertTrue(ApiClient.getClient().create(ApiService.class).loginUser(null, "afi", "nouveau1").execute().isSuccessful());
    }

    @Test
    public void aTutorEditsTheJobAndRefreshesFromTheServer() throws Exception {
        MenuActivityTutor menu = register("tutor", "kodjo", "90223344", MenuActivityTutor.class);
        menu.findViewById(R.id.profile_frame_t).performClick();
        idle();

        choose(menu, R.id.profile_job_edit, 1);
        waitForText(menu, R.id.profile_job, "Parent d'élève");
        // Spinner position 1 is stored as job 2.
        assertEquals(2, stored(menu).getTutorInfo().getJob());

        // Changed elsewhere, then refreshed.
        UserInfos user = stored(menu);
        // Changed on the server directly, so only the refresh can bring the new last name to the
        // screen.
        assertTrue(ApiClient.getClient().create(ApiService.class).updateTutor(menu.getPrefs().getUser().getAuthorization(),
                user.getSlug(), "Kodjo", "Agbeko", "kodjo", null, "90223344", 2).execute().isSuccessful());
        menu.findViewById(R.id.profile_refresh).performClick();
        waitForText(menu, R.id.profile_lname, "Agbeko");
        assertEquals("Agbeko", stored(menu).getLastname());
    }

    @Test
    public void aMembersJobIsShownAndPreselectedFromTheMemberInfo() throws Exception {
        MenuActivityMember menu = register("member", "kofi", "90445566", MenuActivityMember.class);
        menu.findViewById(R.id.profile_frame_m).performClick();
        idle();

        choose(menu, R.id.profile_job_edit, 2);
        waitForText(menu, R.id.profile_job, "Étudiant");
        assertEquals(3, stored(menu).getMemberInfo().getJob());

        Dialog again = open(menu, R.id.profile_job_edit);
        // Position 2 was stored as job 3, and reopening the dialog preselects that id.
        assertEquals(3, ((Jobs) again.<Spinner>findViewById(R.id.dialog_spinner_spinner).getSelectedItem()).getId());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndShown() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        // Registered under the "media" authority of the URI returned below.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // An 8 by 8 PNG in the cache dir, where Gallery resolves the picked name.
        try (FileOutputStream out = new FileOutputStream(new File(menu.getCacheDir(), "photo.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        menu.findViewById(R.id.profile_frame).performClick();
        idle();
        final ImageView picture = menu.findViewById(R.id.profile_picture);
        final Drawable before = picture.getDrawable();

        menu.findViewById(R.id.profile_picture_edit).performClick();
        Intent pick = shadowOf(menu).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/photo.png")));
        idle();
        List<Fragment> fragments = menu.getSupportFragmentManager().getFragments();
        ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.dialog_confirm_accept).performClick();

        waitForToast(menu.getString(R.string.toast_update_profile_picture));
        // The file is kept under files/User by its picked name.
        assertEquals("photo.png", menu.getPrefs().getProfilePicture());
        assertTrue(new File(menu.getFilesDir(), "User/photo.png").exists());
        // Compared by reference: the view must get a new drawable.
        waitFor(() -> picture.getDrawable() != before);

        menu.findViewById(R.id.profile_refresh).performClick();
        // Medias stay null until the refresh fetches them.
        waitFor(() -> stored(menu).getUserMedias() != null);
        assertTrue(stored(menu).getUserMedias().get(0).getMedia().getPath().endsWith("photo.png"));
    }

    @Test
    public void theServersAndTheDialogsRefusalsAreShown() throws Exception {
        MenuActivityStudent menu = register("student", "ama", "90112233", MenuActivityStudent.class);
        // A second account takes the username "kofi", so the edit to it is refused.
        assertTrue(ApiClient.getClient().create(ApiService.class).registerStudent(null, "Kofi", "Mensah", "kofi", null,
                "secret1", "secret1", "90445566", 1).execute().isSuccessful());
        menu.findViewById(R.id.profile_frame).performClick();
        idle();

        edit(menu, R.id.profile_username_edit, "kofi");
        waitForToast(menu.getString(R.string.error_user_infos));
        assertEquals("ama", text(menu, R.id.profile_username));
        // The refused username is not sent again with the next edit.
        edit(menu, R.id.profile_fname_edit, "Afi");
        waitForText(menu, R.id.profile_fname, "Afi");
        assertEquals("ama", stored(menu).getUsername());

        password(menu, "mauvais1", "nouveau1", "nouveau1");
        waitForToast(menu.getString(R.string.error_update_password));
        Dialog mismatch = password(menu, "secret1", "nouveau1", "nouveau2");
        waitForToast("Erreur : Les mots de passe ne correspondent pas.");
        // Mismatched new passwords keep the dialog open.
        assertTrue(mismatch.isShowing());
    }
}
