/*
 * Renders a full-screen stack of swipeable media cards between a header and a footer, and plays
 * video through one ExoPlayer shared by every card. The screen draws each card model whose
 * swipedDirection is still null, keyed by id, and passes it to mediaCard. mediaCard shows an image
 * with Glide, a video through VideoPlayer, or a native ad view when the model has no media. Only
 * the front card (isAppear) binds the shared player and starts playback, while the host lifecycle
 * pauses and resumes it. The header loads an interstitial ad on entry and shows it before running
 * the back callback.
 */
package com.priraren.swipewipe.compose.swipe

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Xml
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.R
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.getDataStore
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.utilities.TYPE_IMAGE
import com.priraren.swipewipe.viewmodel.SwipeCardModelV1
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.swipableCard
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

/**
 * Each card's swipe state lives in its SwipeCardModelV1.cardState. Once a card's swipedDirection
 * is set, that card drops out of composition. The stack order comes from list position, and index
 * 0 is drawn on top.
 */
@Composable
fun SwipeScreenV1(
    modifier: Modifier = Modifier,
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    leftTitle: String, rightTitle: String, canUndo: Boolean,
    cardModels: List<SwipeCardModelV1>,
    bookmarkListIds: List<Long>,
    onBackClicked: () -> Unit,
    onUndo: () -> Unit,
    onSwipe: (direction: Direction) -> Unit,
    onBookmarkClick: (id: Long) -> Unit,
    footerData: SwipeFooterData,
) {
    val context = LocalContext.current

    // Built once for the screen and reused across recompositions. The buffer settings are 3000 ms
    // minimum and 3000 ms maximum buffer, then 1000 ms buffered before playback starts and 1000 ms
    // after a rebuffer.
    val exoPlayer: ExoPlayer = remember {
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(3000, 3000, 1000, 1000)
            .build()

        ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .build()
            .apply {
                // The video fits inside the view without cropping, and the current clip loops
                // until another source is set.
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                repeatMode = Player.REPEAT_MODE_ALL
            }
    }

    // Only playWhenReady changes on pause and resume, so the loaded media and its position survive
    // a trip to the background. Because the effect is keyed on owner, a new owner re-registers the
    // observer and the old one is removed.
    DisposableEffect(owner) {
        val lifecycle = owner.lifecycle
        val eventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    exoPlayer.playWhenReady = false
                }

                Lifecycle.Event.ON_RESUME -> {
                    exoPlayer.playWhenReady = true
                }

                Lifecycle.Event.ON_DESTROY -> {
                    exoPlayer.stop()
                    exoPlayer.release()
                }

                else -> {}
            }
        }
        lifecycle.addObserver(eventObserver)
        onDispose {
            lifecycle.removeObserver(eventObserver)
        }
    }

    // Keyed on a constant, so the effect is set up once and releases the player when the screen
    // leaves composition.
    DisposableEffect(true) {
        onDispose {
            exoPlayer.release()
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Launched in the screen's composition scope, so the undo work is cancelled if the screen
    // leaves composition.
    val onUndoClick: () -> Unit = {
        coroutineScope.launch {
            undoLastSwipe(cardModels, onUndo)
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding()
            .statusBarsPadding()
    ) {
        Column(
            modifier = Modifier
        ) {
            swipeHeader(leftTitle = leftTitle,
                rightTitle = rightTitle,
                canUndo = canUndo,
                onBackClick = onBackClicked,
                onAboutClick = { },
                onUndoClick = onUndoClick)
            // weight(1f) gives the card area all the height left between the header and the
            // footer.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .zIndex(0f)
            ) {
                Box(Modifier.fillMaxSize()
                    .align(Alignment.Center)) {
                    // Swiped cards are skipped but keep their index. For example, with three cards
                    // and the first one swiped, index 1 is the first with a null direction, so it
                    // gets isAppear and a zIndex of 2.
                    cardModels.forEachIndexed { index, cardModel ->
                        // The first card that has not been swiped yet is the one shown
                        val isAppear =
                            index == cardModels.indexOfFirst { it.cardState.swipedDirection == null }

                        if (cardModel.cardState.swipedDirection == null) {
                            // key(id) keeps each card's remembered state, such as zoom and its
                            // AndroidView, attached to its own model when cards ahead of it leave
                            // the list.
                            key(cardModel.id) {
                                val cardState = cardModel.cardState
                                // The directions a card refuses: vertical swipes, and on an ad
                                // card also Right (an ad is only skipped, to the left).
                                val directionSet = listOf(
                                    Direction.Down,
                                    Direction.Up,
                                    if (cardModel.ad) Direction.Right else Direction.Up
                                )
                                // zIndex(3f - index) puts index 0 at 3 and index 1 at 2. Past
                                // index 3 the value goes negative, but a higher index still draws
                                // lower. A tap on a card runs the same undo action as the header
                                // button, with no ripple.
                                val cardModifier = Modifier
                                    .zIndex(3f - index)
                                    .fillMaxSize()
                                    .clickable(
                                        interactionSource = MutableInteractionSource(),
                                        indication = null, onClick = onUndoClick
                                    )
                                    .swipableCard(
                                        state = cardState,
                                        onSwipe = onSwipe,
                                        onSwiped = {},
                                        directionSet
                                    )
                                    .background(Color.Black)

                                // Every card receives the first loaded native ad view, if there is
                                // one. An ad card has null media, so contains(null) gives false
                                // and it is never shown as bookmarked.
                                mediaCard(
                                    modifier = cardModifier,
                                    model = cardModel.media,
                                    group = MwmManager.getInstance(context).nativesAdLoaded.firstOrNull(),
                                    bookmarked = bookmarkListIds.contains(cardModel.media?.mediaId),
                                    onBookmarkClick = onBookmarkClick,
                                    isAppear = isAppear,
                                    exoPlayer = exoPlayer,
                                )
                            }
                        }
                    }
                }
            }
            // The footer sits below the weighted card area, so it keeps its own height.
            SwipeFooterCompose(footerData)
        }
    }
}


/**
 * The interstitial load starts once, when the header first enters composition. The back row shows
 * the interstitial and then calls onBackClick, in that order.
 */
@Composable
fun swipeHeader(
    leftTitle: String, rightTitle: String, canUndo: Boolean, onBackClick: () -> Unit,
    onAboutClick: () -> Unit, onUndoClick: () -> Unit
) {
    val context = LocalContext.current
    LaunchedEffect(true) {
        MwmManager.getInstance(context)
            .loadAdInterstitial(context.findActivity())
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp)
            .height(60.dp)
            .zIndex(1f),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .clickable {
                    MwmManager.getInstance()
                        .showAdInterstitial(context.findActivity())
                    onBackClick()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "backButton",
                tint = Color.White
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = leftTitle, color = Color.White, fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = rightTitle, color = Color.White, fontSize = 30.sp,
            fontWeight = FontWeight.Bold
        )
        // When undo is unavailable, the button is disabled and its icon drops to half opacity.
        // scale(-1f, 1f) mirrors the refresh icon horizontally.
        IconButton(onClick = onUndoClick, enabled = canUndo) {
            Icon(
                imageVector = Icons.Rounded.Refresh,
                contentDescription = "undo",
                modifier = Modifier
                    .size(35.dp)
                    .scale(-1f, 1f)
                    .alpha(if (canUndo) 1f else 0.5f),
                tint = Color.White
            )
        }
    }
}


/**
 * A null model marks an ad card, which shows the group view instead of media and logs ad display
 * events.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun mediaCard(
    modifier: Modifier,
    model: MediaModel?,
    group: ViewGroup?,
    bookmarked: Boolean,
    onBookmarkClick: (id: Long) -> Unit,
    isAppear: Boolean,
    exoPlayer: ExoPlayer,
) {
    Box(modifier = modifier, contentAlignment = Alignment.BottomEnd) {
        if (model != null) {
            // An image gets pinch zoom. Every type other than TYPE_IMAGE goes to the video path.
            if (model.type == TYPE_IMAGE) {
                GlideImage(
                    model = model.uri,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .zoomable(rememberZoomState())
                )
            } else {
                // Only the front card plays. The other video cards show a still frame from Glide.
                VideoPlayer(model.uri.toUri(), isAppear, exoPlayer = exoPlayer)
            }
            val context = LocalContext.current
            // Share sends the media URI as EXTRA_STREAM with a wildcard image or video MIME type,
            // opens the system chooser with no title, and then logs the event.
            CardActionButtonComposable(
                bookmarked = bookmarked,
                onShareClick = {
                    val uri = model.uri.toUri()
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = if (model.type == TYPE_IMAGE) "image/*" else "video/*"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    context.startActivity(shareIntent)
                    MwmReport.logEvent("share_content")
                },
                onBookmarkClick = {
                    onBookmarkClick(model.mediaId)
                }
            )
        } else {
            // Runs on first composition and again each time isAppear changes. It logs a start or
            // end event, and when the card reaches the front it also records whether a preloaded
            // ad view was passed in.
            LaunchedEffect(isAppear) {
                MwmReport.logEvent(
                    if (isAppear) "native_ads_display_started" else "native_ads_display_ended"
                )
                if (isAppear) {
                    MwmReport.logEvent(
                        "native_ads_slide_reached",
                        mapOf(
                            "ad_was_preloaded" to (group != null)
                        )
                    )
                }
            }
            // The factory runs once per view. It uses the preloaded ad view if there is one (taken
            // from a card that still holds it: every ad card gets the same view), otherwise an empty FrameLayout.
            AndroidView(
                factory = { context ->
                    group?.also { (it.parent as? ViewGroup)?.removeView(it) } ?: FrameLayout(context)
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Shows either a live PlayerView bound to the shared player or a Glide thumbnail of the same URI,
 * chosen by whether the card is in front.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPlayer(uri: Uri, isAppear: Boolean, exoPlayer: ExoPlayer) {
    val context = LocalContext.current

    // Restarts when the URI or the front state changes. Only a card that has become the front
    // stops the shared player, loads its own progressive source and starts playing. A card leaving
    // the front does nothing here.
    LaunchedEffect(key1 = uri, isAppear) {
        if (isAppear) {
            exoPlayer.stop()
            // The inner DefaultDataSource.Factory is handed to the outer one as its upstream
            // factory.
            val dataSourceFactory =
                DefaultDataSource.Factory(context, DefaultDataSource.Factory(context))
            val mediaItem = MediaItem.fromUri(uri)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            exoPlayer.run {
                setMediaSource(mediaSource)
                prepare()
                playWhenReady = true
            }
        }
    }
    if (isAppear) {
        // This effect exists only while the card is in front, so it stops the shared player when
        // the card stops being the front or leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                exoPlayer.stop()
            }
        }
        // The factory builds the view once. next() and nextTag() move the parser to the root
        // element of the XML resource, so asAttributeSet exposes that element's attributes to the
        // PlayerView constructor. Parse errors are ignored, and the parser stays wherever it
        // stopped.
        AndroidView(
            factory = {
                val parser = context.resources.getXml(
                    R.xml.texture_view
                )
                try {
                    parser.next()
                    parser.nextTag()
                } catch (e: Exception) {
                    // Ignore
                }
                val attrs: AttributeSet = Xml.asAttributeSet(parser)

                val playerView = PlayerView(context, attrs).apply {
                    // Controls are hidden and disabled, so taps reach the card's own modifiers.
                    // The view fills its parent and fits the video inside.
                    hideController()
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    player = exoPlayer
                }
                parser.close()
                playerView
            }, modifier = Modifier.fillMaxSize(),
            update = { it.player = exoPlayer })
    } else {
        // With the Uri of a video as its model, Glide draws a still image in place of playback.
        GlideImage(
            model = uri,
            contentDescription = "",
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Stacks, top to bottom, the swipe-count indicator, the bookmark toggle and the share button on a
 * translucent rounded panel.
 */
@Composable
fun CardActionButtonComposable(
    bookmarked: Boolean,
    onShareClick: () -> Unit,
    onBookmarkClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Black.copy(0.6f))
            .padding(horizontal = 2.dp)
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                imageVector = Icons.Default.Swipe,
                contentDescription = "", modifier = Modifier.size(30.dp),
                tint = Color.White
            )
            val context = LocalContext.current
            // The swipes left (free, then rewarded), empty until the first value arrives.
            // Collection stops while the lifecycle is below STARTED.
            val email = flow { context.getDataStore().data.collect(WipedSwipeCountCollector(this)) }
                .collectAsStateWithLifecycle(initialValue = "")
            Text(
                text = email.value, color = Color.White, fontSize = 16.sp
            )
        }
        // The logged value is the state the click moves to, the opposite of the current bookmarked
        // value. The callback runs after the log.
        IconButton(
            onClick = {
                MwmReport.logEvent(
                    "bookmark_button_clicked",
                    mapOf("bookmarked" to !bookmarked)
                )
                onBookmarkClick()
            },
            modifier = Modifier.size(width = 35.dp, height = 45.dp)
        ) {
            Icon(
                imageVector = if (bookmarked) Icons.Default.Bookmark else Icons.Default.BookmarkBorder,
                contentDescription = "bookmarkButton",
                tint = Color(0xFFF2AD80),
                modifier = Modifier.fillMaxSize()
            )
        }
        // Runs the share action passed in by mediaCard.
        IconButton(onClick = onShareClick, modifier = Modifier.size(31.dp)) {
            Icon(
                imageVector = Icons.Default.Swipe,
                contentDescription = ""
            )
        }
    }
}


/**
 * Preview of the action panel in its bookmarked state, with no-op callbacks.
 */
@Preview
@Composable
fun TestPreview() {
    CardActionButtonComposable(
        bookmarked = true,
        onShareClick = { },
        onBookmarkClick = { })
}
