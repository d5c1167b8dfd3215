/*
 * Drives a browse of study summaries in three steps: a list of subjects, the summaries for a
 * chosen subject, then a single summary. Selections come in through two @Subscribe handlers.
 * onSubjectSelected checks access with checkIsRestricted, then either shows a toast or hands the
 * subject to SummariesListFragment through its arguments. onLessonSelected hands the lesson to
 * SummaryFragment, which is shown in a separate container. getSubjectsList and getSummariesList
 * build their results by chaining DAO lookups, so setupDatabase in onCreate must run before them.
 * The back button and the system back key share onBackPressed, which acts on the depth of the
 * fragment back stack.
 */
package com.quatetia.zonoa;

import android.database.SQLException;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.DatabaseManager;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.Database.Tables.SummaryFormSubjects;
import com.quatetia.zonoa.Database.Tables.SummaryMedias;
import com.quatetia.zonoa.Summaries.SubjectListFragment;
import com.quatetia.zonoa.Summaries.SummariesListFragment;
import com.quatetia.zonoa.Summaries.SummaryFragment;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Summaries Activity. <br/>
 * <br/>
 */
public class SummariesActivity extends BasicActivity {

    //region TYPE
    public static final String SUBJECT_BUNDLE_KEY = "SUBJ_BK";
    /**
     * Bundle keys under which the selected subject and lesson are passed as Serializable fragment
     * arguments.
     */
    public static final String LESSON_BUNDLE_KEY = "LESS_BK";
    //endregion

    //region MEMBERS
    SubjectListFragment mSubjectListFragment;

    /**
     * Created once in onCreate and reused for every selection, which is why the arguments are
     * merged rather than replaced.
     */
    SummariesListFragment mSummariesListFragment;

    SummaryFragment mSummaryFragment;

    /**
     * onDestroy releases the ORMLite helper only while this is non-null.
     */
    private DatabaseManager mDbManager;

    //region DAO
    private Dao<Subjects, Integer> mSubjectsDao;

    /**
     * All DAOs are filled by setupDatabase; an SQLException there leaves the failing DAO and every
     * later one null.
     */
    private Dao<Summaries, Integer> mSummariesDao;

    private Dao<SummaryFormSubjects, Integer> mSummaryFormSubjectsDao;

    private Dao<FormSubjects, Integer> mFormSubjectsDao;

    protected Dao<Medias, Integer> mMediasDao;

    protected Dao<SummaryMedias, Integer> mSummaryMediasDao;
    //endregion

    //region WIDGET
    private TypeWriterFontView titleTextView;

    private ImageView backBtn;
    //endregion

    //endregion

    //region ACTIVITY BASE IMPLEMENTATION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The widgets looked up below must exist in this layout, and they must be found before
        // setUp uses them.
        setContentView(R.layout.activity_read_lessons);

        mSubjectListFragment = new SubjectListFragment();
        mSummariesListFragment = new SummariesListFragment();
        mSummaryFragment = new SummaryFragment();

        backBtn = (ImageView) findViewById(R.id.read_lessons_back);
        titleTextView = (TypeWriterFontView) findViewById(R.id.read_lessons_header_title);
        // Sets a per-character delay of 30 for the typewriter-style title animation.
        titleTextView.setCharacterDelay(30);

        loadImages();
        // The DAOs must exist before any fragment can ask for lists, so this runs before the first
        // fragment is shown.
        setupDatabase();
        setUp();

        //  Show subjects list as first fragment
        showFragment(mSubjectListFragment, R.id.read_lessons_list_fragment_container);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if (mDbManager != null) {
            // Nulling the manager keeps the release from happening twice.
            OpenHelperManager.releaseHelper();
            mDbManager = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry, the stack is left as is and the student menu is launched
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            launchActivity(MenuActivityStudent.class);

        // With two entries, popping returns to the subject list, so the title is reset to the
        // subjects heading.
        if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
            super.onBackPressed();
            titleTextView.animateText("MATIÈRES");
        }

        // With three or more entries, back only pops; with zero entries, none of the three
        // branches runs and back does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 2) {
            super.onBackPressed();
        }
    }
    //endregion

    //region ACTIVITY IMPLEMENTATION
    /**
     * Loads all images views
     */
    public void loadImages() {
        ImageView mainBg = (ImageView) findViewById(R.id.read_lessons_background);
        Glide.with(this).load(R.drawable.main_bg).fitCenter().into(mainBg);

        //  Tint
        mainBg.setColorFilter(ContextCompat.getColor(this, R.color.bg_tint_grey));
    }

    /**
     * Initialize the database connection
     */
    private void setupDatabase() {
        //  Initialize the database manager
        mDbManager = new DatabaseManager(this);

        // Assignment order matters: if one getter throws, the remaining DAOs are never assigned,
        // and the error is only printed.
        try {
            //  Database DAO initialization
            mFormSubjectsDao = mDbManager.getFormSubjectsDao();
            mSummaryFormSubjectsDao = mDbManager.getSummaryFormSubjectsDao();
            mSubjectsDao = mDbManager.getSubjectsDao();
            mSummariesDao = mDbManager.getSummariesDao();
            mSummaryMediasDao = mDbManager.getSummaryMediasDao();
            mMediasDao = mDbManager.getMediasDao();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set up the header actions
     */
    private void setUp() {

        //  Header Text
        titleTextView.animateText("MATIÈRES");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popAnim is inherited from BasicActivity; the tap runs the same depth-based logic
                // as the system back key.
                backBtn.startAnimation(popAnim);
                onBackPressed();
            }
        });
    }

    /**
     * Retrieves the subjects tied to the user form
     * @return ArrayList(subjects)
     */
    public ArrayList<Subjects> getSubjectsList() {

        ArrayList<Subjects> subjectsList = new ArrayList<>();

        // Only users whose type is "student" get subjects; every other user type gets an empty
        // list.
        if (getPrefs().getUser().getUserInfos().getUserType().equals("student")) {

            int formId = getPrefs().getUser().getUserInfos().getStudentInfo().getForm();

            // Subjects come in the order formSubjectsByFormId returns the form's FormSubjects
            // rows, with one subjectById lookup per row.
            ArrayList<FormSubjects> formSubjectsList = DatabaseInterface.formSubjectsByFormId(mFormSubjectsDao, formId);

            for (FormSubjects formSubject : formSubjectsList) {
                subjectsList.add(DatabaseInterface.subjectById(mSubjectsDao, formSubject.getSubjectId()));
            }
        }

        return subjectsList;
    }

    /**
     * Retrieves the summaries tied to a subject
     * @param _subject
     * @return ArrayList(summaries)
     */
    public ArrayList<Summaries> getSummariesList(Subjects _subject) {

        ArrayList<Summaries> summariesList = new ArrayList<>();

        //  Get the user form
        int studentForm = getPrefs().getUser().getUserInfos().getStudentInfo().getForm();

        //  FormSubjects db entries => list of available subjects for a form
        int formSubjectId = DatabaseInterface.formSubject(mFormSubjectsDao, studentForm, _subject.getId()).getId();
        // The chain runs from form and subject to a single FormSubjects id, then to its
        // SummaryFormSubjects links, and then to one Summaries lookup per link.
        ArrayList<SummaryFormSubjects> summaryFormSubjectsList = DatabaseInterface.summaryFormSubjects(mSummaryFormSubjectsDao, formSubjectId);

        for (SummaryFormSubjects summaryFormSubjects : summaryFormSubjectsList) {
            summariesList.add(DatabaseInterface.summaryById(mSummariesDao, summaryFormSubjects.getSummaryId()));
        }

        return summariesList;
    }

    /**
     * Checks wether a subject is available restricted for a student form
     * @param _subjectId
     * @return true if restricted, false otherwise
     */
    private boolean checkIsRestricted(int _subjectId) {

        //  Is user a subscriber ?
        boolean isRestricted = true;

        // Only an isSubscriber value of exactly 1 skips the check. With any other value, the
        // form's FormSubjects row decides: for example, isSubscriber 0 and getRestricted 2 give
        // true, while getRestricted 0 gives false.
        if (!(getPrefs().getUser().getUserInfos().getIsSubscriber() == 1)) {
            //  No
            FormSubjects formSubject = DatabaseInterface.formSubject(mFormSubjectsDao, getPrefs().getUser().getUserInfos().getStudentInfo().getForm(), _subjectId);
            isRestricted = !(formSubject.getRestricted() == 0);
        } else {
            //   Yes
            isRestricted = false;
        }

        return isRestricted;
    }

    /**
     * Open the summaries list view
     * @param _subject
     */
    private void showSummariesListFragment(Subjects _subject){

        //  Update the header title
        titleTextView.animateText(_subject.getName());

        //  Send subject to fragment
        Bundle bundle = new Bundle();
        // The subject must be Serializable, since it travels through the Bundle.
        bundle.putSerializable(SUBJECT_BUNDLE_KEY, _subject);

        // A fresh bundle is set only the first time. After that, putAll overwrites the subject key
        // in the existing arguments, which avoids calling setArguments again on a fragment that
        // may already be added.
        if (mSummariesListFragment.getArguments() == null) {
            mSummariesListFragment.setArguments(bundle);
        } else {
            mSummariesListFragment.getArguments().putAll(bundle);
        }

        //  Show the summary list fragment
        showFragment(mSummariesListFragment, R.id.read_lessons_list_fragment_container);
    }
    //endregion

    //region EVENT
    public static class SelectedSubjectEvent {

        /**
         * Payload for the subject-selection event that onSubjectSelected receives.
         */
        Subjects mSubject;

        public SelectedSubjectEvent(Subjects _subj) {
            mSubject = _subj;
        }

        public Subjects getSubject() {
            return mSubject;
        }

    }

    public static class SelectedLessonEvent {

        /**
         * Payload for the lesson-selection event that onLessonSelected receives.
         */
        Summaries mLesson;

        public SelectedLessonEvent(Summaries _lesson) {
            mLesson = _lesson;
        }

        public Summaries getLesson() {
            return mLesson;
        }

    }
    //endregion

    //region LISTENER
    @Subscribe
    public void onSubjectSelected(SelectedSubjectEvent _selectedSubjectEvent) {
        //  Vibration on tap
        vibrate(getResources().getInteger(R.integer.default_vibration));

        //  Check if subject is restricted
        if (checkIsRestricted(_selectedSubjectEvent.getSubject().getId())) {
            // A restricted subject produces only a toast; the summaries list is not opened.
            Toast.makeText(this, "Contenu pour abonné uniquement!", Toast.LENGTH_SHORT).show();
        } else {
            // The same SummariesListFragment instance is shown again, now with this subject in its
            // arguments.
            showSummariesListFragment(_selectedSubjectEvent.getSubject());
        }
    }

    @Subscribe
    public void onLessonSelected(SelectedLessonEvent _selectedLessonEvent) {

        //  Vibration on tap
        vibrate(getResources().getInteger(R.integer.default_vibration));

        //  Send selected lesson for fragment
        Bundle bundle = new Bundle();
        // The lesson must be Serializable to travel through the Bundle.
        bundle.putSerializable(LESSON_BUNDLE_KEY, _selectedLessonEvent.getLesson());

        // Same merge pattern as showSummariesListFragment: setArguments only when no bundle exists
        // yet, otherwise putAll replaces the lesson key.
        if (mSummaryFragment.getArguments() == null) {
            mSummaryFragment.setArguments(bundle);
        } else {
            mSummaryFragment.getArguments().putAll(bundle);
        }

        //  Show Reading Fragment
        showFragment(mSummaryFragment, R.id.read_lessons_fragment_container);
    }
    //endregion
}
