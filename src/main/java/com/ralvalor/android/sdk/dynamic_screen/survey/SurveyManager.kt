package com.ralvalor.android.sdk.dynamic_screen.survey

/**
 * Gives the answers the user chose in the surveys of the screens.
 */
interface SurveyManager {

    /**
     * The ids of the answers chosen for the question, empty when it was not answered.
     */
    fun getSurveyChoiceAnswerId(questionId: String): List<String>
}
