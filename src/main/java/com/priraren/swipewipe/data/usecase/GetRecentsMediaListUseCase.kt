/*
 * Returns the device media list for a time range by delegating straight to the device repository,
 * with no database lookup.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.model.MediaModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetRecentsMediaListUseCase @Inject constructor(
  private val deviceImageRepository: DeviceImageRepository,
  private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default) {

  suspend operator fun invoke(startDate: Long, endDate: Long): List<MediaModel> {
    // This runs in the caller's coroutine context, since nothing here switches to another
    // dispatcher.
    return deviceImageRepository.getMediaList(startDate, endDate)
  }
}
