/*
 * Builds the monthly menu list by merging stored month entries with completion records and, for
 * the recent-pending entry, a live date window and media count. Both DAO reads and the recent
 * count run only when the returned cold flow is collected, on defaultDispatcher because of flowOn,
 * and the flow emits a single list. Each output item is a copy of a stored month.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyCompletedModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class GetMonthlyMenuListUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val getRecentMediaCountUseCase: GetRecentMediaCountUseCase,
) {

    suspend operator fun invoke(): Flow<List<MonthlyMenuModel>> {
        return flow {
            val monthlyMenuList: List<MonthlyMenuModel> =
                localDatabaseRepository.monthlyMenuDao.getMonthlyMenus()
            val monthlyCompletedList: List<MonthlyCompletedModel> =
                localDatabaseRepository.monthlyCompletedDao.getAll()
            // The window starts at the current time shifted by -5 through DateTimeUtils.addDate,
            // with its time of day then removed, and ends at a fresh Date() taken just after, so
            // it covers the current moment.
            val recentStartBase = DateTimeUtils.addDate(Date(), -5)
            val recentStartDate = DateTimeUtils.removeHHmmss(recentStartBase) //removeTime
            val recentEndData = Date()
            val recentMediaCount = getRecentMediaCountUseCase(recentStartDate, recentEndData)

            // The recent-pending entry gets its range and count from the recent window
            emit(monthlyMenuList.map { monthlyMenuModel: MonthlyMenuModel ->
                val monthlyCompletedModel: MonthlyCompletedModel? = monthlyCompletedList.find {
                    // A month counts as completed when any completed record shares its id; find
                    // scans the whole completed list once for each month.
                    monthlyMenuModel.monthID == it.monthId
                }
                val isCompleted = monthlyCompletedModel != null
                monthlyMenuModel.copy(
                    isMCompleted = isCompleted,
                    mediaCount = if (monthlyMenuModel.monthID == "RECENT_PENDING_MONTH_ID") {
                        recentMediaCount
                    } else monthlyMenuModel.mediaCount.toInt(),
                    startDate = if (monthlyMenuModel.monthID == "RECENT_PENDING_MONTH_ID") {
                        recentStartDate.time
                    } else monthlyMenuModel.startDate.toLong(),
                    endDate = if (monthlyMenuModel.monthID == "RECENT_PENDING_MONTH_ID") {
                        recentEndData.time
                    } else monthlyMenuModel.endDate.toLong()
                )
            })
        }.flowOn(defaultDispatcher) // Specify the dispatcher
    }

}
