/*
 * Describes an image import by bundling the input image id and the maximum width and height into
 * one InputImageImportMetadata at construction, which toString also prints.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputImageImportMetadata

class InputImageImportAction internal constructor(
    targetResId: Int,
    inputImageId: String,
    imageMaxWidth: Int,
    imageMaxHeight: Int,
    nextActionCandidates: List<Action>,
    filter: Filter,
) : BaseAction(targetResId, nextActionCandidates, filter) {

    internal val inputImageImportMetadata = InputImageImportMetadata(
        inputImageId,
        imageMaxWidth,
        imageMaxHeight,
    )

    override fun toString(): String {
        return "InputImageImportAction(inputImageImportMetadata=$inputImageImportMetadata)"
    }
}
