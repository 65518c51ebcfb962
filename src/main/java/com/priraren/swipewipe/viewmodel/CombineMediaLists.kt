/*
 * Pairs the latest lists of two media flows, emitting only after each flow has emitted once.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun combineMediaLists(
    first: Flow<List<MediaModel>>,
    second: Flow<List<MediaModel>>,
): Flow<Pair<List<MediaModel>, List<MediaModel>>> =
    combine(first, second) { list, list1 -> Pair(list, list1) }
