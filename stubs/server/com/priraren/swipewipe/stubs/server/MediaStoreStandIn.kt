// Stand-in for the device's MediaStore (authority "media") under Robolectric, for the tests and
// the start harness: the gallery is a device. It serves rows made from the real image and video
// files put in a folder (id, name, path, date modified in seconds, media type, size) through the
// images, video and files collections, answers the system's delete request
// (MediaStore.createDeleteRequest) with a PendingIntent, and removes the rows and their files when
// the latest request is granted (grantDeleteRequest) or when a row is deleted directly. It opens a
// row's file for reading, and keeps no thumbnails: their collections answer with no rows, so that
// the loaders read the file itself.
package com.priraren.swipewipe.stubs.server

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (${FileColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${FileColumns.DISPLAY_NAME} TEXT, ${FileColumns.DATA} TEXT, ${FileColumns.DATE_MODIFIED} INTEGER, ${FileColumns.MEDIA_TYPE} INTEGER, ${FileColumns.SIZE} INTEGER)")
    }
    private var deleteRequest = listOf<Uri>()
    private var deleteRequests = 0

    override fun onCreate() = true

    /** Adds a row for every image and video file of [folder] (other files are not media). */
    fun addFolder(folder: File) {
        folder.listFiles()?.sorted()?.forEach { file ->
            val type = mediaType(file) ?: return@forEach
            db.insert("files", null, ContentValues().apply {
                put(FileColumns.DISPLAY_NAME, file.name)
                put(FileColumns.DATA, file.absolutePath)
                put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000)
                put(FileColumns.MEDIA_TYPE, type)
                put(FileColumns.SIZE, file.length())
            })
        }
    }

    /** The system's delete dialog, answered "allow": deletes what the latest request named. */
    fun grantDeleteRequest(): Int {
        val uris = deleteRequest
        deleteRequest = listOf()
        return uris.sumOf { delete(it, null, null) }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        select(uri, projection, selection, selectionArgs, sortOrder, null)

    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val args = queryArgs ?: Bundle.EMPTY
        val sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
            ?: args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString { column ->
                column + if (args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING) " DESC" else " ASC"
            }
        val limit = if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) args.getInt(ContentResolver.QUERY_ARG_LIMIT).toString() else null
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit)
    }

    private fun select(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?, limit: String?): Cursor {
        if (uri.pathSegments.getOrNull(2) == "thumbnails") return MatrixCursor(projection ?: arrayOf(FileColumns._ID))
        val (where, args) = where(uri, selection, selectionArgs)
        return db.query("files", projection?.map { it }?.toTypedArray(), where, args, null, null, sortOrder, limit)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        db.query("files", arrayOf(FileColumns.DATA), where, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) File(cursor.getString(0)).delete()
        }
        return db.delete("files", where, args)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return null
        val clip = extras?.getParcelable("clip_data", ClipData::class.java) ?: return null
        // one dialog at a time: a new request replaces one left unanswered or refused
        deleteRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val intent = Intent("com.priraren.swipewipe.stubs.DELETE_REQUEST").setPackage(context!!.packageName)
        return Bundle().apply {
            putParcelable("result", PendingIntent.getActivity(context, ++deleteRequests, intent, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val (where, args) = where(uri, null, null)
        val path = db.query("files", arrayOf(FileColumns.DATA), where, args, null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
        return ParcelFileDescriptor.open(File(path ?: throw FileNotFoundException("no row at $uri")), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    /** content://media/<volume>/images/media[/id], .../video/media[/id] or .../file[/id]. */
    private fun where(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Pair<String?, Array<String>> {
        val clauses = mutableListOf<String>()
        val args = mutableListOf<String>()
        val segments = uri.pathSegments
        when (segments.getOrNull(1)) {
            "images" -> { clauses += "${FileColumns.MEDIA_TYPE} = ?"; args += FileColumns.MEDIA_TYPE_IMAGE.toString() }
            "video" -> { clauses += "${FileColumns.MEDIA_TYPE} = ?"; args += FileColumns.MEDIA_TYPE_VIDEO.toString() }
        }
        segments.lastOrNull()?.toLongOrNull()?.let { clauses += "${FileColumns._ID} = ?"; args += it.toString() }
        selection?.let { clauses += "($it)"; args += selectionArgs.orEmpty().map { a -> a } }
        return (if (clauses.isEmpty()) null else clauses.joinToString(" AND ")) to args.toTypedArray()
    }

    private fun mediaType(file: File): Int? = when (file.extension.lowercase()) {
        "jpg", "jpeg", "png", "gif", "webp", "heic" -> FileColumns.MEDIA_TYPE_IMAGE
        "mp4", "3gp", "mkv", "webm", "mov" -> FileColumns.MEDIA_TYPE_VIDEO
        else -> null
    }

    companion object {
        /** Registers a new stand-in as the MediaStore of the running (Robolectric) app, filled from [folder]. */
        fun install(folder: File? = null): MediaStoreStandIn =
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).also { store ->
                folder?.let(store::addFolder)
            }
    }
}
