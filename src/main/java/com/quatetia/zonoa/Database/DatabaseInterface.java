/*
 * Static helpers that read and write the app's ORMLite tables. Each helper takes the Dao to use as
 * its first argument, such as those returned by DatabaseManager's getters, and keeps no state of
 * its own. Writers loop over a list and call createOrUpdate once per row; any SQLException is
 * printed and swallowed, so the caller gets no sign of failure. Readers build an equality query on
 * one or two columns and copy the result into a new ArrayList. On SQLException most list readers
 * return an empty list, while the single-row readers and the two form-subject join readers can
 * return null.
 */
package com.quatetia.zonoa.Database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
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
import java.util.ArrayList;

public class DatabaseInterface {

    // Questions

    public static void writeQuestions(Dao<Questions, Integer> _questionsDao, ArrayList<Questions> _questionsList) {
        // Each row is written on its own with createOrUpdate, which inserts when no row has the
        // object's id and updates that row otherwise. A failing row is printed and skipped, so the
        // later rows are still written and the caller cannot tell that only part of the list was
        // stored. An empty list writes nothing.
        for(Questions questions : _questionsList) {
            try {
                _questionsDao.createOrUpdate(questions);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the questions whose is_general_knowledge column equals 1. If the query throws, the
     * empty list created first is returned instead.
     */
    public static ArrayList<Questions> questionsByIsGeneral(Dao<Questions, Integer> _questionsDao) {
        ArrayList<Questions> questionList = new ArrayList<>();
        try {
            questionList = new ArrayList<>(_questionsDao.queryBuilder().where().eq("is_general_knowledge", 1).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return questionList;
    }

    /**
     * Returns the first question whose id matches, or null on SQLException. When no row matches,
     * get(0) on the empty result throws IndexOutOfBoundsException, which this catch does not
     * handle, so callers must pass an id that exists.
     */
    public static Questions questionById(Dao<Questions, Integer> _questionsDao, int _questionId) {
        Questions question = null;

        try {
            question = new ArrayList<>(_questionsDao.queryBuilder().where().eq("id", _questionId).query()).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return question;
    }

    // Choices

    public static void writeChoices(Dao<Choices, Integer> _choicesDao, ArrayList<Choices> _choicesList) {
        // Same per-row createOrUpdate loop as writeQuestions: failures are printed and the
        // remaining choices are still written.
        for(Choices choice : _choicesList) {
            try {
                _choicesDao.createOrUpdate(choice);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every choice whose question_id equals the given id. An unknown id and a failed query
     * both give an empty list, so callers cannot tell the two apart.
     */
    public static ArrayList<Choices> choicesByQuestionId(Dao<Choices, Integer> _choicesDao, int _questionId) {
        ArrayList<Choices> arr;

        try {
            arr = new ArrayList<>(_choicesDao.queryBuilder().where().eq("question_id", _questionId).query());
        } catch (SQLException e) {
            e.printStackTrace();
            arr = new ArrayList<>();
        }
        return arr;
    }

    // QuestionFormSubjects

    public static void writeQuestionFormSubjects(Dao<QuestionFormSubjects, Integer> _questionFormSubjectsDao, ArrayList<QuestionFormSubjects> _questionFormSubjectList) {
        // Per-row createOrUpdate; one failing row does not stop the others.
        for(QuestionFormSubjects questionFormSubject : _questionFormSubjectList) {
            try {
                _questionFormSubjectsDao.createOrUpdate(questionFormSubject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is matched against class_discipline_id, not against the row's own id. Unlike
     * most list readers here, a failed query returns null rather than an empty list, so callers
     * need a null check.
     */
    public static ArrayList<QuestionFormSubjects> questionFormSubjects(Dao<QuestionFormSubjects, Integer> _questionFormSubjectsDao, int _formSubjectId) {
        ArrayList<QuestionFormSubjects> questionFormSubjectsList = null;

        try {
            questionFormSubjectsList = new ArrayList<>(_questionFormSubjectsDao.queryBuilder().where().eq("class_discipline_id", _formSubjectId).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return questionFormSubjectsList;
    }

    // Summaries

    public static void writeSummaries(Dao<Summaries, Integer> _summariesDao, ArrayList<Summaries> _summariesList) {
        // Per-row createOrUpdate, with errors printed and skipped as in the other writers.
        for(Summaries summary : _summariesList) {
            try {
                _summariesDao.createOrUpdate(summary);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same first-match lookup as questionById: null on SQLException, and IndexOutOfBoundsException
     * when no summary has the id.
     */
    public static Summaries summaryById(Dao<Summaries, Integer> _summariesDao, int _summaryId) {
        Summaries summary = null;

        try {
            summary = new ArrayList<>(_summariesDao.queryBuilder().where().eq("id", _summaryId).query()).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return summary;
    }

    // SummaryFormSubjects

    public static void writeSummaryFormSubjects(Dao<SummaryFormSubjects, Integer> _summaryFormSubjectsDao, ArrayList<SummaryFormSubjects> _summaryFormSubjectList) {
        // Per-row createOrUpdate; failures are printed and skipped.
        for(SummaryFormSubjects summaryFormSubject : _summaryFormSubjectList) {
            try {
                _summaryFormSubjectsDao.createOrUpdate(summaryFormSubject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches class_discipline_id, like questionFormSubjects, and also returns null when the query
     * throws.
     */
    public static ArrayList<SummaryFormSubjects> summaryFormSubjects(Dao<SummaryFormSubjects, Integer> _summaryFormSubjectsDao, int _formSubjectId) {
        ArrayList<SummaryFormSubjects> summaryFormSubjectsList = null;

        try {
            summaryFormSubjectsList = new ArrayList<>(_summaryFormSubjectsDao.queryBuilder().where().eq("class_discipline_id", _formSubjectId).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return summaryFormSubjectsList;
    }

    // FormSubjects

    public static void writeFormSubjects(Dao<FormSubjects, Integer> _formSubjectsDao, ArrayList<FormSubjects> _formSubjectsList) {
        // Per-row createOrUpdate; failures are printed and skipped.
        for(FormSubjects formSubject : _formSubjectsList) {
            try {
                _formSubjectsDao.createOrUpdate(formSubject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both conditions must hold: classe_id equals _formId and discipline_id equals _subjectId. If
     * several rows match, only the first in query order is returned. The result is null on
     * SQLException, and get(0) throws when nothing matches.
     */
    public static FormSubjects formSubject(Dao<FormSubjects, Integer> _formSubjectsDao, int _formId, int _subjectId) {
        FormSubjects formSubject = null;

        try {
            formSubject = new ArrayList<>(_formSubjectsDao.queryBuilder().where().eq("classe_id",_formId).and().eq("discipline_id", _subjectId).query()).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return formSubject;
    }

    /**
     * All form-subject rows for one classe_id with no restricted filter. Returns an empty list on
     * failure.
     */
    public static ArrayList<FormSubjects> formSubjectsByFormId(Dao<FormSubjects, Integer> _formSubjectsDao, int _formId) {
        ArrayList<FormSubjects> list;
        try {
            list = new ArrayList<>(_formSubjectsDao.queryBuilder().where().eq("classe_id", _formId).query());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * With _subscriber equal to 0, only rows whose restricted column is 0 are returned. Any other
     * value, such as 1 or -1, delegates to the two-argument overload and returns every row for the
     * form. For example, a form with rows whose restricted values are 0, 0 and 1 gives two rows
     * for 0 and three rows for 1.
     */
    public static ArrayList<FormSubjects> formSubjectsByFormId(Dao<FormSubjects, Integer> _formSubjectsDao, int _formId, int _subscriber) {

        if(_subscriber == 0) {
            try {
                return new ArrayList<>(_formSubjectsDao.queryBuilder().where().eq("classe_id", _formId).and().eq("restricted", 0).query());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            return formSubjectsByFormId(_formSubjectsDao, _formId);
        }
        // Reached only when the restricted-only query threw.
        return new ArrayList<>();
    }

    // Messages

    public static ArrayList<Messages> queryAllMessages(Dao<Messages, Integer> _messagesDao) {
        // Loads the whole messages table with queryForAll, or an empty list on failure.
        ArrayList<Messages> list;
        try {
            list = new ArrayList<>(_messagesDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns a list even though id is matched exactly, so it holds one message or none. It is
     * empty on failure.
     */
    public static ArrayList<Messages> messageForId(Dao<Messages, Integer> _messagesDao, int _id) {
        ArrayList<Messages> queryResults = new ArrayList<>();

        try {
            queryResults = new ArrayList<>(_messagesDao.queryBuilder().where().eq("id", _id).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return queryResults;
    }

    /**
     * Every message is set to unread before createOrUpdate. Rewriting a message that already
     * exists therefore also resets its stored read state.
     */
    public static void writeMessages(Dao<Messages, Integer> _messagesDao, ArrayList<Messages> _messagesList) {
        for (Messages message : _messagesList) {
            message.setIsRead(false);
            try {
                _messagesDao.createOrUpdate(message);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses create, not createOrUpdate, so this path only inserts. A failure is printed and
     * otherwise ignored.
     */
    public static void writeMessage(Dao<Messages, Integer> _messagesDao, Messages _message) {
        try {
            _messagesDao.create(_message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row with the object's id. A failure is both printed and logged under the tag zzz
     * with its message.
     */
    public static void updateMessage(Dao<Messages, Integer> _messagesDao, Messages _message) {
        try {
            _messagesDao.update(_message);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("zzz", "something wrong: " + e.getMessage());
        }
    }

    // Subjects

    public static Subjects subjectById(Dao<Subjects, Integer> _subjectsDao, int _subjectId) {
        // Same first-match lookup: null on SQLException, and an unknown id throws from get(0).
        Subjects subject = null;

        try {
            subject = new ArrayList<>(_subjectsDao.queryBuilder().where().eq("id", _subjectId).query()).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return subject;
    }

    public static void writeSubjects(Dao<Subjects, Integer> _subjectsDao, ArrayList<Subjects> _subjectsList) {
        // Per-row createOrUpdate; failures are printed and skipped.
        for(Subjects subject : _subjectsList) {
            try {
                _subjectsDao.createOrUpdate(subject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // Medias

    public static void writeMedias(Dao<Medias, Integer> _mediasDao, ArrayList<Medias> _mediasList) {
        // Per-row createOrUpdate; failures are printed and skipped.
        for(Medias media : _mediasList) {
            try {
                _mediasDao.createOrUpdate(media);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on SQLException. An id with no row throws IndexOutOfBoundsException from get(0)
     * instead.
     */
    public static Medias mediaForId(Dao<Medias, Integer> _mediasDao, int _id) {

        Medias medias;

        try {
            medias = new ArrayList<>(_mediasDao.queryBuilder().where().eq("id",_id).query()).get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            medias = null;
        }
        return medias;
    }

    public static void writeQuestionMedias(Dao<QuestionMedias, Integer> _questionMediasDao, ArrayList<QuestionMedias> _questionMediasList) {
        // Per-row createOrUpdate for question media links; failures are printed and skipped.
        for(QuestionMedias questionMedia : _questionMediasList) {
            try {
                _questionMediasDao.createOrUpdate(questionMedia);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All media links whose question_id matches, or an empty list on no match or failure.
     */
    public static ArrayList<QuestionMedias> questionMedias(Dao<QuestionMedias, Integer> _questionMediasDao, int _questionId) {
        ArrayList<QuestionMedias> arr;

        try {
            arr = new ArrayList<>(_questionMediasDao.queryBuilder().where().eq("question_id",_questionId).query());
        } catch (SQLException e) {
            e.printStackTrace();
            arr = new ArrayList<>();
        }
        return arr;
    }

    public static void writeSummaryMedias(Dao<SummaryMedias, Integer> _summaryMediasDao, ArrayList<SummaryMedias> _summaryMediasList) {
        // Per-row createOrUpdate for summary media links; failures are printed and skipped.
        for(SummaryMedias summaryMedia : _summaryMediasList) {
            try {
                _summaryMediasDao.createOrUpdate(summaryMedia);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All media links whose summary_id matches, or an empty list on no match or failure.
     */
    public static ArrayList<SummaryMedias> summaryMedias(Dao<SummaryMedias, Integer> _summaryMediasDao, int _summaryId) {
        ArrayList<SummaryMedias> arr;

        try {
            arr = new ArrayList<>(_summaryMediasDao.queryBuilder().where().eq("summary_id",_summaryId).query());
        } catch (SQLException e) {
            e.printStackTrace();
            arr = new ArrayList<>();
        }
        return arr;
    }

    /**
     * Narrows summaryMedias to rows whose number column equals _loc. For example, summary 7 at loc
     * 2 returns only rows with summary_id 7 and number 2. Several rows may come back if they share
     * that number.
     */
    public static ArrayList<SummaryMedias> summaryMediaAtLoc(Dao<SummaryMedias, Integer> _summaryMediasDao, int _summaryId, int _loc) {
        ArrayList<SummaryMedias> arr;

        try {
            arr = new ArrayList<>(_summaryMediasDao.queryBuilder().where().eq("summary_id",_summaryId).and().eq("number",_loc).query());
        } catch (SQLException e) {
            e.printStackTrace();
            arr = new ArrayList<>();
        }
        return arr;
    }
}
