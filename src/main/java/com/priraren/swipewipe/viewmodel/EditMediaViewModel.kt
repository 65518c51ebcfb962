/*
 * Drives a single-card edit screen for one media item chosen by navigation arguments. Bookmarked
 * ids from the database are mirrored into local state from construction. onViewDidLoad then wraps
 * the media flow into a swipe card and combines it with those ids into the public UI state. Swipe
 * and bookmark handlers read that state: swipe actions go to the update use case, and bookmarks
 * are toggled both through the bookmark use case and locally.
 */
package com.priraren.swipewipe.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMediaByIdAndMonthIdUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EditMediaViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val updateMediaModelUseCase: UpdateMediaModelUseCase,
    val getMediaByIdAndMonthIdUseCase: GetMediaByIdAndMonthIdUseCase,
    private val getBookmarkListFromDBUseCase: GetBookmarkListFromDBUseCase,
    private val bookmarkUseCase: BookmarkUseCase,
    private val deviceImageRepository: DeviceImageRepository
) : ViewModel() {

    /**
     * The third argument starts true and becomes false once onViewDidLoad's combined flow first
     * emits.
     */
    private val _uiStateFlow = MutableStateFlow(EditMediaUiState(null, emptyList(), true, null))
    val uiStateFlow: StateFlow<EditMediaUiState> = _uiStateFlow.asStateFlow()

    private val bookmarkedListIds = MutableStateFlow<List<Long>>(listOf())

    /**
     * Construction throws if any argument is missing; mediaId is read as Number, so both an Int
     * and a Long value work.
     */
    val monthTitle: String = savedStateHandle.get<String>("monthTitle")!!
    val monthId: String = savedStateHandle.get<String>("monthId")!!
    val mediaId: Long = savedStateHandle.get<Number>("mediaId")!!.toLong()

    init {
        viewModelScope.launch {
            // Every database emission replaces the local list, including ids toggled locally by
            // onBookmarkAction.
            getBookmarkListFromDBUseCase().collect {
                bookmarkedListIds.value = it
            }

        }
    }

    fun onViewDidLoad(screenWidth: Float, screenHeight: Float, context: Context) {
        viewModelScope.launch {
            val mediaFlow: Flow<MediaModel> = getMediaByIdAndMonthIdUseCase(monthId, mediaId)

            // A new SwipeableCardState sized to the screen is built for every media emission.
            val cardModelFlow = mediaFlow.map {
                SwipeCardModelV1(
                    id = "media_0",
                    media = it,
                    ad = false,
                    cardState = SwipeableCardState(screenWidth, screenHeight)
                )
            }
            // Emits again whenever either the media or the bookmark ids change, so toggling a
            // bookmark refreshes the state without reloading the media.
            cardModelFlow.combine(bookmarkedListIds) { cardModel, bookmarkedIds ->
                EditMediaUiState(cardModel, bookmarkedIds, false, null)
            }.collect(_uiStateFlow)

        }
    }

    private fun onSwipeAction(mediaModel: MediaModel, action: SwipeAction) {
        updateMediaModelUseCase(mediaModel, action)
    }

    // ----- Interactions

    fun onSwipeAction(direction: Direction) {
        // Left swipes become DELETE and Right swipes KEEP; any other direction yields null and
        // nothing is updated.
        val action = when (direction) {
            Direction.Left -> SwipeAction.DELETE
            Direction.Right -> SwipeAction.KEEP
            else -> null
        }
        if (action != null) {
            _uiStateFlow.value.cardModel?.media?.let {
                onSwipeAction(it, action)
            }
        }
    }

    fun onBookmarkAction(mediaId: Long) {

        val isAlreadyBookmarked = bookmarkedListIds.value.contains(mediaId)

        if (isAlreadyBookmarked) {
            bookmarkUseCase.removeBookmark(mediaId)
        } else {
            bookmarkUseCase.addBookmark(mediaId)
        }

        // Applies the toggle locally right away; a media id is added only when absent, so this
        // path adds no duplicates.
        bookmarkedListIds.update { mediaIds ->
            val mutableList = mediaIds.toMutableList() // Convert to mutable list
            if (isAlreadyBookmarked) {
                mutableList.remove(mediaId) // Remove from list
            } else {
                mutableList.add(mediaId) // Add to list
            }
            mutableList // Return updated list
        }
    }

}
