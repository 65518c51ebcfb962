/*
 * Defines an action carrying one looping flag for a video reader, with its target, follow-ups and
 * filter passed to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

internal class SetVideoReaderLoopingAction(
    targetResId: Int,
    internal val videoLooping: Boolean,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)
