/*
 * Collects device media for the dates that DateTimeUtils.getOnThisDateDateList yields between the
 * earliest media modified date and a target date, following the same steps as the count use case.
 * The one-argument invoke fetches that earliest date and delegates; the two-argument form appends
 * the getMediaList results for each date's window, passed as epoch milliseconds.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetOnThisDateMediaListUseCase @Inject constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    suspend operator fun invoke(targetDate: Date): List<MediaModel> {
        val firstMediaModifiedDate = deviceImageRepository
            .getFirstMediaModifiedDate() ?: return emptyList()
        return invoke(firstMediaModifiedDate, targetDate)
    }

    suspend operator fun invoke(firstMediaModified: Date, targetDate: Date): List<MediaModel> {
        val onThisDateDateList =
            DateTimeUtils.getOnThisDateDateList(firstMediaModified, targetDate)

        // Results are appended in the order the dates are listed.
        var totalOnThisDateMedia: MutableList<MediaModel> = mutableListOf()
        onThisDateDateList.forEach {
            totalOnThisDateMedia.addAll(
                deviceImageRepository.getMediaList(
                    it.time, DateTimeUtils.addDate(it, 1).time
                )
            )
        }
        return totalOnThisDateMedia
    }
}
