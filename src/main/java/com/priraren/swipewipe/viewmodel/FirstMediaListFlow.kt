/*
 * Drops the second element of each emitted pair and keeps only the first media list.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Pair<List<MediaModel>, *>>.mapToMediaList(): Flow<List<MediaModel>> =
    map { it.first }
