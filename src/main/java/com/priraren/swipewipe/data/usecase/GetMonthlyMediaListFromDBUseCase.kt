/*
 * Builds a one-shot Flow of media stored in the local database for a month id. It returns either
 * the whole month or only items created at or after a given timestamp. The recent-pending id is
 * special-cased to merge in rows stored under the recent-completed id, and all queries run on the
 * injected dispatcher.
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

class GetMonthlyMediaListFromDBUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(
        monthId: String,
        mediaCreatedAt: Long? = null
    ): Flow<List<MediaModel>> = flow {
        // A null mediaCreatedAt means no lower bound, so the whole month is read; any value
        // switches to the at-or-after createdAt queries.
        val mediaList = if (mediaCreatedAt == null) {
            localDatabaseRepository.imageDao.getMediaListByMonthId(monthId)
        } else {
            // This branch is reached only when a timestamp is given; with null, the recent-pending
            // id goes through getMediaListByMonthId like any other id.
            if (monthId == "RECENT_PENDING_MONTH_ID") {
                // The recent pending list also includes recently completed media
                val imageDao = localDatabaseRepository.imageDao
                val recentPendingList =
                    imageDao.getMediaListGreaterOrEqualCreatedAt(
                        "RECENT_PENDING_MONTH_ID",
                        mediaCreatedAt
                    ).toMutableList()
                // Completed rows are appended after the pending ones with no merge or
                // deduplication, so the list is pending first, then completed, each in the order
                // the DAO returns.
                recentPendingList.addAll(
                    imageDao.getMediaListGreaterOrEqualCreatedAt(
                        "RECENT_COMPLETED_MONTH_ID",
                        mediaCreatedAt
                    )
                )
                recentPendingList
            } else {
                localDatabaseRepository.imageDao.getMediaListGreaterOrEqualCreatedAt(
                    monthId,
                    mediaCreatedAt
                )
            }
        }
        // A single emit means callers get one snapshot, and later database changes are not pushed
        // to them.
        emit(mediaList)
    }.flowOn(defaultDispatcher)
}
