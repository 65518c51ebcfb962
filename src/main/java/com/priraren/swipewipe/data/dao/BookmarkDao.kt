/*
 * Reads, adds and removes rows in the bookmarks table. Every call blocks until the query finishes.
 */
package com.priraren.swipewipe.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.priraren.swipewipe.data.model.BookmarkModel

@Dao
interface BookmarkDao {
    @Query("SELECT * FROM bookmarks")
    fun getBookmarks(): List<BookmarkModel>

    /**
     * REPLACE only acts on a clash of the generated id, so the same mediaId can end up in more
     * than one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(bookmark: BookmarkModel)

    /**
     * Removes every row with this mediaId, duplicates included.
     */
    @Query("DELETE FROM bookmarks WHERE mediaId = :mediaId")
    fun deleteBookmarkById(mediaId: Long)
}
