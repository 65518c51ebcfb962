/*
 * Defines an action that holds a reference to a video reader view, alongside the target, follow-up
 * candidates and filter passed to BaseAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import rendaria.BaseAction

internal class TrackDistantAssetVideoPerformanceAction(
    val videoReaderView: DynamicScreenVideoReaderView,
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter)
