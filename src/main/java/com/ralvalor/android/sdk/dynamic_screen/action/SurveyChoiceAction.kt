/*
 * Defines an action that bundles a survey question, answer, answer type and default flag into a
 * SurveyChoice, together with what to do to the target view.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import rendaria.BaseAction

internal class SurveyChoiceAction(
    targetResId: Int,
    surveyQuestionId: String,
    surveyAnswerId: String,
    surveyAnswerType: SurveyChoice.AnswerType,
    internal val actionOnTargetType: ActionOnTargetType,
    surveyChoiceDefault: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * Built once at construction from the four survey arguments; toString reports it alongside the
     * target action type.
     */
    val surveyChoice = SurveyChoice(surveyQuestionId, surveyAnswerId, surveyAnswerType, surveyChoiceDefault)

    override fun toString(): String {
        return "SurveyChoiceAction(actionOnTargetType=$actionOnTargetType, surveyChoice=$surveyChoice)"
    }

    enum class ActionOnTargetType {
        NOTHING,
        TOGGLE_SELECTED,
    }
}
