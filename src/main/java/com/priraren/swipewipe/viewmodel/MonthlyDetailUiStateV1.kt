/*
 * Holds one immutable snapshot of screen state, from swipe cards and delete and undo state to grid
 * media grouped by string key, so any change means building a new copy.
 */
package com.priraren.swipewipe.viewmodel

import android.view.View
import com.priraren.swipewipe.data.model.MediaModel
import androidx.annotation.StringRes

/**
 * Only the first six fields lack defaults; userMessage holds a string resource ID, and null means
 * there is no message to show.
 */
data class MonthlyDetailUiStateV1(
        val leftTitle: String,
        val rightTitle: String,
        val deleteCount: Int,
        val canUndo: Boolean,
        val lazyCardModels: List<SwipeCardModelV1>,
        val bookmarkListIds: List<Long>,
        val isLoading: Boolean = false,
        @StringRes val userMessage: Int? = null,
        val gridTitle: String = "",
        val dbtitle: String = "",
        val numberOfMediaItems: Int = 0,
        val gridMediaDataList: Map<String, List<MediaModel>> = emptyMap(),
        val adView: View? = null,
        val mediaIds: List<Long> = emptyList(),
        val position: Int = 0,
)
