/*
 * A bookmarked mediaId with its creation time, keyed by a generated id.
 */
package com.priraren.swipewipe.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class BookmarkModel(
    val mediaId: Long,
    val createdAt: Long,
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
)
