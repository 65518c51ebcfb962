/*
 * Hands back the image DAO's flow of the marked-as-deleted count for one month unchanged, so it
 * needs no dispatcher and no suspend.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetMarksAsDeletedCountUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
) {

    operator fun invoke(monthId: String): Flow<Int> {
       return localDatabaseRepository.imageDao.getMarksAsDeletedCount(monthId)
    }
}
