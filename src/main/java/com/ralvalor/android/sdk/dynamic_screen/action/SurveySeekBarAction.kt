/*
 * Keeps a seek bar and the survey answer for one question in step: an empty store is seeded with
 * the bar's current progress, otherwise the bar is moved to the first stored answer.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.SeekBar
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import rendaria.BaseAction
import rendaria.SurveyAnswerStore

internal class SurveySeekBarAction(
    targetResId: Int,
    internal val surveyQuestionId: String,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    companion object {
        /**
         * JvmStatic makes this overload callable as a static method from Java; it reads and writes
         * progress through DynamicScreenSeekBar's own accessors.
         */
        @JvmStatic
        fun bindSeekBar(dynamicScreenSeekBar: DynamicScreenSeekBar, surveyInternalManager: SurveyAnswerStore, surveyQuestionId: String) {
            val surveyAnswers = surveyInternalManager.getAnswers(surveyQuestionId)
            if (surveyAnswers.isEmpty()) { // No answer for this question
                surveyInternalManager.setAnswer(surveyQuestionId, dynamicScreenSeekBar.getSeekBarProgress().toString())
            } else {
                // Only the first stored answer is used; toInt throws NumberFormatException if it
                // is not a whole number, such as a non-numeric answer.
                dynamicScreenSeekBar.setSeekBarProgress(surveyAnswers[0].toInt())
            }
        }

        fun bindSeekBar(seekBar: SeekBar, surveyInternalManager: SurveyAnswerStore, surveyQuestionId: String) {
            val surveyAnswers = surveyInternalManager.getAnswers(surveyQuestionId)
            if (surveyAnswers.isEmpty()) { // No answer for this question
                surveyInternalManager.setAnswer(surveyQuestionId, seekBar.progress.toString())
            } else {
                seekBar.progress = surveyAnswers[0].toInt()
            }
        }
    }
}
