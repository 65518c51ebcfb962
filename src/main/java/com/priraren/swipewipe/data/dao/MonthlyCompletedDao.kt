/*
 * Reads and adds rows in monthly_completed, with at most one row per monthId.
 */
package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.MonthlyCompletedModel

@Dao
interface MonthlyCompletedDao {
    @Query("SELECT * FROM monthly_completed")
    fun getAll(): List<MonthlyCompletedModel>

    /**
     * IGNORE skips months already present, so re-adding one throws nothing and the rest of the
     * list is still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(plants: List<MonthlyCompletedModel>)
}
