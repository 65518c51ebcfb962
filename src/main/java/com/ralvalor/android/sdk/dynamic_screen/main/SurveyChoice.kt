package com.ralvalor.android.sdk.dynamic_screen.main

import rendaria.HashUtils

data class SurveyChoice constructor(
    /** Identifier of the question. */
    val questionId: String,
    /** Identifier of the answer. */
    val answerId: String,
    /** How this answer updates the data of the question. */
    val answerType: AnswerType,
    /** Whether this choice is selected by default. */
    val surveyChoiceDefault: Boolean) {

    /**
     * Mixes the same four fields the generated equals compares, so equal choices keep equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = questionId.hashCode() * 31
        result = HashUtils.hashCombine(answerId, result, 31)
        result = (answerType.hashCode() + result) * 31
        // Boolean.hashCode() is 1231 for true and 1237 for false.
        result += surveyChoiceDefault.hashCode()
        return result
    }

    enum class AnswerType  {
        SET,
        ADD,
        REMOVE,
        TOGGLE
    }
}
