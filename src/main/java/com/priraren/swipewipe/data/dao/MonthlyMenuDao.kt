/*
 * Reads, adds, updates and deletes rows in the monthly table, keyed by monthId.
 */
package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.MonthlyMenuModel

@Dao
interface MonthlyMenuDao {
    @Query("SELECT * FROM monthly")
    fun getMonthlyMenus(): List<MonthlyMenuModel>

    @Query("SELECT * FROM monthly WHERE monthId = :monthId")
    fun getMonthlyById(monthId: String): MonthlyMenuModel

    /**
     * The default true sets the checked flag, and passing false clears it.
     */
    @Query("UPDATE monthly SET checked = :isMChecked WHERE monthId = :monthID")
    fun updateChecked(monthID: String, isMChecked: Boolean = true)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(item: MonthlyMenuModel)

    /**
     * Unlike insertOrUpdate, this uses the default ABORT strategy, so a monthId already present
     * makes the whole batch fail.
     */
    @Insert
    fun insertAll(items: List<MonthlyMenuModel>)

    @Query("DELETE FROM monthly WHERE monthId = :monthId")
    fun deleteById(monthId: String)

    @Query("DELETE FROM monthly")
    fun deleteAll()
}
