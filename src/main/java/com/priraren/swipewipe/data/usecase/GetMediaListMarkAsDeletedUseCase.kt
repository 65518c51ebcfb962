/*
 * Wraps one lookup of a month's marked-as-deleted media from the local DAO in a cold Flow, running
 * the query on the injected dispatcher (Default unless another is supplied).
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

class GetMediaListMarkAsDeletedUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * Nothing touches the database until the flow is collected; each collection reruns the query,
     * emits exactly one list and completes.
     */
    suspend operator fun invoke(monthId: String): Flow<List<MediaModel>> =
        flow { emit(localDatabaseRepository.imageDao.getMediaListMarksAsDeleted(monthId)) }
            .flowOn(defaultDispatcher)
}
