/*
 * Looks up one stored media row by media id and month id on the default dispatcher, and emits it
 * once when found.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MediaModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class GetMediaByIdAndMonthIdUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(monthId: String, mediaId: Long): Flow<MediaModel> = flow {
        val model = localDatabaseRepository.imageDao.getModelById(mediaId, monthId)
        // When no row matches, the flow completes without emitting. Collectors then receive
        // nothing, and calling first() on it would throw NoSuchElementException.
        model?.let { emit(it) }
    }.flowOn(defaultDispatcher)
}
