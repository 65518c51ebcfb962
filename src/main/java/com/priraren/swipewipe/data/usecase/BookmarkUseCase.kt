/*
 * Adds and removes bookmarks through the repository's bookmark DAO, using the media id as the link
 * between both calls.
 */
package com.priraren.swipewipe.data.usecase

import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.model.BookmarkModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class BookmarkUseCase @Inject constructor(
    private val localDatabaseRepository: LocalDatabaseRepository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {

    /**
     * Runs on the caller's thread and saves the current time in epoch milliseconds with the media
     * id; insertOrUpdate handles a repeat call for the same media.
     */
    fun addBookmark(mediaId: Long) {
        localDatabaseRepository.bookmarkDao.insertOrUpdate(
            BookmarkModel(
                mediaId,
                Date().time,
            )
        )
    }

    /**
     * Deletes by the same media id that addBookmark stores.
     */
    fun removeBookmark(mediaId: Long) {
        localDatabaseRepository.bookmarkDao.deleteBookmarkById(mediaId)
    }

}
