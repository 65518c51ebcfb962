/*
 * Room row for the monthlyMenus table that holds one month's start and end times, title, media
 * counters and flags, keyed by the id column; getMonthId builds that key from a date.
 */
package com.priraren.swipewipe.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Calendar
import java.util.Date

@Entity(tableName = "monthlyMenus")
data class MonthlyMenuModel(
    val startDate: Long,
    val endDate: Long,
    val title: String,
    val markAsDeletedCount: Int,
    val deletedCount: Int,
    val markAsKeptCount: Int,
    val mediaCount: Int,
    val isMChecked: Boolean,
    @PrimaryKey @ColumnInfo(name = "id") val monthID: String = "",
    var isMCompleted: Boolean = false
) : Serializable {
    val isChecked: Boolean
        get() = isMChecked

    val isCompleted: Boolean
        get() = isMCompleted

    companion object {
        fun getMonthId(date: Date): String {
            val cal = Calendar.getInstance()
            cal.time = date
            // Calendar.MONTH counts from zero, so one is added; the month is not zero-padded, and
            // the default time zone decides which month a date falls in.
            return cal[Calendar.YEAR].toString() + "-" + (cal[Calendar.MONTH] + 1)
        }
    }
}
