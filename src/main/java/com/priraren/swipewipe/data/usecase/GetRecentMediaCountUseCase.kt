/*
 * Counts device media between two dates, passing the device repository the media IDs found in the
 * database under the recent pending and recent completed month keys for the start time. Both lists
 * are read once and joined before the count query.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first

class GetRecentMediaCountUseCase
@Inject
constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val getMonthlyMediaListFromDBUseCase: GetMonthlyMediaListFromDBUseCase,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

  suspend operator fun invoke(startDate: Date, endDate: Date): Int {
    // The call to first() takes only the current snapshot of each flow, so later database changes
    // do not alter this count.
    val listMediaModelPendingMonth = getMonthlyMediaListFromDBUseCase(
        "RECENT_PENDING_MONTH_ID",
        startDate.time)
        .first()
    val listMediaModelCompletedMonth = getMonthlyMediaListFromDBUseCase(
        "RECENT_COMPLETED_MONTH_ID",
        startDate.time)
        .first()
    // Pending entries come first, then completed ones; an ID present in both lists is kept twice.
    val listMediaModel = listMediaModelPendingMonth.toMutableList()
    listMediaModel.addAll(listMediaModelCompletedMonth)
    return deviceImageRepository.getCountMedia(startDate, endDate,
        listMediaModel.map { it.mediaId })
  }
}
