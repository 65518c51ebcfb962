/*
 * Runs the swipe-through screen for one month's media. `init` decodes a MonthlyMenuModel from the
 * saved "detail" JSON. It then combines the device media for that month with the rows already in
 * the database into `rawDBData`, which feeds the grid sections, the item count and the UI state
 * once `onViewDidLoad` starts its collectors. Each swipe acts on the card at `currentIndex` in
 * `dataSource`: it records DELETE or KEEP and bumps stored swipe counters, and after the last card
 * it marks the month checked and asks to navigate to the review screen. A premium listener is
 * added in `init` and removed in `onCleared`, and it strips ad cards when premium status changes.
 */
package com.priraren.swipewipe.viewmodel

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.usecase.BookmarkUseCase
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMarksAsDeletedCountUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase
import com.priraren.swipewipe.data.usecase.SetMonthlyCheckedUseCase
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.utilities.MwmManager
import com.alexstyl.swipeablecard.Direction
import com.google.gson.Gson
import com.ralvalor.sdk.publishing.Listener
import com.ralvalor.sdk.publishing.Mwm
import dagger.hilt.android.lifecycle.HiltViewModel
import com.priraren.swipewipe.utilities.DateTimeUtils
import java.time.LocalDate
import java.util.Date
import androidx.compose.runtime.snapshotFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MonthlyDetailViewModelV1 @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val getMonthlyMediaListUseCase: GetMonthlyMediaListUseCase,
    val updateMediaModelUseCase: UpdateMediaModelUseCase,
    val getMonthlyMediaListFromDBUseCase: GetMonthlyMediaListFromDBUseCase,
    val setMonthlyCheckedUseCase: SetMonthlyCheckedUseCase,
    internal val getMarksAsDeletedCountUseCase: GetMarksAsDeletedCountUseCase,
    internal val getBookmarkListFromDBUseCase: GetBookmarkListFromDBUseCase,
    private val bookmarkUseCase: BookmarkUseCase
) : ViewModel() {

  /**
   * Guards `onViewDidLoad` so its collectors are launched only once; later calls return at once.
   */
  private var isViewDidLoad = false
  /**
   * Assigned inside the init coroutine, so `onViewDidLoad` depends on that assignment having run
   * before it reads this. The second pair reaches `collectUiState` through `SecondOfPairFlow`.
   */
  internal lateinit var rawDBData: StateFlow<Pair<List<MediaModel>, Pair<Int, Int>>?>
  /**
   * Stays null until `loadCards` fills it. Swipes and the premium listener replace it with copies
   * that drop ad cards.
   */
  internal val dataSource = MutableStateFlow<List<SwipeCardModelV1>?>(null)
  /**
   * Index of the top card in `dataSource`. On the last card it is not advanced, but removing an ad
   * card can leave it at the list size.
   */
  internal val currentIndex = MutableStateFlow(0)
  /**
   * Filled by `collectBookmarkedListIds` and also changed locally by `onBookmarkAction`, so the UI
   * sees a toggle before the database echoes it.
   */
  internal val bookmarkedListIds = MutableStateFlow<List<Long>>(emptyList())
  /**
   * Created once, so the same instance that is added in `init` is the one removed in `onCleared`.
   */
  private val mwmPremiumListener: Listener = createMwmPremiumListener()

  internal val _uiStateFlow =
      MutableStateFlow(
          MonthlyDetailUiStateV1("", "", 0, false, emptyList(), emptyList(), true, null))
  val uiState: StateFlow<MonthlyDetailUiStateV1> = _uiStateFlow.asStateFlow()

  internal val _navigateStateFlow = MutableStateFlow(SwipeScreenNavigateState(null, ""))
  val navigateState = _navigateStateFlow.asStateFlow()

  internal val monthlyMenuModel: MonthlyMenuModel

  init {
    Log.i("AAAAAA", "getMediaListOnThisDate 0: " + "111")
    // The "detail" argument must be present; the `!!` throws if it is missing.
    val detailString: String? = savedStateHandle["detail"]
    monthlyMenuModel = Gson().fromJson(detailString!!, MonthlyMenuModel::class.java)
    Log.i("AAAAAA", "getMediaListOnThisDate 0: " + monthlyMenuModel)

    viewModelScope.launch {
      val deviceMediaListFlow =
          getMonthlyMediaListUseCase(
              monthlyMenuModel.monthID, monthlyMenuModel.startDate, monthlyMenuModel.endDate)
      val dbMediaListFlow =
          getMonthlyMediaListFromDBUseCase(
              monthlyMenuModel.monthID, if (isRecentMode()) monthlyMenuModel.startDate else null)
      // Pairs the device list with the rows already swiped, keeps the unseen media and their
      // progress. Eagerly starts collecting at once, and the initial null is why every reader
      // filters it out.
      rawDBData =
          mapUnseenMedia(combineMediaLists(deviceMediaListFlow, dbMediaListFlow))
              .stateIn(this, SharingStarted.Eagerly, null)

      launch { collectBookmarkedListIds() }
    }
    // Register Mwm premium listener
    Mwm.addListener(mwmPremiumListener)
  }

  /**
   * Recent mode is recognised only by this fixed month ID.
   */
  internal fun isRecentMode(): Boolean {
    return monthlyMenuModel.monthID == "RECENT_PENDING_MONTH_ID"
  }
  override fun onCleared() {
    super.onCleared()
    // Remove Mwm premium listener
    Mwm.removeListener(mwmPremiumListener)
  }

  fun onViewDidLoad(screenWidth: Float, screenHeight: Float, context: Context) {
    if (isViewDidLoad) return
    isViewDidLoad = true

    // Resolved once, before any loader starts, and handed to `loadCards`.
    val abTestVariation = Mwm.getResolvedAbTestVariation("sw_ab_test_no_ads", "default_values")
    viewModelScope.launch {
      val mappedViewData = rawDBData.filterNotNull().map { it.first }
      launch { loadCards(abTestVariation, screenWidth, screenHeight) }
      launch {
        rawDBData.filterNotNull().collectLatest { (mediaList, _) ->
          _uiStateFlow.update { uiState ->
            uiState.copy(
                gridTitle = monthlyMenuModel.title,
                dbtitle = monthlyMenuModel.title,
                numberOfMediaItems = mediaList.size)
          }
        }
      }
      // `today` is captured once, so the section keys stay consistent across every later emission
      // of the media list.
      val isOnThisDateMode = monthlyMenuModel.monthID == "ON_THIS_DATE"
      val today = LocalDate.now()
      launch { collectUiState(SecondOfPairFlow(rawDBData.filterNotNull()), isOnThisDateMode, today) }
      launch { observeNavigateState(context) }
      launch { watchForReview() }
      launch {
        mappedViewData.collectLatest { mediaList ->
          val newMap = formatToSection(today, mediaList, isOnThisDateMode)
          _uiStateFlow.update { uiState -> uiState.copy(gridMediaDataList = newMap) }
        }
      }
      launch {
        // Only a switch to premium clears `adView`; a later false value leaves the state
        // unchanged.
        snapshotFlow { MwmManager.getInstance(context).isPremium.value }.collectLatest { isPremium ->
          if (isPremium) _uiStateFlow.update { uiState -> uiState.copy(adView = null) }
        }
      }
    }
  }

  // The grid's sections of the unseen media, dated from [day].
  internal fun getBiMonthDataList(day: LocalDate): Map<String, List<MediaModel>> =
      formatToSection(day, rawDBData.value?.first.orEmpty(), monthlyMenuModel.monthID == "ON_THIS_DATE")

  // Groups the media into sections: by years before [today] on this day, else by day of month.
  private fun formatToSection(
      today: LocalDate,
      mediaList: List<MediaModel>,
      isOnThisDate: Boolean
  ): Map<String, List<MediaModel>> =
      mediaList.groupBy { media ->
        val day = DateTimeUtils.convertToLocalDateViaInstant(Date(media.mediaCreatedAt))
        // For example, on this date a photo from three years back lands under "3", while in other
        // modes a photo taken on the 7th lands under "7".
        if (isOnThisDate) "${today.year - day.year}" else "${day.dayOfMonth}"
      }

  private fun setMonthlyChecked(monthId: String) {
    setMonthlyCheckedUseCase(monthId)
  }

  private fun onSwipeAction(mediaModel: MediaModel, action: SwipeAction) {
    updateMediaModelUseCase(mediaModel, action)
  }

  fun onBookmarkAction(mediaId: Long) {
    // Chooses add or remove from the local list, then mirrors the same change locally rather than
    // waiting for a reload.
    val isBookmarked = bookmarkedListIds.value.contains(mediaId)
    if (isBookmarked) {
      bookmarkUseCase.removeBookmark(mediaId)
    } else {
      bookmarkUseCase.addBookmark(mediaId)
    }
    bookmarkedListIds.update {
      val newList = it.toMutableList()
      if (isBookmarked) {
        newList.remove(mediaId)
      } else {
        newList.add(mediaId)
      }
      newList
    }
  }

  /**
   * Records the action for the top card, advances the index or finishes the month, then trims ad
   * cards that should no longer be shown.
   */
  fun onSwipeAction(direction: Direction, context: Context) {
    dataSource.value?.let { list ->
      val card = list.getOrNull(currentIndex.value)
      val nextCard = list.getOrNull(currentIndex.value + 1)

      card?.media?.let { media ->
        val swipeAction =
            when (direction) {
              Direction.Left -> SwipeAction.DELETE
              Direction.Right -> SwipeAction.KEEP
              else -> null
            }
        swipeAction?.let { action ->
          onSwipeAction(media, action)
          MwmReport.logEvent(
              "picture_treated", mapOf("enum" to if (action == SwipeAction.DELETE) "delete" else "keep"))
          // Counting runs in its own coroutine because the DataStore edit suspends.
          viewModelScope.launch { increaseSwipeCount(context) }
        }
      }

      // On the last card the month is marked checked and the review screen is requested instead of
      // moving past the end.
      if (currentIndex.value >= list.size - 1) {
        setMonthlyChecked(monthlyMenuModel.monthID)
        pushReviewScreen()
      } else {
        currentIndex.value++
      }
      // Removing this ad card shifts later cards down by one, so the index is set to the ad
      // card's old slot, which now holds the next card (or lies past the end on the last card).
      if (card?.ad == true) {
        val newList = list.toMutableList()
        newList.removeIf { it.id == card.id }
        dataSource.value = newList
        currentIndex.value = list.indexOfFirst { it.id == card.id }
        MwmManager.getInstance().destroyAd()
      }
      // If the upcoming card is an ad but no native ad has loaded, it is removed so the next swipe
      // lands on media.
      if (nextCard?.ad == true && MwmManager.getInstance().nativesAdLoaded.isEmpty()) {
        val newList = list.toMutableList()
        newList.removeIf { it.id == nextCard.id }
        dataSource.value = newList
      }
    }
  }

  fun onUndoAction() {
    // Ad cards carry no media, so undoing onto an ad card only moves the index back.
    if (currentIndex.value > 0) {
      dataSource.value?.getOrNull(currentIndex.value - 1)?.let { card ->
        card.media?.let { media -> onSwipeAction(media, SwipeAction.UNDO) }
      }
      currentIndex.value--
    }
  }

  fun didNavigate() {
    _navigateStateFlow.update { SwipeScreenNavigateState(null, "") }
  }

  fun pushReviewScreen() {
    // The observer consumes this state; `didNavigate` resets it so the navigation is not repeated.
    _navigateStateFlow.update {
      SwipeScreenNavigateState("monthlyReview", monthlyMenuModel.monthID to monthlyMenuModel.title)
    }
  }

  private suspend fun increaseSwipeCount(context: Context) {
    val key = intPreferencesKey("WIPED_SWIPE_COUNT")
    val key2 = intPreferencesKey("REWARDED_SWIPES_COUNT")
    // Both counters change in one edit: a wiped swipe counts up (stamping the time at the cap)
    // and one rewarded swipe is used up.
    context.dataStore.edit(swipeCountUpdater(key, key2))
  }

  // Once the user becomes premium, ad cards are dropped and the current card keeps its place
  private fun createMwmPremiumListener(): Listener {
    return object : Listener() {
      override fun onPremiumChanged() {
        super.onPremiumChanged()
        if (MwmManager.getInstance().isPremium.value) {
          val cards = dataSource.value ?: return
          // Finds the first non-ad card at or after the current index; if there is none, the ads
          // stay in place.
          val indexedValue =
              cards.withIndex().firstOrNull { it.index >= currentIndex.value && !it.value.ad }
          val swipeCardModelValue = indexedValue?.value ?: return

          val list = cards.toMutableList()
          list.removeIf { it.ad }

          // Example: with cards [A, ad, B] and index 1, B is chosen; after ads are removed the
          // list is [A, B], so B keeps its place at index 1.
          val nextIndex =
              list.withIndex().firstOrNull { it.value.id == swipeCardModelValue.id }?.index ?: 0
          dataSource.value = list
          currentIndex.value = nextIndex
        }
      }
    }
  }
}
