/*
 * Builds the menu entries from device media: one per past month that has media, plus an "on this
 * day" entry and a "recents" entry, each counted through DeviceImageRepository. The month ID of
 * each new entry is used to find the stored entry from the last run, whose progress counters and
 * flags are copied onto it. Image rows tied to the two day-bound entries are deleted when their
 * stored state is stale or missing. The stored menu table is then replaced with the merged list,
 * which is emitted once, and the whole sequence runs on the injected dispatcher.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class PrepareMonthlyMenuListUseCase @Inject constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val recentMediaCountUseCase: GetRecentMediaCountUseCase,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * Nothing runs until the returned flow is collected, and each collection recounts media and
     * rewrites the menu table, so collecting twice repeats the deletes and inserts.
     */
    suspend operator fun invoke(): Flow<List<MonthlyMenuModel>> = flow {

        val finalList = arrayListOf<MonthlyMenuModel>()

        val firstMediaModifiedDate = deviceImageRepository.getFirstMediaModifiedDate()
        val lastMediaModifiedDate = deviceImageRepository.getLastMediaModifiedDate()

        // If either date is null, finalList stays empty, and the steps below then clear the stored
        // menu table and emit an empty list.
        if (firstMediaModifiedDate != null && lastMediaModifiedDate != null) {

            val currentDate: Date = Date()
            // Months equal to the current month are filtered out, so a month still in progress
            // never gets its own entry.
            val dates = DateTimeUtils.getMonthsBetweenTwoDates(
                firstMediaModifiedDate,
                lastMediaModifiedDate
            ).filter { date ->
                !DateTimeUtils.isSameMonth(date, currentDate)
            }

            dates.forEach { date ->

                val dto = DateTimeUtils.addMonth(date, 1)

                // Counts media between the month date and the same date one month later; a month
                // whose count is zero gets no entry.
                val list =
                    deviceImageRepository.getCountMedia(date, dto)

                if (list > 0) {
                    // title is the month and two-digit year after a left quote mark, upper-cased.
                    // January 2024 becomes "JAN ‘24" under an English default locale.
                    finalList.add(
                        MonthlyMenuModel(
                            startDate = date.time,
                            endDate = DateTimeUtils.addMonth(date, 1).time,
                            monthID = MonthlyMenuModel.getMonthId(date),
                            title = SimpleDateFormat(
                                "MMM '\u2018'yy"
                            ).format(date).uppercase(),
                            isMChecked = false,
                            markAsDeletedCount = 0,
                            markAsKeptCount = 0,
                            deletedCount = 0,
                            mediaCount = list
                        )
                    )
                }

            }

            // The on this day window runs from the earliest media date to today after
            // removeHHmmss, and that same end value becomes the entry's endDate, which the merge
            // below compares to tell whether the day has changed.
            val startDate = firstMediaModifiedDate
            val endDate = DateTimeUtils.removeHHmmss(Date())

            val onThisDayMediaCountUseCase = GetOnThisDateMediaCountUseCase(
                deviceImageRepository = deviceImageRepository
            )

            val onThisDayCount = onThisDayMediaCountUseCase.invoke(
                firstMediaModified = startDate,
                targetDate = endDate
            )

            if (onThisDayCount > 0) {

                finalList.add(
                    MonthlyMenuModel(
                        startDate = startDate.time,
                        endDate = DateTimeUtils.removeHHmmss(Date()).time,
                        monthID = "ON_THIS_DATE",
                        title = "on this day",
                        isMChecked = false,
                        markAsDeletedCount = 0,
                        markAsKeptCount = 0,
                        deletedCount = 0,
                        mediaCount = onThisDayCount
                    )
                )

            }

            // Recents run from five days before now, passed through removeHHmmss, up to the
            // current instant; at 10 June 14:30 the start comes from 5 June 14:30. Unlike the
            // other entries, this one is added even when its count is zero.
            val recentStartDate = DateTimeUtils.addDate(Date(), -5)
            val startRecentDate = DateTimeUtils.removeHHmmss(recentStartDate)

            val endRecentDate = Date()

            val recentMediaCount = recentMediaCountUseCase.invoke(
                startDate = startRecentDate,
                endDate = endRecentDate
            )

            finalList.add(
                MonthlyMenuModel(
                    startDate = startRecentDate.time,
                    endDate = endRecentDate.time,
                    monthID = "RECENT_PENDING_MONTH_ID",
                    title = "recents",
                    isMChecked = false,
                    markAsDeletedCount = 0,
                    markAsKeptCount = 0,
                    deletedCount = 0,
                    mediaCount = recentMediaCount
                )
            )

        }

        // Stored entries from the previous run hold the user's counters and checked and completed
        // flags, keyed by monthID.
        val roomList = localDatabaseRepository.monthlyMenuDao.getMonthlyMenus()

        val resultList = arrayListOf<MonthlyMenuModel>()

        // The new entries decide what survives: a stored row with no matching monthID is never
        // carried into resultList and disappears at deleteAll below.
        finalList.forEach { fModel ->

            val rModel = roomList.find { rModel ->
                rModel.monthID == fModel.monthID
            }

            if (rModel != null) {

                when (rModel.monthID) {
                    "ON_THIS_DATE" -> {
                        // An equal endDate means the same day, so stored progress is kept; a
                        // different one means the day has changed, so the image rows under this ID
                        // are deleted and the entry starts again with zero counters.
                        if (rModel.endDate == fModel.endDate) {
                            resultList.add(
                                fModel.copy(
                                    markAsDeletedCount = rModel.markAsDeletedCount,
                                    deletedCount = rModel.deletedCount,
                                    markAsKeptCount = rModel.markAsKeptCount,
                                    isMChecked = rModel.isMChecked,
                                    isMCompleted = rModel.isMCompleted
                                )
                            )
                        } else {
                            localDatabaseRepository.imageDao.deleteModelByMonthId(
                                "ON_THIS_DATE"
                            )
                            resultList.add(fModel)
                        }
                    }
                    "RECENT_PENDING_MONTH_ID" -> {
                        // Recents keep their stored progress even though their window moves with
                        // the clock, since their dates are not compared.
                        resultList.add(
                            fModel.copy(
                                markAsDeletedCount = rModel.markAsDeletedCount,
                                deletedCount = rModel.deletedCount,
                                markAsKeptCount = rModel.markAsKeptCount,
                                isMChecked = rModel.isMChecked,
                                isMCompleted = rModel.isMCompleted
                            )
                        )
                    }
                    else -> {
                        resultList.add(
                            fModel.copy(
                                markAsDeletedCount = rModel.markAsDeletedCount,
                                deletedCount = rModel.deletedCount,
                                markAsKeptCount = rModel.markAsKeptCount,
                                isMChecked = rModel.isMChecked,
                                isMCompleted = rModel.isMCompleted
                            )
                        )
                    }
                }

            } else {

                // With no stored entry, image rows under either of the two fixed IDs are deleted,
                // while entries with a monthly ID leave image rows untouched.
                when (fModel.monthID) {
                    "ON_THIS_DATE" -> {
                        localDatabaseRepository.imageDao.deleteModelByMonthId(
                            "ON_THIS_DATE"
                        )
                    }
                    "RECENT_PENDING_MONTH_ID" -> {
                        localDatabaseRepository.imageDao.deleteModelByMonthId(
                            "RECENT_PENDING_MONTH_ID"
                        )
                    }
                }

                resultList.add(fModel)

            }

        }

        val resetOnThisDayStreakCountUseCase = ResetOnThisDayStreakCountUseCase(
            localDatabaseRepository = localDatabaseRepository
        )

        // Runs on every collection, before the menu table is rewritten.
        resetOnThisDayStreakCountUseCase.invoke()

        // Deleting everything and then inserting leaves the table holding exactly resultList; the
        // two calls are separate, so a failure between them leaves the table empty.
        localDatabaseRepository.monthlyMenuDao.deleteAll()

        localDatabaseRepository.monthlyMenuDao.insertAll(resultList)

        // A single value is emitted, then the flow completes.
        emit(resultList)

    }.flowOn(defaultDispatcher)

}
