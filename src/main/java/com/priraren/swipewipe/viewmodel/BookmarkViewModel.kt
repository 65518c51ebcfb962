/*
 * Shows the user's bookmarked media as a swipeable card deck, with ad cards mixed in for
 * non-premium users. Bookmark ids from the database are turned into media sorted in bookmark order
 * and stored in rawDBData. onViewDidLoad then builds the card deck from that list and combines the
 * deck, currentIndex and the bookmarked ids into the UI state. Swipes and undo move currentIndex,
 * and a left swipe toggles the bookmark of the card on top. The premium listener strips ad cards
 * mid-session. uiState stays at its initial placeholder until onViewDidLoad has been called.
 */
package com.priraren.swipewipe.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.utilities.MwmManager
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.SwipeableCardState
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.collections.toMap

@HiltViewModel
class BookmarkViewModel @Inject constructor(
    private val deviceImageRepository: DeviceImageRepository,
    internal val getBookmarkListFromDBUseCase: GetBookmarkListFromDBUseCase,
    private val bookmarkUseCase: BookmarkUseCase,
) : ViewModel() {

    /**
     * Lets only the first onViewDidLoad call start collectors; repeat calls would launch duplicate
     * collectors writing to the same flows.
     */
    private var isViewDidLoad = false

    /**
     * Null until the first database emission, so the filterNotNull collectors downstream wait
     * instead of building an empty deck.
     */
    private val rawDBData: MutableStateFlow<List<MediaModel>?> = MutableStateFlow(null)

    private val dataSource: MutableStateFlow<List<SwipeCardModelV1>?> = MutableStateFlow(null)

    /**
     * Position in dataSource of the card on top; it counts ad cards too, not just media.
     */
    private val currentIndex = MutableStateFlow(0)

    /**
     * Local copy of bookmarked ids, filled from the database flow and also changed right away by
     * swipe and undo, so the UI shows the change before the database emits again.
     */
    private val bookmarkedListIds = MutableStateFlow<List<Long>>(listOf())

    private val mwmPremiumListener: Listener by lazy {
        object : Listener() {
            override fun onPremiumChanged() {
                super.onPremiumChanged()

                // Once premium, drop the ad cards and keep the current media card in place
                if (MwmManager.getInstance().isPremium.value) {
                    val dataSource = dataSource.value ?: return
                    // Finds the first media card at or after the current position. For example,
                    // with cards [m0..m4, ad_0, m5] and currentIndex 5, it picks m5 at position 6;
                    // if no such card exists, the ads are left in place.
                    val model = dataSource.mapIndexed { index, model ->
                        IndexedValue(index, model)
                    }.firstOrNull {
                        it.index >= currentIndex.value && it.value.ad == false
                    }?.value ?: return

                    val newDataSource = dataSource.toMutableList()
                    newDataSource.removeIf { it.ad }
                    // After the ads are removed, m5 from the example sits at 5, so the index
                    // follows the same media; the fallback 0 restarts the deck if the id is not
                    // found.
                    val newIndex = newDataSource.mapIndexed { index, model ->
                        IndexedValue(index, model)
                    }.firstOrNull { it.value.id == model.id }?.index ?: 0

                    // The list is set before the index, so the UI combine can briefly pair the new
                    // list with the old index.
                    this@BookmarkViewModel.dataSource.value = newDataSource
                    currentIndex.value = newIndex
                }
            }
        }
    }

    init {
        viewModelScope.launch {
            launch {
                getBookmarkListFromDBUseCase().collect { bookmarkIds ->
                    bookmarkedListIds.emit(bookmarkIds)
                    // Each id emission starts its own background job that looks up and sorts the
                    // matching media.
                    launch(Dispatchers.Default) {
                        // Keep the media in the same order as the bookmark ids
                        val list = deviceImageRepository.getBookmarkMediaList(bookmarkIds)
                        // Maps each bookmark id to its position in the id list. For ids [7, 3] and
                        // media returned as [3, 7], the sort gives [7, 3]; media whose id is
                        // missing get a null key and sort first.
                        val indexMap = bookmarkIds.mapIndexed { index, value ->
                            IndexedValue(index, value)
                        }.associateBy { it.value }
                        val listSorted = list.sortedBy { indexMap[it.mediaId]?.index }
                        rawDBData.emit(listSorted)
                        MwmReport.logEvent(
                            "enter_bookmarks_folder",
                            mapOf("bookmarks_count" to listSorted.count())
                        )
                    }
                }
            }
        }
        // Registered once per ViewModel; the lazy listener is created here.
        Mwm.addListener(mwmPremiumListener)
    }

    fun onViewDidLoad(screenWidth: Float, screenHeight: Float, context: Context) {
        if (isViewDidLoad) return
        isViewDidLoad = true

        viewModelScope.launch {
            // Pairs a zero offset with the media count (ads excluded) for the "x/y" progress text.
            val mediaProgress: Flow<Pair<Int, Int>> = rawDBData.filterNotNull().map { 0 to it.size }
            launch {
                rawDBData.filterNotNull().map { list ->
                    val isFree = !Mwm.isPremium()
                    val cards = ArrayList<SwipeCardModelV1>()
                    var adCount = 0
                    for (index in list.indices) {
                        // Free users get an ad card before every fifth media
                        if (index > 0 && isFree && index % 5 == 0) {
                            cards.add(
                                SwipeCardModelV1(
                                    "ad_$adCount",
                                    null,
                                    true,
                                    SwipeableCardState(screenWidth, screenHeight)
                                )
                            )
                            adCount++
                        }
                        cards.add(
                            SwipeCardModelV1(
                                "media_$index",
                                list[index],
                                false,
                                SwipeableCardState(screenWidth, screenHeight)
                            )
                        )
                    }
                    cards.toList()
                }.collect(dataSource)
            }
            launch {
                combine(
                    dataSource.filterNotNull(),
                    currentIndex,
                    mediaProgress,
                ) { list, currentIndex, title ->
                    val nextIndex = (currentIndex - 1).let {
                        if (it < 0) 0 else it
                    }
                    val endIndex = (nextIndex + 3).let {
                        if (it >= list.size) list.size else it
                    }
                    val slice = list.slice(nextIndex until endIndex)
                    // currentIndex 2 with 10 media gives "3/10".
                    val progress = "${currentIndex + title.first + 1}/${title.second}"

                    val headline = if (slice.isEmpty()) {
                        ""
                    } else {
                        // The headline comes from the first card in the window, which is the
                        // previous card once currentIndex is above 0.
                        slice.first().let {
                            if (it.ad) {
                                "SPONSOR"
                            } else {
                                // Uppercased month abbreviation and two-digit year in the format
                                // locale; media is non-null for every non-ad card built above.
                                SimpleDateFormat(
                                    "MMM '‘'yy",
                                    Locale.getDefault(Locale.Category.FORMAT)
                                ).format(Date(it.media!!.mediaCreatedAt)).uppercase()
                            }
                        }
                    }

                    // The fourth argument is true once the user is past the first card; bookmark
                    // ids are filled in by the combine below.
                    MonthlyDetailUiStateV1(
                        headline,
                        progress,
                        0,
                        currentIndex > 0,
                        slice,
                        emptyList(),
                        false,
                        null,
                    )
                }.combine(bookmarkedListIds) { uiState, list ->
                    uiState.copy(bookmarkListIds = list)
                }.collect(_uiStateFlow)
            }
            // Checked once at load time. Afterwards, each top card with a media uri (ad cards have
            // none) emits a "countdown" navigation while shouldDisplayTimerV1 returns true.
            if (context.reachedFreeLimitV1()) {
                launch {
                    combine(
                        dataSource.filterNotNull(),
                        currentIndex
                    ) { list, index ->
                        list.getOrNull(index)?.media?.uri
                    }.filterNotNull()
                        .filter { context.shouldDisplayTimerV1() }
                        .map {
                            SwipeScreenNavigateState(
                                "countdown",
                                "bookmarks" to it
                            )
                        }.collect(_navigateSharedFlow)
                }
            }
        }
    }

    /**
     * Declared after init, so Kotlin initialises it only after init has run; init must not touch
     * it, while onViewDidLoad runs after construction and can.
     */
    private val _uiStateFlow: MutableStateFlow<MonthlyDetailUiStateV1> =
        MutableStateFlow(
            MonthlyDetailUiStateV1(
                "",
                "",
                0,
                false,
                emptyList(),
                emptyList(),
                true,
                null,
            )
        )
    val uiState: StateFlow<MonthlyDetailUiStateV1> = _uiStateFlow.asStateFlow()

    /**
     * No replay or buffer, so emit suspends until collectors take the event, and events sent while
     * nothing is collecting are lost.
     */
    private val _navigateSharedFlow: MutableSharedFlow<SwipeScreenNavigateState> =
        MutableSharedFlow()
    val navigateState: SharedFlow<SwipeScreenNavigateState> = _navigateSharedFlow.asSharedFlow()

    /**
     * A left swipe toggles the bookmark of the top card, and other directions only move on. Ad
     * cards have no media, so swiping them changes no bookmark.
     */
    fun onSwipeAction(direction: Direction) {
        val list = dataSource.value ?: return

        val swipeModel = list.getOrNull(currentIndex.value)

        when (direction) {
            Direction.Left -> {
                onBookmarkAction()
            }

            else -> {

            }
        }

        // On the last card the index stays put and the screen navigates back.
        if (currentIndex.value >= list.size - 1) {
            pushReviewScreen()
        } else {
            currentIndex.value += 1
        }


        // A swiped ad is removed and the index moved back one, so the next card keeps its
        // position. For example, ad at 5 and m5 at 6: the index goes to 6, the ad is dropped, m5
        // moves to 5, and the index returns to 5.
        swipeModel?.let {
            if (it.ad) {
                val mutableList = list.toMutableList()
                mutableList.removeIf { model ->
                    model.id == swipeModel.id
                }
                dataSource.value = mutableList

                currentIndex.value -= 1
            }
        }
    }

    /**
     * Steps back one card and re-adds its bookmark if it is missing, which reverses a left-swipe
     * removal; bookmarks added by a swipe are not removed here.
     */
    fun onUndoAction() {
        if (currentIndex.value > 0) {
            dataSource.value?.let { dataSource ->
                val swipeModel = dataSource.getOrNull(currentIndex.value - 1)

                swipeModel?.let { model ->
                    model.media?.mediaId?.let { mediaId ->
                        if (bookmarkedListIds.value.contains(mediaId).not()) {
                            bookmarkUseCase.addBookmark(mediaId)
                            bookmarkedListIds.update {
                                it.toMutableList().apply {
                                    add(mediaId)
                                }
                            }
                        }
                    }
                }
            }

            currentIndex.value -= 1
        }
    }

    /**
     * Decides add or remove from the local list, updates the database through the use case, and
     * mirrors the same change locally.
     */
    private fun onBookmarkAction() {
        dataSource.value?.let { dataSource ->
            val swipeModel = dataSource.getOrNull(currentIndex.value)
            swipeModel?.media?.mediaId?.let { mediaId ->
                val isRemoving = bookmarkedListIds.value.contains(mediaId)
                if (isRemoving) {
                    bookmarkUseCase.removeBookmark(mediaId)
                } else {
                    bookmarkUseCase.addBookmark(mediaId)
                }
                bookmarkedListIds.update {
                    it.toMutableList().apply {
                        if (isRemoving) {
                            remove(mediaId)
                        } else {
                            add(mediaId)
                        }
                    }
                }
            }
        }
    }

    private fun pushReviewScreen() {
        // Launched in a coroutine because emit on the shared flow suspends.
        viewModelScope.launch {
            _navigateSharedFlow.emit(SwipeScreenNavigateState("back", ""))
        }
    }
}

/**
 * If values repeat, the last index wins, since toMap keeps the last pair: listOf(a, b, a) gives
 * {a=2, b=1}.
 */
inline fun <T> Iterable<T>.indexMap(): Map<T, Int> =
    this.mapIndexed { index, value -> value to index }
        .toMap()
