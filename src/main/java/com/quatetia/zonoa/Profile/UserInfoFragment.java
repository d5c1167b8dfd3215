/*
 * Shows and edits the signed-in user's profile. onCreateView binds the views and reads the user
 * from the activity's prefs. fillItems then writes the values, filterItems hides cards by user
 * type, and setUp starts the title animation, loads the picture and attaches the click handlers.
 * Edit buttons open dialogs whose accept callbacks either change the held user through editEntry
 * and post an UpdateEvent, or post a separate event for the form, password or image upload on the
 * EventBus. A picked gallery image comes back through onActivityResult, which stores its file path
 * and asks for confirmation before posting the upload event. When a RefreshProfileFragmentEvent
 * arrives, the user is read again from prefs, and a true value redraws the screen.
 */
package com.quatetia.zonoa.Profile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.BasicActivity;
import com.quatetia.zonoa.Database.Models.Forms;
import com.quatetia.zonoa.Database.Models.Jobs;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.Database.Models.Users;
import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.MenuActivityStudent;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.FontView;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoFragment extends EventFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult in launchImagePicker. onActivityResult only
     * handles a result carrying this code, so any other code falls into its no-image branch.
     */
    private static final int SELECT_PICTURE_REQUESTCODE = 200;

    /**
     * File-system path of the last picked image. onActivityResult sets it just before
     * showConfirmDialog, and that dialog's accept callback reads it when posting the upload event.
     */
    private String mSelectedImagePath;

    /**
     * Working copy of the user taken from prefs. editEntry changes it in place before posting it,
     * and onRefreshFragment replaces it with a fresh read.
     */
    private Users mUser;

    private ImageView profilePictureIv;
    private ImageView backBtn;
    private ImageView refreshBtn;
    private TypeWriterFontView fragmentTitle;
    private ImageView editProfilePicture;
    private ImageView subscribeBtn;
    private FontView subscribeTv;
    private ImageView emailBtn;
    private FontView emailTv;
    private ImageView phoneBtn;
    private FontView phoneTv;
    private ImageView fnameBtn;
    private FontView fnameTv;
    private ImageView lnameBtn;
    private FontView lnameTv;
    private ImageView unameBtn;
    private FontView unameTv;
    private ImageView formBtn;
    private FontView formTv;
    private ImageView schoolBtn;
    private FontView schoolTv;
    private ImageView jobBtn;
    private FontView jobTv;
    private ImageView passwordBtn;
    private FontView passwordTv;
    /**
     * Cards that filterItems hides depending on user type: the job card for students, and the form
     * and school cards for tutors and members.
     */
    private CardView jobFrame;
    private CardView schoolFrame;
    private CardView formFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_user_info, container, false);

        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.profile_title);
        profilePictureIv = (ImageView) rootView.findViewById(R.id.profile_picture);
        backBtn = (ImageView) rootView.findViewById(R.id.profile_back);
        refreshBtn = (ImageView) rootView.findViewById(R.id.profile_refresh);
        editProfilePicture = (ImageView) rootView.findViewById(R.id.profile_picture_edit);
        subscribeBtn = (ImageView) rootView.findViewById(R.id.profile_subscription_btn);
        subscribeTv = (FontView) rootView.findViewById(R.id.profile_subscription);
        fnameBtn = (ImageView) rootView.findViewById(R.id.profile_fname_edit);
        fnameTv = (FontView) rootView.findViewById(R.id.profile_fname);
        lnameBtn = (ImageView) rootView.findViewById(R.id.profile_lname_edit);
        lnameTv = (FontView) rootView.findViewById(R.id.profile_lname);
        unameBtn = (ImageView) rootView.findViewById(R.id.profile_username_edit);
        unameTv = (FontView) rootView.findViewById(R.id.profile_username);
        formBtn = (ImageView) rootView.findViewById(R.id.profile_form_edit);
        formTv = (FontView) rootView.findViewById(R.id.profile_form);
        schoolBtn = (ImageView) rootView.findViewById(R.id.profile_school_edit);
        schoolTv = (FontView) rootView.findViewById(R.id.profile_school);
        emailBtn = (ImageView) rootView.findViewById(R.id.profile_email_edit);
        emailTv = (FontView) rootView.findViewById(R.id.profile_email);
        phoneBtn = (ImageView) rootView.findViewById(R.id.profile_phone_edit);
        phoneTv = (FontView) rootView.findViewById(R.id.profile_phone);
        jobBtn = (ImageView) rootView.findViewById(R.id.profile_job_edit);
        jobTv = (FontView) rootView.findViewById(R.id.profile_job);
        passwordBtn = (ImageView) rootView.findViewById(R.id.profile_password_edit);
        passwordTv = (FontView) rootView.findViewById(R.id.profile_password);
        jobFrame = (CardView) rootView.findViewById(R.id.profile_job_frame);
        schoolFrame = (CardView) rootView.findViewById(R.id.profile_school_frame);
        formFrame = (CardView) rootView.findViewById(R.id.profile_form_frame);

        // This must be read before fillItems, which dereferences mUser's infos for every field.
        // The three calls below also need every view above to be bound already.
        mUser = ((BasicActivity) getActivity()).getPrefs().getUser();

        fillItems();
        filterItems();
        setUp();

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Every click, including one on an id the switch doesn't handle, first plays the pop
        // animation and posts a vibration event with the default duration from resources.
        v.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
        EventBus.getDefault().post(new BasicActivity.VibrateEvent(getActivity().getResources().getInteger(R.integer.default_vibration)));

        switch (v.getId()) {

            // The first six cases share the free-text dialog. The string tag is what editEntry
            // later switches on, and the second argument is the dialog title.
            case R.id.profile_fname_edit: {
                showEditDialog("firstname", "Prénom");
                break;
            }

            case R.id.profile_lname_edit: {
                showEditDialog("lastname", "Nom");
                break;
            }

            case R.id.profile_username_edit: {
                showEditDialog("username", "Pseudo");
                break;
            }

            case R.id.profile_email_edit: {
                showEditDialog("email", "E-mail");
                break;
            }

            case R.id.profile_phone_edit: {
                showEditDialog("phone", "Téléphone");
                break;
            }

            case R.id.profile_school_edit: {
                showEditDialog("school", "Établissement");
                break;
            }

            // Form and job use a list picker instead of free text, and the password has its own
            // dialog with three fields.
            case R.id.profile_form_edit: {
                showEditFormDialog("classe_id", "Classe");
                break;
            }

            case R.id.profile_job_edit: {
                showEditJobDialog("job", "Job");
                break;
            }

            case R.id.profile_password_edit: {
                showEditPasswordDialog();
                break;
            }

            case R.id.profile_subscription_btn: {
                // Same test as in fillItems. Only a user whose subscriber flag is 0 and who has no
                // stored subscription is sent to the subscribe screen. Anyone else goes to the
                // activity's subscription check, for example a flag of 1, or a flag of 0 with a
                // stored subscription.
                if (mUser.getUserInfos().getIsSubscriber() == 0 && ((BasicActivity) getActivity()).getPrefs().getSubscription() == null) {
                    EventBus.getDefault().post(new BaseMenuActivity.ShowSubscribeFragmentEvent());
                } else {
                    ((BaseMenuActivity) getActivity()).checkSubscription();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only an OK result for the picker's request code with non-null data goes on. A
            // cancelled pick or any other request shows the no-image toast instead.
            if (requestCode == SELECT_PICTURE_REQUESTCODE && resultCode == Activity.RESULT_OK && null != data) {

                Uri selectedImage = data.getData();
                // The picked content URI is queried for its DATA column to get a file path, rather
                // than keeping the URI itself.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                assert cursor != null;
                try {
                    // The first row is read, and its path goes into mSelectedImagePath for the
                    // confirm dialog's accept callback.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mSelectedImagePath = cursor.getString(columnIndex);

                    // The dialog is only shown here; the cursor is closed in finally, whether or
                    // not the path could be read.
                    showConfirmDialog();
                } finally {
                    cursor.close();
                }

            } else {
                Toast.makeText(getActivity(), "Aucune image sélectionnée", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Une erreur est survenue", Toast.LENGTH_LONG).show();
        }
    }

    private void fillItems() {

        // Subscription shows as off only when the user's subscriber flag is 0 and prefs hold no
        // subscription. Either one alone marks it active, with the green info icon.
        if (mUser.getUserInfos().getIsSubscriber() == 0 && ((BasicActivity) getActivity()).getPrefs().getSubscription() == null) {
            subscribeTv.setText("Désactivé");
            subscribeTv.setTextColor(getActivity().getResources().getColor(R.color.red));
            subscribeBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_subscribe));
            subscribeBtn.setColorFilter(getActivity().getResources().getColor(R.color.red));
        } else {
            subscribeTv.setText("Activé");
            subscribeTv.setTextColor(getActivity().getResources().getColor(R.color.green));
            subscribeBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_about));
            subscribeBtn.setColorFilter(getActivity().getResources().getColor(R.color.green));
        }

        fnameTv.setText(mUser.getUserInfos().getFirstname());
        lnameTv.setText(mUser.getUserInfos().getLastname());
        unameTv.setText(mUser.getUserInfos().getUsername());
        emailTv.setText(mUser.getUserInfos().getEmail());
        phoneTv.setText(mUser.getUserInfos().getPhone());
        // Form and job names are looked up by id in the lists from prefs. When no id matches, the
        // lookup returns null and the field gets null text.
        formTv.setText(getFormName());
        schoolTv.setText(mUser.getUserInfos().getStudentInfo().getSchool());
        jobTv.setText(getJobName());
        // The password is never shown; a fixed placeholder string stands in the field.
        passwordTv.setText(getString(R.string.password_placeholder));

    }

    /**
     * Maps a dialog tag to the matching setter on mUser, then posts the whole user in an
     * UpdateEvent. The post comes after the switch for any tag, so an unknown tag, or a job edit
     * for a student, still posts the user unchanged.
     */
    private void editEntry(String _tag, String _value) {

        switch (_tag) {
            case "firstname": {
                mUser.getUserInfos().setFirstname(_value);
                break;
            }

            case "lastname": {
                mUser.getUserInfos().setLastname(_value);
                break;
            }

            case "username": {
                mUser.getUserInfos().setUsername(_value);
                break;
            }

            case "email": {
                mUser.getUserInfos().setEmail(_value);
                break;
            }

            case "phone": {
                mUser.getUserInfos().setPhone(_value);
                break;
            }

            case "school": {
                mUser.getUserInfos().getStudentInfo().setSchool(_value);
                break;
            }

            // The job value arrives as text from String.valueOf in showEditJobDialog, so parseInt
            // reverses it; for example "3" becomes 3. It is stored on the tutor or member info
            // according to user type, and any other type changes nothing.
            case "job": {
                if (mUser.getUserInfos().getUserType().equals("tutor")) {
                    mUser.getUserInfos().getTutorInfo().setJob(Integer.parseInt(_value));
                } else if(mUser.getUserInfos().getUserType().equals("member")){
                    mUser.getUserInfos().getMemberInfo().setJob(Integer.parseInt(_value));
                }
                break;
            }
        }

        EventBus.getDefault().post(new BaseMenuActivity.UpdateEvent(mUser));
    }

    private void filterItems() {
        // User type is read from prefs again, which during onCreateView is the same source as
        // mUser. A type other than the three listed leaves every card visible.
        String userType = ((BasicActivity) getActivity()).getPrefs().getUser().getUserInfos().getUserType();
        switch (userType) {
            case "tutor": {
                formFrame.setVisibility(View.GONE);
                schoolFrame.setVisibility(View.GONE);
                break;
            }

            case "student": {
                jobFrame.setVisibility(View.GONE);
                break;
            }

            case "member": {
                formFrame.setVisibility(View.GONE);
                schoolFrame.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void setUp() {

        // The title types itself out one character at a time, with a delay of 15 between
        // characters.
        fragmentTitle.setCharacterDelay(15);
        fragmentTitle.animateText("PROFIL");

        loadProfilePicture();

        // The picture edit button has its own listener because it launches the picker instead of a
        // dialog. It also skips the vibration event that onClick posts.
        editProfilePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editProfilePicture.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                launchImagePicker();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });

        // Refresh only posts a request for fresh user infos. This fragment redraws its fields only
        // in onRefreshFragment, on a RefreshProfileFragmentEvent whose value is true.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBtn.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                EventBus.getDefault().post(new BaseMenuActivity.GetUserInfosEvent());
            }
        });

        // The remaining buttons share this fragment's onClick, which tells them apart by view id.
        subscribeBtn.setOnClickListener(this);
        fnameBtn.setOnClickListener(this);
        lnameBtn.setOnClickListener(this);
        unameBtn.setOnClickListener(this);
        emailBtn.setOnClickListener(this);
        phoneBtn.setOnClickListener(this);
        formBtn.setOnClickListener(this);
        schoolBtn.setOnClickListener(this);
        jobBtn.setOnClickListener(this);
        passwordBtn.setOnClickListener(this);

    }

    private void launchImagePicker() {
        // ACTION_PICK on the external images URI opens a gallery picker, whose answer comes back
        // to onActivityResult under SELECT_PICTURE_REQUESTCODE.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SELECT_PICTURE_REQUESTCODE);
    }

    private void showEditDialog(final String _tag, String _title) {

        // The tag is final so the anonymous callback can pass it to editEntry. Accept applies the
        // value and closes the dialog; deny only dismisses it, leaving mUser as it was.
        final EditDialog editDialog = EditDialog.newInstance(_title, "Editer ", "Valider", "Annuler");

        editDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                editEntry(_tag, editDialog.getValue());
                editDialog.close();
            }

            @Override
            public void deny() {
                editDialog.getDialog().dismiss();
            }
        });
        editDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showEditPasswordDialog() {

        final EditPasswordDialog editPasswordDialog = EditPasswordDialog.newInstance("", "", "Valider", "Annuler");

        editPasswordDialog.setInterface(new EasyDialogInterface() {

            @Override
            public void accept() {

                // The dialog closes only when the new and confirmation passwords match. On a
                // mismatch a toast is shown and the dialog stays open for another try. All three
                // values, the confirmation included, go into the event.
                if (editPasswordDialog.getNewPassword().equals(editPasswordDialog.getConfirmPassword())) {

                    EventBus.getDefault().post(new BaseMenuActivity.UpdatePasswordEvent(
                            editPasswordDialog.getCurrentPassword(),
                            editPasswordDialog.getNewPassword(),
                            editPasswordDialog.getConfirmPassword()));

                    editPasswordDialog.close();

                } else {
                    Toast.makeText(getActivity(), "Erreur : Les mots de passe ne correspondent pas.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deny() {
                editPasswordDialog.getDialog().dismiss();
            }
        });
        editPasswordDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showEditJobDialog(final String _tag, String _title) {

        // The current job is read from the member info for a member, from the tutor info
        // otherwise. The list of jobs comes from prefs.
        int currentJob = mUser.getUserInfos().getUserType().equals("member") ? mUser.getUserInfos().getMemberInfo().getJob() : mUser.getUserInfos().getTutorInfo().getJob();
        // The dialog gets the jobs list and the current job id so it can preselect it. Its value
        // is an int id, which accept turns into text for editEntry.
        ArrayList<Jobs> jobsList = ((BasicActivity) getActivity()).getPrefs().getJobs();

        final EditJobDialog editJobDialog = EditJobDialog.newInstance("", "", "Valider", "Annuler", jobsList, currentJob);

        editJobDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                editEntry(_tag, String.valueOf(editJobDialog.getValue()));
                editJobDialog.close();
            }

            @Override
            public void deny() {
                editJobDialog.getDialog().dismiss();
            }
        });
        editJobDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showEditFormDialog(final String _tag, String _title) {

        // Unlike the other edits, the chosen form id does not go through editEntry. It is posted
        // as an UpdateStudentFormEvent, so mUser keeps the old form until onRefreshFragment reads
        // the user again.
        int currentForm = mUser.getUserInfos().getStudentInfo().getForm();
        ArrayList<Forms> formsList = ((BasicActivity) getActivity()).getPrefs().getForms();

        final EditFormDialog editFormDialog = EditFormDialog.newInstance("", "", "Valider", "Annuler", formsList, currentForm);

        editFormDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                EventBus.getDefault().post(new MenuActivityStudent.UpdateStudentFormEvent(editFormDialog.getValue()));
                editFormDialog.close();
            }

            @Override
            public void deny() {
                editFormDialog.getDialog().dismiss();
            }
        });
        editFormDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showConfirmDialog() {

        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Modifier la photo de profil?", "Oui", "Non");

        confirmDialog.setInterface(new EasyDialogInterface() {

            @Override
            public void accept() {

                // Uses the path stored by onActivityResult, so this dialog must only be shown
                // after that field is set.
                EventBus.getDefault().post(new BaseMenuActivity.UploadImageEvent(mSelectedImagePath));

                confirmDialog.dismiss();
            }

            @Override
            public void deny() {
                confirmDialog.getDialog().dismiss();
            }
        });
        confirmDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSubscriptionDialog() {

        // Passes the stored subscription and the user's end date to the dialog. The subscription
        // may be null for a user who counts as active only through the subscriber flag.
        Subscriptions subscription = ((BasicActivity) getActivity()).getPrefs().getSubscription();

        SubscriptionDialog subscriptionDialog = SubscriptionDialog.newInstance(subscription, mUser.getUserInfos().getSubscriptionEndDate());

        subscriptionDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void loadProfilePicture() {

        // The local picture lives in the app's private files directory, under the user folder,
        // named by the file name kept in prefs.
        File userFolder = new File(getActivity().getFilesDir(), BasicActivity.USER_DIRECTORY);
        File image = new File(userFolder.getAbsolutePath() + "/" + ((BasicActivity) getActivity()).getPrefs().getProfilePicture());

        if (image.exists()) {
            // A signature keyed on the current time gives every load a new cache key. A picture
            // replaced under the same file name is therefore read again instead of served from
            // Glide's cache.
            Glide.with(getActivity())
                    .load(image)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .fitCenter()
                    .into(profilePictureIv);
        } else {
            // With no local file, the path of the first entry in the user's remote media list is
            // appended to the media host. The default picture shows until the remote image
            // arrives.
            if (((BasicActivity) getActivity()).getPrefs().getUser().getUserInfos().getUserMedias() != null) {
                String userMediaPath = ((BasicActivity) getActivity()).getPrefs().getUser().getUserInfos().getUserMedias().get(0).getMedia().getPath();
                Glide.with(getActivity())
                        .load("https://api.media-host.example" + userMediaPath)
                        .placeholder(R.drawable.default_profile_picture)
                        .fitCenter()
                        .into(profilePictureIv);
            } else {
                // This is reached when there is no local file and no remote media, so the view
                // keeps the default picture that the layout gives it.
                Toast.makeText(getActivity(), "NO LOCAL PP", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String getJobName() {
        ArrayList<Jobs> jobsList = ((BasicActivity) getActivity()).getPrefs().getJobs();
        int jobId = mUser.getUserInfos().getUserType().equals("member") ? mUser.getUserInfos().getMemberInfo().getJob() : mUser.getUserInfos().getTutorInfo().getJob();

        // Linear scan for the first job whose id matches. It returns null when the list has none,
        // and fillItems passes that to setText.
        for (Jobs j : jobsList) {

            if (j.getId() == jobId) {
                return j.getName();
            }
        }
        return null;
    }

    private String getFormName() {
        ArrayList<Forms> formsList = ((BasicActivity) getActivity()).getPrefs().getForms();
        int formId = mUser.getUserInfos().getStudentInfo().getForm();

        // Same lookup as getJobName, over the forms list with the student's form id.
        for (Forms f : formsList) {

            if (f.getId() == formId) {
                return f.getName();
            }
        }
        return null;
    }

    @Subscribe
    public void onRefreshFragment(BaseMenuActivity.RefreshProfileFragmentEvent _refreshFragmentEvent) {
        // The stored user is read again either way, so a rejected edit does not stay in mUser.
        // Only a true value redraws the fields and the picture.
        mUser = ((BasicActivity) getActivity()).getPrefs().getUser();
        if (_refreshFragmentEvent.getValue()) {
            fillItems();
            loadProfilePicture();
        }
    }

}
