/*
 * Reads all bookmark rows once on the default dispatcher and emits only their media ids as a
 * single list. An empty table gives an empty list.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class GetBookmarkListFromDBUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    suspend operator fun invoke(): Flow<List<Long>> = flow {
        val list = localDatabaseRepository.bookmarkDao.getBookmarks().map { it.mediaId }
        emit(list)
    }.flowOn(defaultDispatcher)
}
