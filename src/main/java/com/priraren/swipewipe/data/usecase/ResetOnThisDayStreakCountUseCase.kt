package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Date

/**
 * Resets the "on this day" streak count when its last increment
 * is more than 1 day before today.
 */
class ResetOnThisDayStreakCountUseCase(
    val localDatabaseRepository: LocalDatabaseRepository
) {

    operator fun invoke(){

        val modelStats = localDatabaseRepository.statsDao.getModel()

        if(modelStats!=null){

            val last = modelStats.onThisDayLastDateIncrementStreakCount

            val current = DateTimeUtils.removeHHmmss(Date()).time

            // The gap comes from calculateDates, using the stored increment date and today at
            // midnight.
            val diff = DateTimeUtils.calculateDates(last, current)

            // A gap of exactly one day keeps the streak. Nothing changes when no stats row exists.
            if(diff>1) {
                localDatabaseRepository.statsDao.update(
                    modelStats.copy(onThisDayStreakCount = 0)
                )
            }

        }

    }

}
