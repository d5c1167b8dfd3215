/*
 * Owns the SQLite database file through ORMLite's OrmLiteSqliteOpenHelper and hands out one cached
 * Dao per table. It builds the eleven tables on first open, and drops and rebuilds all of them
 * whenever the schema version rises. Each getter creates its Dao on first call with getDao and
 * keeps it in a field. close clears every field before the helper closes, so a getter called
 * afterwards fetches a new Dao. Checked java.sql.SQLException from getDao is rethrown as the
 * unchecked android.database.SQLException, so callers are not forced to catch it.
 */
package com.quatetia.zonoa.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.Messages;
import com.quatetia.zonoa.Database.Tables.QuestionFormSubjects;
import com.quatetia.zonoa.Database.Tables.QuestionMedias;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.Database.Tables.SummaryFormSubjects;
import com.quatetia.zonoa.Database.Tables.SummaryMedias;

import java.sql.SQLException;

public class DatabaseManager extends OrmLiteSqliteOpenHelper {
    /**
     * Name of the file the helper opens in the app's database directory. Changing it makes the
     * helper open a different, empty file rather than reuse the existing data.
     */
    private static final String DATABASE_NAME = "quatetia.db";

    /**
     * Compared against the version stored in the file. When it is higher, onUpgrade runs and
     * deletes every row in every table, including messages' read state, so raising it wipes all
     * local data.
     */
    private static final int DATABASE_VERSION = 65;

    /**
     * Lazily filled Dao cache, one field per table. null means the Dao has not been fetched yet or
     * was cleared by close.
     */
    private Dao<Questions, Integer> mQuestionsDao = null;
    private Dao<Choices, Integer> mChoicesDao = null;
    private Dao<Messages, Integer> mMessagesDao = null;
    private Dao<FormSubjects, Integer> mFormSubjectsDao = null;
    private Dao<QuestionFormSubjects, Integer> mQuestionFormSubjectsDao = null;
    private Dao<Summaries, Integer> mSummariesDao = null;
    private Dao<SummaryFormSubjects, Integer> mSummaryFormSubjectsDao = null;
    private Dao<Subjects, Integer> mSubjectsDao = null;
    private Dao<Medias, Integer> mMediasDao = null;
    private Dao<QuestionMedias, Integer> mQuestionMediasDao = null;
    private Dao<SummaryMedias, Integer> mSummaryMediasDao = null;

    /**
     * Database constructor
     * @param context Context - the context the DB is created in
     */
    public DatabaseManager(Context context) {
        // The null argument means no custom cursor factory is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the database tables - called when database doesn't exist
     * @param db SQLiteDatabase
     * @param connectionSource ConnectionSource
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {
            // Creates one table per entity class from its ORMLite annotations. createTable, unlike
            // createTableIfNotExists, fails when the table already exists, so this must only run
            // on an empty schema, as a first open or the drop-all in onUpgrade provides.
            TableUtils.createTable(connectionSource, Questions.class);
            TableUtils.createTable(connectionSource, Choices.class);
            TableUtils.createTable(connectionSource, Messages.class);
            TableUtils.createTable(connectionSource, FormSubjects.class);
            TableUtils.createTable(connectionSource, QuestionFormSubjects.class);
            TableUtils.createTable(connectionSource, SummaryFormSubjects.class);
            TableUtils.createTable(connectionSource, Summaries.class);
            TableUtils.createTable(connectionSource, Subjects.class);
            TableUtils.createTable(connectionSource, Medias.class);
            TableUtils.createTable(connectionSource, QuestionMedias.class);
            TableUtils.createTable(connectionSource, SummaryMedias.class);

        } catch (SQLException e) {
            Log.e(DatabaseManager.class.getName(), "Unable to create databases", e);
            // Thrown on, so the open fails and the version is not recorded; the next open tries again.
            throw new RuntimeException(e);
        }
    }

    /**
     * Called when database version has been incremented
     * @param db Database
     * @param connectionSource ConnectionSource
     * @param oldVersion Integer: old version
     * @param newVersion Integer: new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Every table is dropped with ignoreErrors set to true, so a table missing from the
            // old schema does not stop the drop-all. oldVersion is not consulted, so any upgrade,
            // such as 64 to 65 or 10 to 65, discards all rows in the same way.
            TableUtils.dropTable(connectionSource, Questions.class, true);
            TableUtils.dropTable(connectionSource, Choices.class, true);
            TableUtils.dropTable(connectionSource, Messages.class, true);
            TableUtils.dropTable(connectionSource, FormSubjects.class, true);
            TableUtils.dropTable(connectionSource, QuestionFormSubjects.class, true);
            TableUtils.dropTable(connectionSource, SummaryFormSubjects.class, true);
            TableUtils.dropTable(connectionSource, Summaries.class, true);
            TableUtils.dropTable(connectionSource, Subjects.class, true);
            TableUtils.dropTable(connectionSource, Medias.class, true);
            TableUtils.dropTable(connectionSource, QuestionMedias.class, true);
            TableUtils.dropTable(connectionSource, SummaryMedias.class, true);

            // Rebuilds the empty schema from the current classes. A RuntimeException thrown by
            // onCreate is not an SQLException, so it passes this catch untouched and fails the
            // upgrade as it is.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            // If a drop throws, it is thrown on, so the upgrade is rolled back and the new version is
            // not recorded; the next open tries the upgrade again.
            Log.e(DatabaseManager.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * closes the connection
     */
    @Override
    public void close() {
        // Clearing the cached Daos before super.close() means each getter calls getDao again on
        // its next use rather than returning a Dao obtained before the close.
        mQuestionsDao = null;
        mChoicesDao = null;
        mMessagesDao = null;
        mFormSubjectsDao = null;
        mQuestionFormSubjectsDao = null;
        mSummaryFormSubjectsDao = null;
        mSummariesDao = null;
        mSubjectsDao = null;
        mMediasDao = null;
        mQuestionMediasDao = null;
        mSummaryMediasDao = null;
        super.close();
    }

    /**
     *
     * @return Dao<Questions, Integer> QuestionsDao
     * @throws android.database.SQLException
     */
    public Dao<Questions, Integer> getQuestionsDao() throws android.database.SQLException {
        // getDao is only called while the field is null, so repeated calls return the same
        // instance until close resets it.
        if(mQuestionsDao == null) {
            try {
                mQuestionsDao = getDao(Questions.class);
            } catch (SQLException e) {
                // Wraps the error in the unchecked Android SQLException, keeping the message and
                // the original exception as cause.
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mQuestionsDao;
    }

    /**
     *
     * @return Dao<Choices, Integer> ChoicesDao
     * @throws android.database.SQLException
     */
    public Dao<Choices, Integer> getChoicesDao() throws android.database.SQLException {
        // Same lazy fetch and exception wrapping as getQuestionsDao.
        if(mChoicesDao == null) {
            try {
                mChoicesDao = getDao(Choices.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mChoicesDao;
    }

    /**
     *
     * @return Dao<Messages, Integer> MessagesDao
     * @throws android.database.SQLException
     */
    public Dao<Messages, Integer> getMessagesDao() throws android.database.SQLException {
        // Same lazy fetch. This Dao is what the message helpers read, insert and update.
        if(mMessagesDao == null) {
            try {
                mMessagesDao = getDao(Messages.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mMessagesDao;
    }

    /**
     *
     * @return Dao<FormSubjects, Integer> FormSubjectsDao
     * @throws android.database.SQLException
     */
    public Dao<FormSubjects, Integer> getFormSubjectsDao() throws android.database.SQLException {
        // Same lazy fetch; used for the form-subject lookups that filter on classe_id,
        // discipline_id and restricted.
        if(mFormSubjectsDao == null) {
            try {
                mFormSubjectsDao = getDao(FormSubjects.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mFormSubjectsDao;
    }

    /**
     *
     * @return Dao<QuestionFormSubjects, Integer> QuestionFormSubjectsDao
     * @throws android.database.SQLException
     */
    public Dao<QuestionFormSubjects, Integer> getQuestionFormSubjectsDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for the question-to-form-subject table.
        if(mQuestionFormSubjectsDao == null) {
            try {
                mQuestionFormSubjectsDao = getDao(QuestionFormSubjects.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mQuestionFormSubjectsDao;
    }

    /**
     *
     * @return Dao<SummaryFormSubjects, Integer> SummaryFormSubjectsDao
     * @throws android.database.SQLException
     */
    public Dao<SummaryFormSubjects, Integer> getSummaryFormSubjectsDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for the summary-to-form-subject table.
        if(mSummaryFormSubjectsDao == null) {
            try {
                mSummaryFormSubjectsDao = getDao(SummaryFormSubjects.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mSummaryFormSubjectsDao;
    }

    /**
     *
     * @return Dao<Summaries, Integer> SummariesDao
     * @throws android.database.SQLException
     */
    public Dao<Summaries, Integer> getSummariesDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for summaries.
        if(mSummariesDao == null) {
            try {
                mSummariesDao = getDao(Summaries.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mSummariesDao;
    }

    /**
     *
     * @return Dao<Subjects, Integer> SubjectsDao
     * @throws android.database.SQLException
     */
    public Dao<Subjects, Integer> getSubjectsDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for subjects.
        if(mSubjectsDao == null) {
            try {
                mSubjectsDao = getDao(Subjects.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mSubjectsDao;
    }

    /**
     *
     * @return Dao<Medias, Integer> MediasDao
     * @throws android.database.SQLException
     */
    public Dao<Medias, Integer> getMediasDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for media rows.
        if(mMediasDao == null) {
            try {
                mMediasDao = getDao(Medias.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mMediasDao;
    }

    /**
     *
     * @return Dao<QuestionMedias, Integer> QuestionMediasDao
     * @throws android.database.SQLException
     */
    public Dao<QuestionMedias, Integer> getQuestionMediasDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for question media links.
        if(mQuestionMediasDao == null) {
            try {
                mQuestionMediasDao = getDao(QuestionMedias.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mQuestionMediasDao;
    }

    /**
     *
     * @return Dao<SummaryMedias, Integer> SummaryMediasDao
     * @throws android.database.SQLException
     */
    public Dao<SummaryMedias, Integer> getSummaryMediasDao() throws android.database.SQLException {
        // Same lazy fetch and wrapping for summary media links; the result stays cached until
        // close.
        if(mSummaryMediasDao == null) {
            try {
                mSummaryMediasDao = getDao(SummaryMedias.class);
            } catch (SQLException e) {
                throw new android.database.SQLException(e.getMessage(), e);
            }
        }
        return mSummaryMediasDao;
    }
}
