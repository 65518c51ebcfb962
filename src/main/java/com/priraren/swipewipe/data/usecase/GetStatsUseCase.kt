/*
 * Exposes the stored stats model as a cold flow that reads the database once per collection and
 * emits a single value, which may be null.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.StatsModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * This class will get the stats from the database.
 */
class GetStatsUseCase
@Inject
constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
  suspend operator fun invoke(): Flow<StatsModel?> {

    // Because of flowOn, the DAO read runs on the default dispatcher, and nothing is read until
    // the flow is collected.
    return flow { emit(localDatabaseRepository.statsDao.getModel()) }
        .flowOn(defaultDispatcher)
  }
}
