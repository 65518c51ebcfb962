/*
 * Loads device media between two timestamps for a month id and delivers it as a one-shot Flow on
 * the injected dispatcher. Two special ids are routed to dedicated use cases, built inline with
 * the same repository and dispatcher. Other ids query the repository's date range directly, and
 * every result is re-tagged with the requested month id.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.model.MediaModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class GetMonthlyMediaListUseCase @Inject constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(
        monthId: String,
        startDate: Long,
        endDate: Long
    ): Flow<List<MediaModel>> = flow {
        // Every branch ends with copy(monthId = monthId), so each returned item carries the id the
        // caller passed, whichever source produced it.
        val mediaList = when (monthId) {
            "ON_THIS_DATE" -> {
                // The longs are wrapped in Date to fit this use case's signature, and a fresh
                // instance is created on each call rather than injected.
                GetOnThisDateMediaListUseCase(deviceImageRepository, defaultDispatcher).invoke(
                    Date(startDate),
                    Date(endDate)
                ).map {
                    it.copy(monthId = monthId)
                }
            }

            "RECENT_PENDING_MONTH_ID" -> {
                // Unlike the on-this-date branch, the raw long bounds are passed straight through.
                GetRecentsMediaListUseCase(deviceImageRepository, defaultDispatcher)
                    .invoke(startDate, endDate).map {
                        it.copy(monthId = monthId)
                    }
            }

            else -> deviceImageRepository.getMediaList(
                startDate,
                endDate
            ).map {
                it.copy(monthId = monthId)
            }
        }
        // One list is emitted and the flow completes, so callers must collect again to refresh.
        emit(mediaList)
    }.flowOn(defaultDispatcher)
}
