package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.MonthlyMenuModel

@Dao
interface MonthlyMenuDao {
    @Query("SELECT * FROM monthlyMenus ORDER BY startDate DESC")
    fun getMonthlyMenus(): List<MonthlyMenuModel>

    @Query("SELECT * FROM monthlyMenus WHERE id = :monthId")
    fun getMonthlyById(monthId: String): MonthlyMenuModel

    /**
     * Changes only an existing row; an unknown monthId updates nothing.
     */
    @Query("UPDATE monthlyMenus SET isMChecked = :isMChecked WHERE id = :monthID")
    fun updateChecked(monthID: String, isMChecked: Boolean = true)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(item: MonthlyMenuModel)

    @Insert
    fun insertAll(items: List<MonthlyMenuModel>)

    @Query("DELETE FROM monthlyMenus WHERE id = :monthId")
    fun deleteById(monthId: String)

    @Query("DELETE FROM monthlyMenus")
    fun deleteAll()
}
