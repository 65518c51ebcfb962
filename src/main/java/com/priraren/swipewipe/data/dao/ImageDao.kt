/*
 * Queries and changes the media table. Its key is mediaId and monthId together, so one media item
 * can have a row in several months. Most queries are limited to one monthId. Rows flagged
 * isMarkAsDeleted can be listed, counted as a Flow that emits again when the table changes, or
 * purged per month.
 */
package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.MediaModel
import kotlinx.coroutines.flow.Flow

@Dao
interface ImageDao {
    @Query("SELECT * FROM media")
    fun getImageItems(): List<MediaModel>

    @Query("SELECT * FROM media WHERE monthId = :monthId")
    fun getMediaListByMonthId(monthId: String): List<MediaModel>

    /**
     * For example, a start value of 1000 returns rows at 1000 and 1500 in that order and leaves
     * out a row at 900.
     */
    @Query("SELECT * FROM media WHERE monthId = :monthId AND mediaCreatedAt >= :mediaCreatedAt ORDER BY mediaCreatedAt ASC")
    fun getMediaListGreaterOrEqualCreatedAt(
        monthId: String,
        mediaCreatedAt: Long,
    ): List<MediaModel>

    /**
     * Overwrites an existing row with the same mediaId and monthId, for instance to change its
     * kept or deleted flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(model: MediaModel)

    /**
     * With the default ABORT strategy, a duplicate key throws a constraint error, and Room rolls
     * back the whole list.
     */
    @Insert
    fun insertAll(models: List<MediaModel>)

    @Query("DELETE FROM media WHERE mediaId = :mediaId AND monthId = :monthId")
    fun deleteModelById(
        mediaId: Long,
        monthId: String,
    )

    /**
     * The default true purges marked rows, while passing false would instead purge the unmarked
     * ones.
     */
    @Query("DELETE FROM media WHERE isMarkAsDeleted = :markAsDeleted AND monthId = :monthId")
    fun deleteMarkAsDeletedModelOnly(
        markAsDeleted: Boolean = true,
        monthId: String,
    )

    /**
     * Returns null when the month has no such media.
     */
    @Query("SELECT * FROM media WHERE mediaId = :mediaId AND monthId = :monthId")
    fun getModelById(
        mediaId: Long,
        monthId: String,
    ): MediaModel?

    @Query("SELECT COUNT(*) FROM media WHERE monthId = :monthId AND isMarkAsDeleted = :markAsDeleted LIMIT 1")
    fun getMarksAsDeletedCount(
        monthId: String,
        markAsDeleted: Boolean = true,
    ): Flow<Int>

    @Query("SELECT * FROM media WHERE monthId = :monthId AND isMarkAsDeleted = :markAsDeleted")
    fun getMediaListMarksAsDeleted(
        monthId: String,
        markAsDeleted: Boolean = true,
    ): List<MediaModel>

    /**
     * Clears every media row of one month.
     */
    @Query("DELETE FROM media WHERE monthId = :monthId")
    fun deleteModelByMonthId(monthId: String)
}
