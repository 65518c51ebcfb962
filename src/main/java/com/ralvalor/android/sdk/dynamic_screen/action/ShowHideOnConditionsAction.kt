/*
 * Decides whether one view is shown, from stored screen inputs and survey answers.
 * updateVisibility checks required image ids, text ids, multi-choice minimum answer counts and an
 * optional single-choice answer, in that order. The first unmet condition makes the view
 * INVISIBLE; otherwise it becomes VISIBLE. Callers must call it again whenever inputs or answers
 * change.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.ScreenInputManager
import rendaria.SurveyAnswerStore

internal class ShowHideOnConditionsAction(
    targetResId: Int,
    inputImageIds: Set<String>,
    inputTextIds: Set<String>,
    surveyQuestionIdToSurveyMultiChoiceCondition: Map<String, SurveyMultiChoiceCondition>,
    private val surveySingleChoiceCondition: SurveySingleChoiceCondition?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    /**
     * These copies of the constructor collections mean later changes to the caller's sets or map
     * do not alter the conditions.
     */
    private val inputImageIds = HashSet(inputImageIds)
    private val inputTextIds = HashSet(inputTextIds)
    private val surveyMultiChoiceConditions = HashMap(surveyQuestionIdToSurveyMultiChoiceCondition)

    /**
     * Returns after the first failing condition; with all sets empty and no single-choice
     * condition, the view ends up VISIBLE.
     */
    private fun checkConditions(view: View, inputInternalManager: ScreenInputManager, surveyInternalManager: SurveyAnswerStore) {
        for (imageId in inputImageIds) {
            if (inputInternalManager.getInputImagePath(imageId) == null) {
                setViewVisibility(view, false)
                return
            }
        }
        for (textId in inputTextIds) {
            if (inputInternalManager.getInputTextValue(textId) == null) {
                setViewVisibility(view, false)
                return
            }
        }
        for ((surveyQuestionId, surveyMultiChoiceCondition) in surveyMultiChoiceConditions) {
            // Example: a minimum of 2 with one stored answer fails (1 < 2) and hides the view.
            if (surveyInternalManager.getAnswers(surveyQuestionId).size < surveyMultiChoiceCondition.surveyMinAnswers) {
                setViewVisibility(view, false)
                return
            }
        }
        // Applies only when a single-choice condition was given; the stored answers for its
        // question must contain its answer id.
        if ((surveySingleChoiceCondition != null) &&
            surveyInternalManager.getAnswers(surveySingleChoiceCondition.surveyQuestionId).contains(surveySingleChoiceCondition.surveyAnswerId).not()
        ) {
            setViewVisibility(view, false)
            return
        }
        setViewVisibility(view, true)
    }

    fun updateVisibility(view: View, inputInternalManager: ScreenInputManager, surveyInternalManager: SurveyAnswerStore) {
        checkConditions(view, inputInternalManager, surveyInternalManager)
    }

    private fun setViewVisibility(view: View, conditionsValidated: Boolean) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.visibility = if (conditionsValidated) View.VISIBLE else View.INVISIBLE
    }

    class SurveyMultiChoiceCondition(private val surveyQuestionId: String, val surveyMinAnswers: Int)

    data class SurveySingleChoiceCondition(val surveyQuestionId: String, val surveyAnswerId: String)
}
