package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Keeps the media of the first list whose id is not in the second list and pairs them
// with (handled count, total count).
internal fun MonthlyDetailViewModelV1.mapUnseenMedia(
    source: Flow<Pair<List<MediaModel>, List<MediaModel>>>,
): Flow<Pair<List<MediaModel>, Pair<Int, Int>>> = source.map { pair ->
    val unseen = ArrayList<MediaModel>()
    for (model in pair.first) {
        // Matched by mediaId only.
        val match = pair.second.firstOrNull { it.mediaId == model.mediaId }
        if (match == null) {
            unseen.add(model)
        }
    }
    val total = if (isRecentMode()) monthlyMenuModel.mediaCount else pair.first.size
    // Outside recent mode, 10 items with 3 unseen give (7, 10); in recent mode the handled count
    // is always 0.
    val counts = (if (isRecentMode()) 0 else pair.first.size - unseen.size) to total
    unseen.toList() to counts
}
