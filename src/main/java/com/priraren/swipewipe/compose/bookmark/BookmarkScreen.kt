/*
 * Shows bookmarked items as swipeable cards taken from BookmarkViewModel's UI state, and sends
 * swipes, footer button taps and undo back to that view model. Navigation events from the view
 * model's navigateState flow are turned into calls to the caller's callbacks. On first composition
 * the screen measures the display in pixels and passes it, with the context, to onViewDidLoad.
 * Depending on whether cards exist and whether loading is in progress, it shows the swipe UI or a
 * loading view, or it navigates once to the empty-bookmark route.
 */
package com.priraren.swipewipe.compose.bookmark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.priraren.swipewipe.compose.loading.loadingView
import com.priraren.swipewipe.compose.swipe.SwipeFooterData
import com.priraren.swipewipe.compose.swipe.SwipeScreenV1
import com.priraren.swipewipe.viewmodel.BookmarkViewModel
import com.alexstyl.swipeablecard.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable fun BookmarkScreen(
    modifier: Modifier = Modifier,
    viewModel: BookmarkViewModel = hiltViewModel(),
    onBackClick: () -> Unit,
    navigateToCountDown: (String, String) -> Unit,
    navigateToEmptyBookmark: () -> Unit,
) {

    val state by viewModel.uiState.collectAsStateWithLifecycle(
        context = Dispatchers.Main
    )

    // The key is a constant, so the collector starts once when the screen enters composition and
    // is not restarted on recomposition. Screen values other than "countdown" and "back" are
    // ignored.
    LaunchedEffect(key1 = true) {
        viewModel.navigateState.collect {
            when (it.screen) {
                "countdown" -> {
                    val data = it.data
                    // Navigation happens only when data is a Pair. Its two elements are cast to
                    // String and passed in order.
                    if (data is Pair<*, *>) navigateToCountDown(
                        data.first as String,
                        data.second as String
                    )
                }

                "back" -> {
                    onBackClick()
                }
            }

        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {

        val screenWidth: Float
        val screenHeight: Float
        // The dp sizes from the configuration become pixels through the current density. For
        // example, 411 dp at density 2.625 gives about 1078.9 px.
        with(LocalDensity.current) {
            val c = LocalConfiguration.current
            screenWidth = c.screenWidthDp.dp.toPx()
            screenHeight = c.screenHeightDp.dp.toPx()
        }

        val context = LocalContext.current
        // This runs once, so onViewDidLoad receives the sizes measured at first composition. Later
        // changes to those values do not call it again.
        LaunchedEffect(true) {
            viewModel.onViewDidLoad(screenWidth, screenHeight, context)
        }

        val coroutineScope = rememberCoroutineScope()

        if (state.lazyCardModels.isNotEmpty()) {


            val onSwipe: (Direction) -> Unit = { dir ->
                viewModel.onSwipeAction(dir)
            }

            // The card that has not been dragged is the one currently shown on top
            val lastCard = state.lazyCardModels.firstOrNull { card ->
                card.cardState.offset.value == Offset(0F, 0F)
            }

            // This is false when every card has been dragged, because lastCard is then null.
            val isAd = lastCard != null && lastCard.ad

            // Each footer action first animates the top card off screen with cardState.swipe, then
            // reports the same direction through onSwipe. A button tap therefore ends in the same
            // view model call as a manual drag. Nothing happens if there is no undragged card.
            val onSkipAd = {
                coroutineScope.launch {
                    lastCard?.run {
                        cardState.swipe(Direction.Left)
                        onSwipe(Direction.Left)
                    }
                }
                Unit
            }

            val onRemove = {
                coroutineScope.launch {
                    lastCard?.run {
                        cardState.swipe(Direction.Left)
                        onSwipe(Direction.Left)
                    }
                }
                Unit
            }

            val onKeep = {
                coroutineScope.launch {
                    lastCard?.run {
                        cardState.swipe(Direction.Right)
                        onSwipe(Direction.Right)
                    }
                }
                Unit
            }


            // On an ad card both footer buttons read "SKIP" and both dismiss the card to the left.
            // Otherwise left removes and right keeps.
            val leftPair = if (isAd) "SKIP" to onSkipAd else "REMOVE" to onRemove
            val rightPair = if (isAd) "SKIP" to onSkipAd else "KEEP" to onKeep

            val onUndo = {
                viewModel.onUndoAction()
            }

            // The Long argument is ignored, so a bookmark click runs whatever the left footer
            // button runs.
            val onLeftClick: (Long) -> Unit = remember(leftPair) {
                {
                    leftPair.second()
                    Unit
                }
            }

            SwipeScreenV1(
                leftTitle = state.leftTitle,
                rightTitle = state.rightTitle,
                canUndo = state.canUndo,
                cardModels = state.lazyCardModels,
                bookmarkListIds = state.bookmarkListIds,
                onBackClicked = onBackClick,
                onUndo = onUndo,
                onSwipe = onSwipe,
                onBookmarkClick = onLeftClick,
                footerData = SwipeFooterData(isAd, leftPair, rightPair, null)
            )
        }

        if (state.lazyCardModels.isEmpty() && state.isLoading)
            loadingView()

        // LaunchedEffect(Unit) runs the navigation once while this branch stays composed. Calling
        // navigateToEmptyBookmark directly would repeat it on every recomposition.
        if (state.lazyCardModels.isEmpty() && !state.isLoading)
            LaunchedEffect(Unit) {
                navigateToEmptyBookmark()
            }

    }
}
