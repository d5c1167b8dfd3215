package com.quatetia.zonoa.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.quatetia.zonoa.Database.Models.GameData;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Tables.FormSubjects;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.Messages;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.Database.Tables.Subjects;
import com.quatetia.zonoa.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data rules the jobs rest on, on Robolectric's real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private DatabaseManager mDb;

    @Before
    public void setUp() {
        mDb = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mDb.close();
    }

    private static <T> ArrayList<T> rows(Class<T> _type, String... _json) {
        ArrayList<T> list = new ArrayList<>();
        for (String json : _json) {
            list.add(new Gson().fromJson(json, _type));
        }
        return list;
    }

    private Set<String> tables() {
        Set<String> names = new HashSet<>();
        Cursor cursor = mDb.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    @Test
    public void everyTableIsCreatedAndRebuiltOnUpgrade() throws Exception {
        Set<String> expected = new HashSet<>(Arrays.asList("questions", "choices", "messages", "formsubjects",
                "questionformsubjects", "summaryformsubjects", "summaries", "subjects", "medias",
                "questionmedias", "summarymedias"));
        Dao<Medias, Integer> medias = mDb.getMediasDao();
        medias.createOrUpdate(new Gson().fromJson("{\"id\":3,\"name\":\"atom\",\"path\":\"/m/atom.png\"}", Medias.class));
        assertEquals("atom", medias.queryForId(3).getName());

        SQLiteDatabase db = mDb.getWritableDatabase();
        mDb.onUpgrade(db, mDb.getConnectionSource(), 64, 65);

        assertTrue(tables().toString(), tables().containsAll(expected));
        assertEquals(0, mDb.getMediasDao().countOf());
    }

    @Test
    public void restrictedFormSubjectsAreHiddenFromNonSubscribersOnly() {
        DatabaseInterface.writeFormSubjects(mDb.getFormSubjectsDao(), rows(FormSubjects.class,
                "{\"id\":1,\"classe_id\":2,\"discipline_id\":1,\"restricted\":0}",
                "{\"id\":2,\"classe_id\":2,\"discipline_id\":2,\"restricted\":1}",
                "{\"id\":3,\"classe_id\":5,\"discipline_id\":1,\"restricted\":0}"));

        ArrayList<FormSubjects> free = DatabaseInterface.formSubjectsByFormId(mDb.getFormSubjectsDao(), 2, 0);
        ArrayList<FormSubjects> all = DatabaseInterface.formSubjectsByFormId(mDb.getFormSubjectsDao(), 2, 1);

        assertEquals(1, free.size());
        assertEquals(1, free.get(0).getId());
        assertEquals(2, all.size());
    }

    @Test
    public void generalQuestionsAreTheOnesFlaggedGeneral() {
        DatabaseInterface.writeQuestions(mDb.getQuestionsDao(), rows(Questions.class,
                "{\"id\":1,\"question\":\"Capitale ?\",\"is_general_knowledge\":1}",
                "{\"id\":2,\"question\":\"2 + 2 ?\",\"is_general_knowledge\":0}"));

        ArrayList<Questions> general = DatabaseInterface.questionsByIsGeneral(mDb.getQuestionsDao());

        assertEquals(1, general.size());
        assertEquals(1, general.get(0).getId());
    }

    @Test
    public void writtenMessagesAreStoredUnread() throws Exception {
        ArrayList<Messages> messages = rows(Messages.class,
                "{\"id\":7,\"content\":\"Bienvenue\",\"read\":true,\"notification_type\":{\"id\":1,\"name\":\"Info\"}}");

        DatabaseInterface.writeMessages(mDb.getMessagesDao(), messages);

        Messages stored = mDb.getMessagesDao().queryForId(7);
        assertEquals("Bienvenue", stored.getContent());
        assertFalse(stored.isRead());
    }

    @Test
    public void savedScoresKeepOnlyTheirExposedFields() {
        GameData game = new GameData();
        game.setScore(8);
        game.setModeId(2);
        game.setSubject(new Subjects());
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());

        prefs.setScores(new GameDataList(new ArrayList<>(Arrays.asList(game))));

        GameData saved = prefs.getScores().getGameDataList().get(0);
        assertEquals(8, saved.getScore());
        assertEquals(2, saved.getModeId());
        assertNull(saved.getSubject());
    }
}
