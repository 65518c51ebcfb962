/*
 * Adds three optional values that default to null. Because they come before nextActionCandidates,
 * callers who skip them must pass the later arguments by name.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class NextStepAction(
    @IdRes targetResId: Int,
    val eventPayload: String? = null,
    val surveyQuestionId: String? = null,
    val animationDurationMs: Int? = null,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
)
