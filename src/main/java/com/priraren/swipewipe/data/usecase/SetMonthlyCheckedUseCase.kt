/*
 * Marks one monthly menu entry as checked in the local database, looked up by its monthID.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SetMonthlyCheckedUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    operator fun invoke(monthId: String): Boolean {
        localDatabaseRepository.monthlyMenuDao.updateChecked(monthID = monthId, isMChecked = true)
        // Always returns true, whether or not any stored row matched monthId.
        return true
    }
}
