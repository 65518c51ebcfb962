/*
 * Keeps survey answers as a map from question id to an ordered list of answer ids, persisted in
 * SharedPreferences as one JSON object string. Each answer method first loads the stored JSON into
 * memory once; mutations then change the in-memory map, write the whole map back as JSON and
 * notify every registered listener with the question id. Reads return copies, so callers cannot
 * alter the stored lists.
 */
package rendaria;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesSurveyStore implements SurveyAnswerStore {

    static final String SURVEY_PREFS_NAME = "dynamic_screen_survey_manager";
    private static final String KEY_QUESTION_ID_TO_ANSWER_IDS = "question_id_to_answer_ids";
    private final SharedPreferences preferences;
    private final Map<String, List<String>> answersByQuestion = new HashMap<>();
    private final List<AnswerChangeListener> listeners = new ArrayList<>();
    /**
     * Set after the first load; from then on memory is the source of truth, and this class only
     * writes the preferences, never rereading them.
     */
    private boolean loaded = false;

    public SharedPreferencesSurveyStore(final SharedPreferences preferences) {
        NullChecks.requireNonNull(preferences);

        this.preferences = preferences;
    }

    /**
     * Throws IllegalStateException wrapping the JSONException when the text is not an object or
     * any value is not an array; e.g. {"q1":["a"]} yields q1 mapped to [a].
     */
    private static Map<String, List<String>> parseAnswers(final String jsonString) {
        final Map<String, List<String>> answersByQuestion = new HashMap<>();
        try {
            final JSONObject jsonAnswersByQuestion = new JSONObject(jsonString);
            final Iterator<String> keysIterator = jsonAnswersByQuestion.keys();
            String currentQuestionId;
            List<String> answerList;
            while (keysIterator.hasNext()) {
                currentQuestionId = keysIterator.next();
                answerList = new ArrayList<>();

                final JSONArray jsonAnswerList = jsonAnswersByQuestion.getJSONArray(currentQuestionId);
                for (int i = 0; i < jsonAnswerList.length(); ++i) {
                    answerList.add(jsonAnswerList.getString(i));
                }
                answersByQuestion.put(currentQuestionId, answerList);
            }

            return answersByQuestion;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void addListener(final AnswerChangeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public void setAnswer(final String questionId, final String answerId) {
        // Loading first keeps the later save from overwriting stored entries for other questions
        // with a partial map.
        loadAnswers();

        // Replaces any earlier answers with a one-element list: ["a1","a2"] set to "a3" becomes
        // ["a3"].
        final List<String> answerIds = new ArrayList<>();
        answerIds.add(answerId);
        answersByQuestion.put(questionId, answerIds);

        saveAnswers();
        // Listeners run synchronously on the caller's thread, after apply() has been called.
        for (final AnswerChangeListener listener : listeners) {
            listener.onAnswersChanged(questionId);
        }
    }

    @Override
    public void addAnswer(final String questionId, final String answerId) {
        loadAnswers();

        // A missing or null entry is delegated to setAnswer, which starts a fresh list, persists
        // and notifies.
        if (!answersByQuestion.containsKey(questionId)) {
            setAnswer(questionId, answerId);
            return;
        }

        final List<String> answerIds = answersByQuestion.get(questionId);
        if (answerIds == null) {
            setAnswer(questionId, answerId);
            return;
        }

        // move the answer to the end of the list, without duplicates
        answerIds.remove(answerId);
        // For example, ["a","b","c"] plus "b" becomes ["a","c","b"], and plus "d" becomes
        // ["a","b","c","d"].
        answerIds.add(answerId);
        answersByQuestion.put(questionId, answerIds);

        saveAnswers();
        for (final AnswerChangeListener listener : listeners) {
            listener.onAnswersChanged(questionId);
        }
    }

    @Override
    public void removeListener(final AnswerChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<String> getAnswers(final String questionId) {
        loadAnswers();

        // avoid exposing internal structure but still give a safe list
        if (!answersByQuestion.containsKey(questionId)) {
            return new ArrayList<>();
        }

        final List<String> answerIds = answersByQuestion.get(questionId);
        if (answerIds == null) {
            return new ArrayList<>();
        }

        return new ArrayList<>(answerIds);
    }

    @Override
    public void removeAnswer(final String questionId, final String answerId) {
        loadAnswers();

        if (!answersByQuestion.containsKey(questionId)) {
            return;
        }

        final List<String> answerIds = answersByQuestion.get(questionId);
        if (answerIds == null) {
            return;
        }

        // Removes only the first occurrence; the question keeps its list even when it becomes
        // empty, so it is saved as [] and listeners are notified even if the answer was absent.
        answerIds.remove(answerId);
        answersByQuestion.put(questionId, answerIds);

        saveAnswers();
        for (final AnswerChangeListener listener : listeners) {
            listener.onAnswersChanged(questionId);
        }
    }

    private void loadAnswers() {
        if (loaded) {
            return;
        }

        this.answersByQuestion.putAll(parseAnswers(preferences.getString(KEY_QUESTION_ID_TO_ANSWER_IDS, "{}")));
        loaded = true;
    }

    private void saveAnswers() {
        // apply() updates the preferences in memory at once and writes to disk asynchronously, so
        // no write error reaches this class.
        this.preferences.edit().putString(KEY_QUESTION_ID_TO_ANSWER_IDS, serializeAnswers(this.answersByQuestion)).apply();
    }

    private static String serializeAnswers(final Map<String, List<String>> answersByQuestion) {
        final JSONObject jsonAnswersByQuestion = new JSONObject();

        for (final String questionId : answersByQuestion.keySet()) {
            final List<String> answerList = answersByQuestion.get(questionId);

            // Null lists are left out of the JSON rather than written as null.
            if (answerList == null) {
                continue;
            }

            final JSONArray jsonAnswerList = new JSONArray();
            for (final String answerId : answerList) {
                jsonAnswerList.put(answerId);
            }

            try {
                jsonAnswersByQuestion.put(questionId, jsonAnswerList);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        return jsonAnswersByQuestion.toString();
    }
}
