/*
 * Carries only the id of an input image to preview, alongside the target view, next-action
 * candidates and filter.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

class InputImagePreviewAction internal constructor(
    targetResId: Int,
    internal val inputImageId: String,
    nextActionCandidates: List<Action>,
    filter: Filter,
) : BaseAction(targetResId, nextActionCandidates, filter)
