/*
 * Records one swipe decision on a media item in the local database. invoke reads three things
 * first: the item's stored row, its month row and the global stats row. It then writes the item
 * (or removes it on UNDO) and updates the swipe count. It uses the item's previous flags to work
 * out the month's kept and deleted counters, which it saves last in one write. saveAsync wraps
 * invoke in a single-value flow that runs on the injected dispatcher.
 */
package com.priraren.swipewipe.data.usecase

import android.util.Log

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel
import com.priraren.swipewipe.viewmodel.SwipeAction

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class UpdateMediaModelUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
  operator fun invoke(model: MediaModel, action: SwipeAction): Boolean {
    // This is the item's state before this swipe; it must be read before insertOrUpdate or
    // deleteModelById changes it, because its flags decide how the month counters move.
    val imageMonthly = localDatabaseRepository.imageDao.getModelById(
      mediaId = model.mediaId, monthId = model.monthId
    )

    var monthly: MonthlyMenuModel = localDatabaseRepository.monthlyMenuDao.getMonthlyById(model.monthId)

    Log.i("AAAAAAAA", "invoke: $monthly")

    // May be null when no stats row exists yet; each branch then stores
    // StatsModel.emptyStatsModel() without applying the +1 or -1.
    var stats = localDatabaseRepository.statsDao.getModel()

    when (action) {
      SwipeAction.DELETE -> {
        localDatabaseRepository.imageDao.insertOrUpdate(
          model.copy(
            isMarkAsKept = false,
            isMarkAsDeleted = true,
          ),
        )

        // Example: a swipedCount of 5 is saved as 6.
        stats = stats?.let { stats?.copy(swipedCount = (stats?.swipedCount ?: 0).plus(1)) }
          ?: StatsModel.emptyStatsModel()

        localDatabaseRepository.statsDao.update(stats)

        // Both adjustments apply when the media was previously kept and not yet deleted
        monthly = imageMonthly?.let {
          // Assigning to monthly here lets the kept-count copy below build on the raised deleted
          // count. Example: a stored row that was kept, with month kept=3 and deleted=2, ends at
          // kept=2 and deleted=3. A row already deleted leaves the month unchanged. With no stored
          // row, only deleted goes up by 1.
          if (!it.isMarkAsDeleted) {
            monthly = monthly.copy(
              markAsDeletedCount = monthly.markAsDeletedCount.plus(1)
            )
          }

          if (it.isMarkAsKept) {
            monthly.copy(
              markAsKeptCount = monthly.markAsKeptCount.minus(1)
            )
          } else monthly
        } ?: monthly.copy(
          markAsDeletedCount = monthly.markAsDeletedCount.plus(1)
        )
      }

      SwipeAction.KEEP -> {
        localDatabaseRepository.imageDao.insertOrUpdate(
          model.copy(
            isMarkAsKept = true,
            isMarkAsDeleted = false,
          ),
        )

        stats = stats?.let { stats?.copy(swipedCount = (stats?.swipedCount ?: 0).plus(1)) }
          ?: StatsModel.emptyStatsModel()

        localDatabaseRepository.statsDao.update(stats)

        // Both adjustments apply when the media was previously deleted and not yet kept
        monthly = imageMonthly?.let {
          // Mirror of DELETE: a stored row that was deleted, with month kept=2 and deleted=3, ends
          // at kept=3 and deleted=2. With no stored row, only kept goes up by 1.
          if (!it.isMarkAsKept) {
            monthly = monthly.copy(
              markAsKeptCount = monthly.markAsKeptCount.plus(1)
            )
          }

          if (it.isMarkAsDeleted) {
            monthly.copy(
              markAsDeletedCount = monthly.markAsDeletedCount.minus(1)
            )
          } else monthly

        } ?: monthly.copy(
          markAsKeptCount = monthly.markAsKeptCount.plus(1)
        )
      }

      SwipeAction.UNDO -> {
        // UNDO drops the item row entirely rather than clearing its flags.
        localDatabaseRepository.imageDao.deleteModelById(model.mediaId, model.monthId)

        // Example: a swipedCount of 6 is saved as 5.
        stats =
          stats?.let { stats?.copy(swipedCount = (stats?.swipedCount ?: 0).minus(1)) }
            ?: StatsModel.emptyStatsModel()

        localDatabaseRepository.statsDao.update(stats)

        // Each flag the removed row carried is taken back from the month; with no stored row, the
        // month counts stay as they were.
        if (imageMonthly != null && imageMonthly.isMarkAsKept) monthly = monthly.copy(
          markAsKeptCount = monthly.markAsKeptCount.minus(1)
        )

        if (imageMonthly != null && imageMonthly.isMarkAsDeleted) monthly = monthly.copy(
          markAsDeletedCount = monthly.markAsDeletedCount.minus(1)
        )
      }
    }

    // The single month write after the when means every branch's counter changes are saved
    // together.
    localDatabaseRepository.monthlyMenuDao.insertOrUpdate(monthly)

    // Every path returns true.
    return true
  }

  /**
   * Nothing runs until the flow is collected; invoke then runs on defaultDispatcher and its result
   * is emitted once.
   */
  suspend fun saveAsync(model: MediaModel, action: SwipeAction): Flow<Boolean> = flow { emit(invoke(model, action)) }
    .flowOn(defaultDispatcher)
}
