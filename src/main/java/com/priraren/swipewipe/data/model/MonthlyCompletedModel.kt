/*
 * Holds only monthId as its key, so each month can appear at most once.
 */
package com.priraren.swipewipe.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "monthly_completed")
data class MonthlyCompletedModel(
    @PrimaryKey val monthId: String,
)
