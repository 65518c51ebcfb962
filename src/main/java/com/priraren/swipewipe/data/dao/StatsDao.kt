package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.StatsModel

@Dao
interface StatsDao {
    /**
     * Without ORDER BY, which row comes first is not defined; null while the table is empty.
     */
    @Query("SELECT * FROM stats LIMIT 1")
    fun getModel(): StatsModel?

    /**
     * REPLACE overwrites the row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(model: StatsModel)
}
