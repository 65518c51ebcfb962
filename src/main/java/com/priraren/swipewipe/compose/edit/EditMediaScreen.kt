/*
 * Shows one media item as a swipeable card so the user can delete or keep it, with
 * EditMediaViewModel supplying the state. The screen collects the view model's UI state and asks
 * it to load once, passing the screen size in pixels and the context. When a card is present it
 * renders SwipeScreenV1 with that single card. A drag or a footer button sends the direction to
 * the view model, then hands the view model's monthId to onSwipeFinish.
 */
package com.priraren.swipewipe.compose.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import com.priraren.swipewipe.viewmodel.EditMediaViewModel
import com.alexstyl.swipeablecard.Direction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun EditMediaScreen(
    modifier: Modifier = Modifier,
    viewModel: EditMediaViewModel = hiltViewModel(),
    onBackClick: () -> Unit,
    onSwipeFinish: (monthId: String) -> Unit
) {

    // Collection runs on the main dispatcher and pauses while the lifecycle is below its active
    // state, so the screen stops reacting to updates while hidden.
    val state by viewModel.uiStateFlow
        .collectAsStateWithLifecycle(context = Dispatchers.Main)

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current

        // The dp sizes are turned into pixels with the current density; at density 3, a 360dp wide
        // screen gives 1080px.
        val screenWidth =
            with(density) { configuration.screenWidthDp.dp.toPx() }
        val screenHeight =
            with(density) { configuration.screenHeightDp.dp.toPx() }

        val context = LocalContext.current

        // The key true never changes, so loading starts once when the screen enters composition
        // and is not repeated on recomposition.
        LaunchedEffect(true) {
            viewModel.onViewDidLoad(screenWidth, screenHeight, context)
        }

        val coroutineScope = rememberCoroutineScope()
        // Nothing card-related is composed until the view model provides a card.
        state.cardModel?.let { cardModel ->
            val onSwipe: (Direction) -> Unit = { direction ->
                viewModel.onSwipeAction(direction)
                onSwipeFinish(viewModel.monthId)
            }

            // With a single card, the counter is fixed at "1/1" and undo is turned off.
            val layeredCards = listOf(cardModel)
            // The card that is currently resting (not being dragged)
            val topCard = layeredCards.firstOrNull { it.cardState.offset.value == Offset(0f, 0f) }
            SwipeScreenV1(
                leftTitle = viewModel.monthTitle,
                rightTitle = "1/1",
                canUndo = false,
                cardModels = layeredCards,
                bookmarkListIds = state.bookmarkListIds,
                onBackClicked = onBackClick,
                onUndo = {},
                onSwipe = {
                    onSwipe(it)
                },
                onBookmarkClick = { state: Long ->
                    viewModel.onBookmarkAction(state)
                },
                footerData = SwipeFooterData(
                    isAd = false,
                    leftButton = ("DELETE" to {
                        // The card swipe runs in a coroutine and onSwipe is called after it in the
                        // same coroutine. If the card was not resting when this composition ran,
                        // topCard is null and the button does nothing.
                        coroutineScope.launch {
                            topCard?.let {
                                it.cardState.swipe(Direction.Left)
                                onSwipe(Direction.Left)
                            }
                        }
                    }),
                    rightButton = ("KEEP" to {
                        coroutineScope.launch {
                            topCard?.let {
                                it.cardState.swipe(Direction.Right)
                                onSwipe(Direction.Right)
                            }
                        }
                    }),
                    trashButton = null,
                )
            )
        }
        // Coming last in the Box, the loading view is drawn above any card, including while a
        // reload is in progress.
        if (state.cardModel == null || state.isLoading)
            loadingView()

    }
}
