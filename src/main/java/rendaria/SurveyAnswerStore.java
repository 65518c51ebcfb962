/*
 * Contract for storing per-question lists of answer ids, with replace, append and remove
 * operations, and listeners told which question's answers changed.
 */
package rendaria;

import java.util.List;

public interface SurveyAnswerStore {

    void addListener(final AnswerChangeListener listener);

    void setAnswer(final String questionId, final String answerId);

    void addAnswer(final String questionId, final String answerId);

    void removeListener(final AnswerChangeListener listener);

    List<String> getAnswers(final String questionId);

    void removeAnswer(final String questionId, final String answerId);

    interface AnswerChangeListener {
        void onAnswersChanged(final String questionId);
    }
}
