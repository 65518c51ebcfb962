/*
 * Wraps the device repository's total media count in a cold flow that emits a single value.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.DeviceImageRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * This class will get the number of media from the device.
 */
class GetTotalMediaCountFromDeviceUseCase
@Inject
constructor(
    private val deviceImageRepository: DeviceImageRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
){
  suspend operator fun invoke(): Flow<Int> {
    // Because of flowOn, the count query runs on the default dispatcher, and each new collector
    // triggers a fresh query.
    return flow{ emit(deviceImageRepository.getTotalCountMedia())}.flowOn(defaultDispatcher)
  }
}
