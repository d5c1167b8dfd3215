/*
 * Two-step screen for choosing what to play: a subject fragment, then a mode fragment, with the
 * title animated from fragmentTitles at fragmentBrowseIndex. Choices arrive as
 * SelectedSubjectEvent and SelectedModesEvent on EventBus and fill a GameData that starts with the
 * player id and level 1. A restricted subject for a non-subscriber stops at a toast; otherwise the
 * subject and its form-subject id are stored and the modes fragment opens. Choosing a mode copies
 * it into GameData and asks for confirmation, after which startGame opens the game activity for
 * the mode slug with GameData serialized in the bundle.
 */
package com.quatetia.zonoa;

import android.database.SQLException;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.quatetia.zonoa.Config.ConfigModeFragment;
import com.quatetia.zonoa.Config.ConfigSubjectFragment;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Models.Modes;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ConfigActivity extends BasicActivity {

    private ImageView backBtn;
    private TypeWriterFontView titleTextView;

    /**
     * Index into fragmentTitles: 0 for the subjects step, 1 for the modes step; raised in
     * showModesFragment and lowered on Back.
     */
    private int fragmentBrowseIndex = 0;
    private String[] fragmentTitles = {"MATIÈRES", "MODES"};

    private ConfigSubjectFragment subjectFragment;
    private ConfigModeFragment modesFragment;

    /**
     * Bundle key under which startGame places the serialized GameData.
     */
    public static String GAME_DATA_KEY = "game_data_key";
    private GameData mGameData;

    private DatabaseManager mDbManager;
    private Dao<FormSubjects, Integer> mFormSubjectsDao;
    private Dao<Subjects, Integer> mSubjectsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        subjectFragment = new ConfigSubjectFragment();
        modesFragment = new ConfigModeFragment();

        backBtn = (ImageView) findViewById(R.id.config_back);
        titleTextView = (TypeWriterFontView) findViewById(R.id.config_title);
        titleTextView.setCharacterDelay(getResources().getInteger(R.integer.typewriter_title));

        mGameData = new GameData();
        mGameData.setPlayerId(getPrefs().getUser().getUserInfos().getId());
        // The level is fixed at 1 for every game built here.
        mGameData.setLevelId(1);

        loadImages();
        setupDatabase();
        setUp();
        // This first fragment goes onto the back stack too, so a back stack of one entry means
        // only the subject list is showing.
        showFragment(subjectFragment, R.id.config_fragment_container);
    }

    @Override
    public void onBackPressed() {

        // From the modes step the index drops from 1 to 0 so the title returns to the first entry
        // while the fragment is popped.
        if (fragmentBrowseIndex > 0) {
            fragmentBrowseIndex--;
            titleTextView.animateText(fragmentTitles[fragmentBrowseIndex]);
        }

        // When only the subject fragment remains, Back leaves for the menu instead of popping that
        // last fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1){
            launchMenuActivity();
        } else {
            super.onBackPressed();
        }
    }

    public void loadImages() {

        ImageView mainBg = findViewById(R.id.config_background);
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);
        mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
    }

    private void setUp() {

        titleTextView.animateText(fragmentTitles[fragmentBrowseIndex]);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(getPopAnim());
                onBackPressed();
            }
        });
    }

    private void setupDatabase() {
        mDbManager = new DatabaseManager(this);

        // If the DAOs cannot be obtained they stay null, and the database lookups below receive
        // null DAOs.
        try {
            mFormSubjectsDao = mDbManager.getFormSubjectsDao();
            mSubjectsDao = mDbManager.getSubjectsDao();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private boolean updateSelectedSubject(Subjects _subject) {
        boolean turnPage = false;

        // The restriction check comes first; a restricted subject returns false so the modes step
        // is not shown.
        final boolean isRestricted = checkIsRestricted(_subject.getId());
        if (isRestricted) {
            Toast.makeText(this, "Contenu pour abonné uniquement!", Toast.LENGTH_SHORT).show();

        } else {

            mGameData.setSubject(_subject);
            // A null id marks the general-knowledge entry built in getSubjectsList, which has no
            // form-subject row.
            if (_subject.getId() == null) {
                mGameData.setFormSubjectId(null);
            } else {
                // Reads the student's form, so this path needs the stored user to carry student
                // info.
                final int studentForm = getPrefs().getUser().getUserInfos().getStudentInfo().getForm();
                final FormSubjects formSubject = DatabaseInterface.formSubject(mFormSubjectsDao, studentForm, _subject.getId());
                mGameData.setFormSubjectId(formSubject.getId());
            }

            turnPage = true;
        }

        return turnPage;
    }

    public ArrayList<Subjects> getSubjectsList() {

        ArrayList<Subjects> subjectsList = new ArrayList<>();

        // Subscribers get the general-knowledge entry at index 0, ahead of any form subjects.
        if (getPrefs().getUser().getUserInfos().getIsSubscriber() == 1) {
            subjectsList.add(0, new Subjects(null, "Culture Générale", "general"));
        }

        // Only students get subjects from their form; other user types get the general entry if
        // subscribed and otherwise an empty list.
        if (getPrefs().getUser().getUserInfos().getUserType().equals("student")) {

            final int formId = getPrefs().getUser().getUserInfos().getStudentInfo().getForm();
            final ArrayList<FormSubjects> formSubjectsList = DatabaseInterface.formSubjectsByFormId(mFormSubjectsDao, formId);

            for (FormSubjects formSubject : formSubjectsList) {
                subjectsList.add(DatabaseInterface.subjectById(mSubjectsDao, formSubject.getSubjectId()));
            }

        }

        return subjectsList;
    }

    public ArrayList<Modes> getModesList() {
        return getPrefs().getModes();
    }

    private boolean checkIsRestricted(Integer _subjectId) {

        boolean isRestricted = false;

        // Subscribers are never restricted; for others any non-zero restricted value on the
        // form-subject row counts as restricted.
        if (getPrefs().getUser().getUserInfos().getIsSubscriber() != 1) {
            FormSubjects formSubject = DatabaseInterface.formSubject(mFormSubjectsDao, getPrefs().getUser().getUserInfos().getStudentInfo().getForm(), _subjectId);
            isRestricted = (formSubject.getRestricted() == 0) ? false : true;
        }

        return isRestricted;
    }

    private void showModesFragment() {

        // The index is raised before animating so the title switches to the modes entry together
        // with the fragment.
        fragmentBrowseIndex++;
        titleTextView.animateText(fragmentTitles[fragmentBrowseIndex]);
        showFragment(modesFragment, R.id.config_fragment_container);
    }

    private void showStartDialog(){
        vibrate(getResources().getInteger(R.integer.default_vibration));
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Info", "Prêt?", "Oui", "Modifier");
        confirmDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                startGame();
            }

            @Override
            public void deny() {
                confirmDialog.close();
            }
        });

        confirmDialog.show(getSupportFragmentManager(), null);
    }

    private void startGame(){

        final Bundle bundle = new Bundle();
        // launchActivity also finishes this screen, so the bundle is the only way the choices
        // reach the next activity.
        bundle.putSerializable(GAME_DATA_KEY, mGameData);
        // The slug picks the game activity, with duel going to online setup; an unknown slug shows
        // an error toast and nothing is launched.
        switch (mGameData.getMode().getSlug()) {
            case "classique": {
                launchActivity(ClassicGameActivity.class, bundle);
                break;
            }

            case "sprint": {
                launchActivity(SprintGameActivity.class, bundle);
                break;
            }

            case "defi": {
                launchActivity(ChallengeGameActivity.class, bundle);
                break;
            }

            case "duel": {
                launchActivity(OnlineGameSetupActivity.class, bundle);
                break;
            }

            default:
                Toast.makeText(this, "Erreur, aucun mode sélectionné.", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Subscribe
    public void onSubjectSelected(SelectedSubjectEvent _selectedSubjectEvent) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Only a subject that passes the restriction check advances to the modes step.
        final boolean subject_selected = updateSelectedSubject(_selectedSubjectEvent.getSubject());
        if (subject_selected) {
            showModesFragment();
        }
    }

    @Subscribe
    public void onModeSelected(SelectedModesEvent _selectedModeEvent) {
        vibrate(getResources().getInteger(R.integer.default_vibration));
        // Besides the mode itself, its id and question count are copied into GameData before the
        // confirmation dialog opens.
        mGameData.setMode(_selectedModeEvent.getMode());
        mGameData.setModeId(_selectedModeEvent.getMode().getId());
        mGameData.setQuestionCount(_selectedModeEvent.getMode().getQuestionCount());
        showStartDialog();
    }

    /**
     * Event carrying the subject picked in the subject list, handled by onSubjectSelected.
     */
    public static class SelectedSubjectEvent {
        private Subjects mSubject;

        public SelectedSubjectEvent(Subjects _subj) {
            mSubject = _subj;
        }

        public Subjects getSubject() {
            return mSubject;
        }
    }

    /**
     * Event carrying the mode picked in the mode list, handled by onModeSelected.
     */
    public static class SelectedModesEvent {

        Modes mModes;

        public SelectedModesEvent(Modes _modes) {
            mModes = _modes;
        }

        public Modes getMode() {
            return mModes;
        }

    }

}
