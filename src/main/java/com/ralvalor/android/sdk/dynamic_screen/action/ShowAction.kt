/*
 * Defines an action holding a fade-in duration in milliseconds, with its target, follow-up
 * candidates and filter forwarded to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class ShowAction(
    targetResId: Int,
    internal val fadeInDurationInMilli: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)
