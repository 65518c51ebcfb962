/*
 * Loads the media stored under one month id from the local image table, wrapped in a cold flow
 * that queries only when collected and emits that one list. flowOn moves the query onto
 * defaultDispatcher, which defaults to Dispatchers.Default.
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

class GetPreviewMediaListUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    suspend operator fun invoke(monthId: String): Flow<List<MediaModel>> {
        return flow {
            emit(localDatabaseRepository.imageDao.getMediaListByMonthId(monthId))
        }.flowOn(defaultDispatcher)
    }

}
