/*
 * One media item within one month. The pair mediaId and monthId is the key, and the kept and
 * deleted flags both start false. The class implements Serializable, so an instance can be written
 * with Java serialization.
 */
package com.priraren.swipewipe.data.model

import androidx.room.Entity
import java.io.Serializable

@Entity(tableName = "media", primaryKeys = ["mediaId", "monthId"])
data class MediaModel(
    val mediaId: Long,
    val monthId: String,
    val name: String,
    val uri: String,
    val path: String,
    val size: Long,
    val type: Int,
    /**
     * creation time
     */
    val mediaCreatedAt: Long,
    val isMarkAsKept: Boolean = false,
    val isMarkAsDeleted: Boolean = false,
) : Serializable
