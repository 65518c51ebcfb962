/*
 * Hosts the swipe deck for one month. The view model keeps the cards, titles and counts in
 * uiState, and requests navigation through navigateState. This screen answers each request by
 * calling the matching callback and then didNavigate. The screen size in pixels is sent once to
 * onViewDidLoad. Every swipe, whether dragged or started from a footer button, ends in
 * onSwipeAction.
 */
package com.priraren.swipewipe.compose.swipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.alexstyl.swipeablecard.Direction
import com.priraren.swipewipe.compose.loading.loadingView
import com.priraren.swipewipe.viewmodel.MonthlyDetailViewModelV1
import kotlinx.coroutines.launch

/**
 * Swiping through one month: left deletes, right keeps. The footer's trash button shows the
 * month's count of items marked for deletion and opens the review.
 */
@Composable
fun MonthlyDetailScreen(
    viewModel: MonthlyDetailViewModelV1 = hiltViewModel(),
    onBackClick: () -> Unit,
    navigateToReview: (monthId: String, title: String) -> Unit,
    navigateToCountDown: (title: String, mediaUri: String) -> Unit,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    LaunchedEffect(viewModel) {
        viewModel.navigateState.collect {
            // An event whose data is not a Pair is dropped without calling didNavigate.
            val data = it.data as? Pair<*, *> ?: return@collect
            // Only two screen names are handled. Any other name also returns before didNavigate.
            when (it.screen) {
                "monthlyReview" -> navigateToReview(data.first as String, data.second as String)
                "countdown" -> navigateToCountDown(data.first as String, data.second as String)
                else -> return@collect
            }
            // This call is reached only after one of the two callbacks has run.
            viewModel.didNavigate()
        }
    }

    val screenWidth: Float
    val screenHeight: Float
    // Converting dp to px needs the density; for example, 360 dp at density 3 gives 1080 px.
    with(LocalDensity.current) {
        val c = LocalConfiguration.current
        screenWidth = c.screenWidthDp.dp.toPx()
        screenHeight = c.screenHeightDp.dp.toPx()
    }
    // Keyed on the view model, so sizes measured in later compositions are not sent again while
    // the same view model stays.
    LaunchedEffect(viewModel) {
        viewModel.onViewDidLoad(screenWidth, screenHeight, context)
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        val coroutineScope = rememberCoroutineScope()
        // Dragged swipes and footer-button swipes both end here, so the view model sees one path
        // for each.
        val onSwipe: (Direction) -> Unit = { viewModel.onSwipeAction(it, context) }
        // The card on top is the first one not dragged away.
        val topCard = state.lazyCardModels.firstOrNull { it.cardState.offset.value == Offset(0f, 0f) }
        // isAd is false when no card is on top, for example once the whole deck has been swiped.
        val isAd = topCard?.ad == true
        // topCard is captured when the handler is built, so a tap acts on the card that was on top
        // in that composition. If there is none, the tap does nothing.
        val swipeTop: (Direction) -> () -> Unit = { direction ->
            {
                coroutineScope.launch {
                    topCard?.run {
                        cardState.swipe(direction)
                        onSwipe(direction)
                    }
                }
            }
        }
        // An ad card is skipped to the left.
        val left = (if (isAd) "SKIP" else "DELETE") to swipeTop(Direction.Left)
        // With an ad on top, both buttons send Left, so the right button can never keep an ad.
        val right = (if (isAd) "SKIP" else "KEEP") to swipeTop(if (isAd) Direction.Left else Direction.Right)

        // Cards come before loading: if cards exist, the deck shows even while isLoading. With
        // neither, the box stays black and empty.
        if (state.lazyCardModels.isNotEmpty()) {
            SwipeScreenV1(
                leftTitle = state.leftTitle,
                rightTitle = state.rightTitle,
                canUndo = state.canUndo,
                cardModels = state.lazyCardModels,
                bookmarkListIds = state.bookmarkListIds,
                onBackClicked = onBackClick,
                onUndo = { viewModel.onUndoAction() },
                onSwipe = onSwipe,
                onBookmarkClick = { viewModel.onBookmarkAction(it) },
                footerData = SwipeFooterData(isAd, left, right, state.deleteCount to { viewModel.pushReviewScreen() }),
            )
        } else if (state.isLoading) {
            loadingView()
        }
    }
}
