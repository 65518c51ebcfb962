/*
 * Room row for the stats table with swipe, delete, size and streak totals; emptyStatsModel gives
 * the starting row.
 */
package com.priraren.swipewipe.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stats")
data class StatsModel(
    val swipedCount: Int,
    val deletedCount: Int,
    val totalSize: Long,
    val onThisDayStreakCount: Int,
    val onThisDayLastDateIncrementStreakCount: Long,
    @PrimaryKey(autoGenerate = true) val id: Int = 1
) {
    companion object {
        fun emptyStatsModel(): StatsModel {
            // With autoGenerate, Room keeps a non-zero key as given, so this row always takes the
            // default id of 1; swipedCount starts at 1 while the other counters start at 0.
            return StatsModel(
                swipedCount = 1,
                deletedCount = 0,
                totalSize = 0,
                onThisDayStreakCount = 0,
                onThisDayLastDateIncrementStreakCount = 0
            )
        }
    }
}
