/*
 * Answers SurveyManager queries by returning the answer IDs that the given SurveyAnswerStore holds
 * for a question.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager

class SurveyManagerImpl(
    private val surveyInternalManager: SurveyAnswerStore
) : SurveyManager {

    override fun getSurveyChoiceAnswerId(questionId: String): List<String> {
        return surveyInternalManager.getAnswers(questionId)
    }
}
