/*
 * Totals device media counts across the dates that DateTimeUtils.getOnThisDateDateList yields
 * between the earliest media modified date and a target date. The one-argument invoke looks up
 * that earliest date from the repository and delegates to the two-argument form, which sums
 * getCountMedia over a window from each date to addDate(date, 1).
 */
package com.priraren.swipewipe.data.usecase

import android.util.Log
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetOnThisDateMediaCountUseCase @Inject constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(targetDate: Date): Int {
        val firstMediaModifiedDate = deviceImageRepository
            .getFirstMediaModifiedDate() ?: return 0
        return invoke(firstMediaModifiedDate, targetDate)
    }

    suspend operator fun invoke(firstMediaModified: Date, targetDate: Date): Int {
        val onThisDateDateList =
            DateTimeUtils.getOnThisDateDateList(firstMediaModified, targetDate)

        // Stays 0 when the date list is empty.
        var totalOnThisDateMedia = 0
        onThisDateDateList.forEach {
            Log.i("AAAAAAAAA", "onThisDateDateList: $onThisDateDateList")
            totalOnThisDateMedia += deviceImageRepository.getCountMedia(
                it, DateTimeUtils.addDate(it, 1)
            )
        }
        return totalOnThisDateMedia
    }
}
