/*
 * Resets one month's review entry so its media can be swiped again, and cleans up the media rows
 * stored for it. The work runs on the default dispatcher and emits true once at the end. First it
 * reads the month row and counts the media in its range. Then it writes back a row with cleared
 * counters, or removes the row when nothing is left. Checked months are recorded as completed, and
 * image rows are then moved or removed. For "ON_THIS_DATE" it also updates a daily streak in the
 * stats table.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyCompletedModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DeleteMonthlyAndPrepareUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val deviceImageRepository: DeviceImageRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(monthId: String): Flow<Boolean> = flow {
        val monthlyMenuModel = localDatabaseRepository.monthlyMenuDao.getMonthlyById(monthId)
        // Update monthly menu
        val startDate = Date(monthlyMenuModel.startDate)
        // Ordinary months are counted from the stored start date to one month later, so endDate
        // here is derived and is not the stored value.
        val endDate = DateTimeUtils.addMonth(startDate, 1)
        // "ON_THIS_DATE" is counted from the stored endDate instead. "RECENT_PENDING_MONTH_ID"
        // always gets 0.
        val count: Int = when (monthlyMenuModel.monthID) {
            "ON_THIS_DATE" -> GetOnThisDateMediaCountUseCase(deviceImageRepository, defaultDispatcher)(
                Date(monthlyMenuModel.endDate)
            )
            "RECENT_PENDING_MONTH_ID" -> 0
            else -> {
                deviceImageRepository.getCountMedia(startDate, endDate)
            }
        }
        // Kept marks are cleared only for a checked month; otherwise they carry over, matching the
        // image cleanup below that spares kept rows.
        val newMonthlyMenuModel = monthlyMenuModel.copy(
            deletedCount = 0,
            markAsDeletedCount = 0,
            markAsKeptCount = if (monthlyMenuModel.isChecked) 0 else monthlyMenuModel.markAsKeptCount,
            mediaCount = count,
            isMChecked = false,
            isMCompleted = false
        )
        if (monthId == "ON_THIS_DATE") {
            updateOnThisDayStreakCount()
        }
        // The recent-pending row is always rewritten, even with a count of 0. Any other month with
        // no media left is removed from the menu instead.
        if (monthId == "RECENT_PENDING_MONTH_ID") {
            localDatabaseRepository.monthlyMenuDao.insertOrUpdate(newMonthlyMenuModel)
        } else if (count > 0) {
            localDatabaseRepository.monthlyMenuDao.insertOrUpdate(newMonthlyMenuModel)
        } else {
            localDatabaseRepository.monthlyMenuDao.deleteById(monthId)
        }
        // Add to completed menu
        if (monthlyMenuModel.isChecked) {
            // Only checked months get a completed entry.
            localDatabaseRepository.monthlyCompletedDao.insertAll(
                listOf(MonthlyCompletedModel(monthId))
            )
        }
        // Update media
        if (monthId == "RECENT_PENDING_MONTH_ID") {
            // Recent-pending media are moved to "RECENT_COMPLETED_MONTH_ID". The copies are
            // inserted first, and then the rows under the pending id are deleted.
            val mediaList = localDatabaseRepository.imageDao
                .getMediaListByMonthId("RECENT_PENDING_MONTH_ID")
            val updatedMediaList = mediaList.map { it.copy(monthId = "RECENT_COMPLETED_MONTH_ID") }
            localDatabaseRepository.imageDao.insertAll(updatedMediaList)
            localDatabaseRepository.imageDao.deleteModelByMonthId("RECENT_PENDING_MONTH_ID")
        } else if (monthlyMenuModel.isChecked) {
            // For a checked month, every image row of that month is dropped. For an unchecked one,
            // only rows marked as deleted are dropped, so kept marks survive.
            localDatabaseRepository.imageDao.deleteModelByMonthId(monthId)
        } else {
            localDatabaseRepository.imageDao.deleteMarkAsDeletedModelOnly(monthId = monthId)
        }
        // Emitted only after all writes, so collectors can treat it as completion.
        emit(true)
    }.flowOn(defaultDispatcher)


    /**
     * Compares today's midnight with the day the streak last grew. The same day changes nothing,
     * so repeated resets count once. The next day adds one, so a streak of 3 becomes 4. A gap of
     * two or more days restarts the streak at 1. With no stats row, a new one is written with a
     * streak of 1.
     */
    private fun updateOnThisDayStreakCount() {
        val model = localDatabaseRepository.statsDao.getModel()
        if (model == null) {
            localDatabaseRepository.statsDao.update(
                StatsModel.emptyStatsModel().copy(
                    swipedCount = 0,
                    onThisDayStreakCount = 1,
                    onThisDayLastDateIncrementStreakCount = DateTimeUtils.removeHHmmss(Date()).time
                )
            )
        } else {
            val diffrenceDays = DateTimeUtils.calculateDates(
                model.onThisDayLastDateIncrementStreakCount,
                DateTimeUtils.removeHHmmss(Date()).time
            )
            if (diffrenceDays == 0L) {
                //Do nothing
            } else if (diffrenceDays == 1L) {
                localDatabaseRepository.statsDao.update(
                    model.copy(
                        onThisDayStreakCount = model.onThisDayStreakCount + 1,
                        onThisDayLastDateIncrementStreakCount = DateTimeUtils.removeHHmmss(Date()).time
                    )
                )
            } else {
                localDatabaseRepository.statsDao.update(
                    model.copy(
                        onThisDayStreakCount = 1,
                        onThisDayLastDateIncrementStreakCount = DateTimeUtils.removeHHmmss(Date()).time
                    )
                )
            }
        }
    }
}
