/*
 * Reads photos and videos from MediaStore and deletes them through the application context's
 * ContentResolver. Listing queries go to the shared Files collection, filtered to the image and
 * video media types and sorted by modification time. Each row becomes a MediaModel whose uri
 * points into the Images or Video collection, depending on its type. Counts and first or last
 * modification dates query the Images and Video collections separately, then combine the two
 * results. MediaStore keeps DATE_MODIFIED in seconds, so millisecond inputs are divided by 1000
 * before querying, and stored values are multiplied by 1000 on the way out.
 */
package com.priraren.swipewipe.data

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.IntentSender
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.util.Log
import androidx.annotation.RequiresApi
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.utilities.TYPE_IMAGE
import com.priraren.swipewipe.utilities.TYPE_VIDEO
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject

/**
 * Injected with the application context, so the resolver it uses is not tied to the lifetime of
 * any screen.
 */
class DeviceImageRepository @Inject constructor(@ApplicationContext val context: Context){

    // Type 0 is an image, anything else is treated as a video
    private fun getMediaUri(type: Int, mediaId: Long): Uri{
        return when (type) {
            0 -> {
                // withAppendedId adds the id as the last path segment, so id 42 yields the images
                // collection uri ending in /42.
                return ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaId
                )
            }
            else -> {
                return ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaId
                )
            }
        }
    }
    /**
     * Builds the uri from the model's own type and mediaId, so a model with a wrong type points
     * into the other collection.
     */
    private fun getMediaUri(media: MediaModel): Uri{
        return getMediaUri(media.type, media.mediaId)
    }

    /**
     * Returns the row count the resolver reports: 1 when the item was removed and 0 when no row
     * matched its uri.
     */
    suspend fun deleteMedia(media: MediaModel): Int{
        return context.contentResolver.delete(getMediaUri(media), null, null)
    }

    /**
     * Deletes one item at a time and sums each result into (images, videos), using the same type 0
     * rule as getMediaUri; two images and one video that are all removed give (2, 1).
     */
    suspend fun deleteMedias(mediaList: List<MediaModel>): Pair<Int, Int> {
        var imageCount = 0
        var videoCount = 0

        mediaList.forEach { media -> when (media.type){
            0 -> imageCount += deleteMedia(media)
            else ->  videoCount+= deleteMedia(media)
        } }

        return Pair(imageCount, videoCount)
    }

    /**
     * Deletes nothing itself; it builds one system delete request for all uris, and the caller
     * must launch the returned IntentSender from an activity so the user can confirm.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    suspend fun deleteMediasAPI30(mediaList: List<MediaModel>): IntentSender{
        val contentResolver = context.contentResolver
        val listOfUri = mediaList.map { media -> getMediaUri(media) }
        return MediaStore.createDeleteRequest(contentResolver, listOfUri).intentSender
    }

    /**
     * Ids are written straight into the IN clause, so [3, 7] becomes "_id IN (3, 7)" against the
     * given collection.
     */
    private suspend fun deleteMedias(mediaIds: List<Long>, uri: Uri): Int{
        val whereCondition = "${MediaStore.MediaColumns._ID} IN (${mediaIds.joinToString()})"
        return context.contentResolver.delete(uri, whereCondition, null)
    }

    /**
     * Times are epoch milliseconds, the range includes start and excludes end, and results come
     * oldest first.
     */
    fun getMediaList(startTime: Long, endTime: Long): List<MediaModel> {
        return getMediaListByOrder(startTime, endTime, "ASC")
    }

    /**
     * Each collection reports its earliest DATE_MODIFIED, or -1 if it returns no row; with image
     * 1600 and video 1500 both positive, the smaller one (1500) wins and becomes Date(1500000).
     */
    suspend fun getFirstMediaModifiedDate(): Date? {
        val firstDateModifiedImage = getFirstDateModifiedMediaByOrder(getImageUri(), "ASC")
        val firstDateModifiedVideo = getFirstDateModifiedMediaByOrder(getVideoUri(), "ASC")
        if (firstDateModifiedImage > 0L && firstDateModifiedVideo > 0L) {
            return (if (firstDateModifiedImage < firstDateModifiedVideo) {
                // The factor of 1000 turns MediaStore seconds into the milliseconds that Date
                // expects.
                Date(firstDateModifiedImage * 1000)
            } else {
                Date(firstDateModifiedVideo * 1000)
            })
        } else if (firstDateModifiedImage < 0L && firstDateModifiedVideo < 0L) {
            return null
        } else if (firstDateModifiedImage > 0L) {
            return Date(firstDateModifiedImage * 1000)
        } else if (firstDateModifiedVideo > 0L) {
            return Date(firstDateModifiedVideo * 1000)
        }
        return null
    }

    /**
     * Mirrors getFirstMediaModifiedDate with descending order, so both values hold the latest time
     * despite their names, and the larger one is chosen.
     */
    suspend fun getLastMediaModifiedDate(): Date? {
        val firstDateModifiedImage = getFirstDateModifiedMediaByOrder(getImageUri(), "DESC")
        val firstDateModifiedVideo = getFirstDateModifiedMediaByOrder(getVideoUri(), "DESC")
        if (firstDateModifiedImage > 0L && firstDateModifiedVideo > 0L) {
            return (if (firstDateModifiedImage > firstDateModifiedVideo) {
                Date(firstDateModifiedImage * 1000)
            } else {
                Date(firstDateModifiedVideo * 1000)
            })
        } else if (firstDateModifiedImage < 0L && firstDateModifiedVideo < 0L) {
            return null
        } else if (firstDateModifiedImage > 0L) {
            return Date(firstDateModifiedImage * 1000)
        } else if (firstDateModifiedVideo > 0L) {
            return Date(firstDateModifiedVideo * 1000)
        }
        return null
    }

    /**
     * The result is the video count plus the image count in [startTime, endTime), skipping
     * notInMediaIds; a part whose query yields no row adds -1 to the sum.
     */
    fun getCountMedia(startTime: Date, endTime: Date, notInMediaIds: List<Long> = listOf()): Int{
        val totalVideo = getCountVideo(startTime, endTime, notInMediaIds)
        val totalImage = getCountImage(startTime, endTime, notInMediaIds)
        return totalVideo + totalImage
    }

    /**
     * Counts every row in both collections, with no time or id filter.
     */
    fun getTotalCountMedia(): Int{
        val totalImage = getTotalCountMedia(getImageUri())
        val totalVideo = getTotalCountMedia(getVideoUri())
        return totalImage + totalVideo
    }

    /**
     * From Android 10 on, the collection is looked up by the VOLUME_EXTERNAL name; earlier
     * versions use the fixed EXTERNAL_CONTENT_URI.
     */
    private fun getImageUri(): Uri {
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        }else{
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        return collection
    }

    private fun getVideoUri():Uri{
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        }else{
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        return collection
    }

    /**
     * The Files collection holds more than images and videos, which is why every caller adds a
     * MEDIA_TYPE filter.
     */
    private fun getFileUri():Uri{
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        return collection
    }

    private fun getCountImage(startTime: Date, endTime: Date, notInMediaIds: List<Long> = listOf()): Int{
        return getCountMedia(getImageUri(), startTime, endTime, notInMediaIds)
    }

    private fun getCountVideo(startTime: Date, endTime: Date, notInMediaIds: List<Long> = listOf()): Int{
        return getCountMedia(getVideoUri(), startTime, endTime, notInMediaIds)
    }

    /**
     * Asks the provider for a single count(_id) column instead of fetching rows.
     */
    private fun getCountMedia(mediaUri: Uri, start: Date, end: Date, notInMediaIds: List<Long> = listOf()): Int{

        val collection = mediaUri

        val countProjection = arrayOf(
            "count(${MediaStore.MediaColumns._ID})"
        )

        var selection = "${MediaStore.MediaColumns.DATE_MODIFIED} >= ? AND ${MediaStore.MediaColumns.DATE_MODIFIED} < ?"
        // Integer division truncates, so a start of 90500 ms becomes "90" and matches rows
        // modified at 90 s or later.
        var selectionArgs:Array<String?> = arrayOf("${(start.time / 1000).toInt()}", "${(end.time / 1000).toInt()}")
        if(notInMediaIds.isNotEmpty()){
            // Adds one placeholder per excluded id, so three ids give "NOT IN (?, ?, ?)". Their
            // strings go after the two date arguments so the positions match the placeholders.
            selection = """$selection AND ${MediaStore.MediaColumns._ID} NOT IN (${notInMediaIds.joinToString { "?" }})"""

            // Turn ids into array
            val notInMediaIdsArray = notInMediaIds.map { idString -> idString.toString() }.toTypedArray()

            // Combine arrays
            selectionArgs = selectionArgs.plus(notInMediaIdsArray)

            Log.d("sql_test", selection)
            Log.d("sql_test", selectionArgs.joinToString())
        }

        // Reads only the first row, since a count query returns one row; returning inside use
        // still closes the cursor, and -1 means a null cursor or no row.
        context.contentResolver.query(
            collection,
            countProjection,
            selection,
            selectionArgs,
            null
        )?.use{ cursor ->
            while (cursor.moveToNext()) {
                return cursor.getInt(0)
            }
        }
        return -1
    }

    /**
     * Same count query as above with no selection, so every row of the collection is counted.
     */
    private fun getTotalCountMedia(mediaUri: Uri): Int{

        val collection = mediaUri

        val countProjection = arrayOf(
            "count(${MediaStore.MediaColumns._ID})"
        )

        context.contentResolver.query(
            collection,
            countProjection,
            null,
            null,
            null
        )?.use{ cursor ->
            while (cursor.moveToNext()) {
                return cursor.getInt(0)
            }
        }
        return -1
    }

    /**
     * Returns the DATE_MODIFIED seconds of the first row in the given order, or -1 when the query
     * gives nothing back.
     */
    private fun getFirstDateModifiedMediaByOrder(mediaUri: Uri, order: String):Long {
        val collection = mediaUri

        val projection = arrayOf(MediaStore.MediaColumns.DATE_MODIFIED)
        val query: Cursor?

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            query = context.contentResolver.query(
                collection,
                projection,
                Bundle().apply {
                    putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                    putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED))
                    putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, if(order == "ASC") ContentResolver.QUERY_SORT_DIRECTION_ASCENDING else ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                },
                null
            )
        }else{
            // Before Android 11, the limit rides inside the sort-order string, and order is
            // inserted as given.
            val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} $order limit 1"
            query = context.contentResolver.query(
                collection,
                projection,
                null,
                null,
                sortOrder
            )
        }

        query?.use{ cursor ->
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)

            while (cursor.moveToNext()) {
                return cursor.getLong(dateModifiedColumn)
            }
        }

        return -1L
    }

    private fun getMediaListByOrder(startTime: Long, endTime: Long, order: String): List<MediaModel> {
        val mediaList = mutableListOf<MediaModel>()

        val collection = getFileUri()

        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.SIZE
        )

        // Matches rows modified in [start, end) whose MEDIA_TYPE is image or video, with all four
        // values bound as arguments.
        val selection = "${MediaStore.MediaColumns.DATE_MODIFIED} >= ? AND ${MediaStore.MediaColumns.DATE_MODIFIED} < ? AND (${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?)"
        val selectionArgs = arrayOf(
            "${(startTime / 1000).toInt()}",
            "${(endTime / 1000).toInt()}",
            "${FileColumns.MEDIA_TYPE_IMAGE}",
            "${FileColumns.MEDIA_TYPE_VIDEO}"
        )
        //ASC, DESC
        val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} $order"

        context.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )?.use{ cursor ->
            val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            // getColumnIndex returns -1 for a missing column, so these indexes assume the provider
            // returns every projected column.
            val displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            val dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            val mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val displayName = cursor.getString(displayNameColumn)
                val size = cursor.getLong(sizeColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val data = cursor.getString(dataColumn)
                // Any other media type maps to null, and such rows are skipped by the let below.
                val type = when(cursor.getInt(mediaTypeColumn)) {
                    FileColumns.MEDIA_TYPE_IMAGE -> TYPE_IMAGE
                    FileColumns.MEDIA_TYPE_VIDEO -> TYPE_VIDEO
                    else -> null
                }

                type?.let { mediaType ->
                    val uri = getMediaUri(mediaType, id)
                    val uriString = uri.toString()
                    // dateModified is stored in milliseconds, while the second field is always an
                    // empty string here.
                    mediaList += MediaModel(id, "", displayName, uriString, data, size, mediaType, dateModified * 1000)
                }
            }
        }

        return mediaList
    }

    /**
     * Each pair adds one selection fragment and one bound argument right after the media-type
     * clause. Each fragment must therefore carry its own leading space, joiner and a single "?",
     * such as " AND date_modified >= ?".
     */
    fun getMediaListByOrderV1(queries: List<Pair<String, String>>, order: String): List<MediaModel> {
        val mediaList = mutableListOf<MediaModel>()

        val collection = getFileUri()

        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.SIZE
        )

        var selection = "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?)"
        var selectionArgs = arrayOf(
            "${FileColumns.MEDIA_TYPE_IMAGE}",
            "${FileColumns.MEDIA_TYPE_VIDEO}"
        )

        queries.forEach { (query, arg) ->
            selection += query
            // Arrays are fixed in size, so += builds a new array with arg appended, keeping
            // arguments in the same order as their fragments.
            selectionArgs += arg
        }

        //ASC, DESC
        val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} $order"

        context.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )?.use{ cursor ->
            val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            val displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            val dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            val mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val displayName = cursor.getString(displayNameColumn)
                val size = cursor.getLong(sizeColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val data = cursor.getString(dataColumn)
                val type = when(cursor.getInt(mediaTypeColumn)) {
                    FileColumns.MEDIA_TYPE_IMAGE -> TYPE_IMAGE
                    FileColumns.MEDIA_TYPE_VIDEO -> TYPE_VIDEO
                    else -> null
                }

                type?.let { mediaType ->
                    val uri = getMediaUri(mediaType, id)
                    val uriString = uri.toString()
                    mediaList += MediaModel(id, "", displayName, uriString, data, size, mediaType, dateModified * 1000)
                }
            }
        }

        return mediaList
    }

    /**
     * Returns rows for the given ids in whatever order the provider gives, since no sort order is
     * passed; ids that no longer exist are simply absent.
     */
    fun getBookmarkMediaList(mediaIds: List<Long>): List<MediaModel> {
        // Returns early on an empty list, so the query never gets an empty IN () clause.
        if(mediaIds.isEmpty()) return listOf()

        val mediaList = mutableListOf<MediaModel>()

        val collection = getFileUri()

        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.SIZE
        )

        var selection = "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?)"
        var selectionArgs:Array<String?> = arrayOf(
            "${FileColumns.MEDIA_TYPE_IMAGE}",
            "${FileColumns.MEDIA_TYPE_VIDEO}"
        )
        if(mediaIds.isNotEmpty()){
            // Adds one placeholder per id after the two media-type arguments, so ids [5, 9] give
            // "_id IN (?, ?)" with arguments image, video, "5", "9".
            selection = """$selection AND ${MediaStore.MediaColumns._ID} IN (${mediaIds.joinToString { "?" }})"""

            // Turn ids into array
            val notInMediaIdsArray = mediaIds.map { idString -> idString.toString() }.toTypedArray()

            // Combine arrays
            selectionArgs = selectionArgs.plus(notInMediaIdsArray)

            Log.d("sql_test", selection)
            Log.d("sql_test", selectionArgs.joinToString())
        }

        context.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            null
        )?.use{ cursor ->
            val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            val displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
            val dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            val mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val displayName = cursor.getString(displayNameColumn)
                val size = cursor.getLong(sizeColumn)
                val dateModified = cursor.getLong(dateModifiedColumn)
                val data = cursor.getString(dataColumn)
                val type = when(cursor.getInt(mediaTypeColumn)) {
                    FileColumns.MEDIA_TYPE_IMAGE -> TYPE_IMAGE
                    FileColumns.MEDIA_TYPE_VIDEO -> TYPE_VIDEO
                    else -> null
                }

                type?.let { mediaType ->
                    val uri = getMediaUri(mediaType, id)
                    val uriString = uri.toString()
                    mediaList += MediaModel(id, "", displayName, uriString, data, size, mediaType, dateModified * 1000)
                }
            }
        }

        return mediaList
    }


}
