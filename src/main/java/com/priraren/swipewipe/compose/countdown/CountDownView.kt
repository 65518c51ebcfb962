/*
 * Shows a full-screen screen for when the user has hit the wipe limit, counting down to eight
 * hours after the stored last-wipe timestamp and offering a rewarded video or a subscription
 * instead of waiting. On first composition it reads the last-wipe timestamp and the monthly wipe
 * count once from DataStore, then ticks a remembered timer once per second. Control leaves through
 * the two callbacks: onBackClick fires on system back, on the header arrow, or when the timer
 * reaches zero. onRewarded fires when the premium check passes or after a rewarded video opens and
 * twenty swipes have been stored under REWARDED_SWIPES_COUNT. Analytics events are logged through
 * MwmReport along the way.
 */
package com.priraren.swipewipe.compose.countdown

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.lifecycle.LifecycleOwner
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.MwmManager
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun CountDownView(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    title: String = "TEST",
    mediaUri: String? = null,
    onBackClick: () -> Unit = {},
    onRewarded: () -> Unit = {}
) {
    // System back goes to the same callback as the header arrow, so the caller alone decides how
    // the screen is left.
    BackHandler {
        onBackClick()
    }

    // Children of a Box draw in order, so the layers stack as a black base, then the blurred
    // media, then a 40% black scrim, then the content column on top.
    Box(
        Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentAlignment = Alignment.Center
    ) {
        Box(
            Modifier
                .matchParentSize()
                .background(Color.Black)
        )

        // With a null mediaUri, as in the preview, there is no model, so only the black base and
        // scrim show.
        GlideImage(
            model = mediaUri,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .blur(12.dp)
        )
        Box(
            Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.4f))
        )

        // Keyed on Unit, so the display event is logged once each time this screen enters
        // composition, not on every recomposition.
        LaunchedEffect(key1 = Unit) {
            launch {
                MwmReport.logEvent("rewarded_display")
            }
        }

        // The value is read during composition so that the effect below is keyed on it; whenever
        // it changes between compositions, the premium check runs again.
        val subscriptionEvent = MwmManager.getInstance().isPremium.value

        LaunchedEffect(subscriptionEvent) {
            // The gate asks the SDK directly rather than trusting the value read above; a premium
            // user is passed on at once through onRewarded.
            if (Mwm.isPremium()) {
                onRewarded()
            }
        }

        Column(
            Modifier
                .statusBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(19.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // zIndex draws the header above its siblings in the Column, so overlapping content
            // cannot cover the back control.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp)
                    .height(60.dp)
                    .zIndex(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .clickable {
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
                        title,
                        color = Color.White,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                }


                Spacer(modifier = Modifier.weight(1f))

                Text(
                    "1/1",
                    color = Color.White,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )

                IconButton(onClick = {

                }, enabled = false) {
                    Icon(
                        Icons.Rounded.Refresh,
                        tint = Color.White,
                        contentDescription = "undo",
                        modifier = Modifier.size(35.dp).scale(-1f, 1f).alpha(0.5f)
                    )
                }
            }

            // The context is reused by the DataStore reads, the ad reward write and the
            // subscription flow further down.
            val context = LocalContext.current
            val activity = context.findActivity()

            val coroutineScope = rememberCoroutineScope()

            // This weighted Spacer and the one before the subscription button share the free
            // height equally, centring the countdown, the message and the ad button between the
            // header and the bottom button.
            Spacer(modifier = Modifier.weight(1f))

            // Blocks on the first DataStore read during composition, but remember makes it run
            // only once. A missing key counts as now, as shouldDisplayTimerV1 reads it: eight hours.
            val lastSwipedTimestamp = remember {
                runBlocking {
                    context.dataStore.data.first()[longPreferencesKey("LAST_WIPED_TIMESTAMP")]
                } ?: Date().time
            }

            // the limit is lifted eight hours after the last wipe
            val endTime = remember { lastSwipedTimestamp + 28800000 }
            // Fixed at first composition, so the start value does not drift on recomposition; an
            // old timestamp makes it zero or negative.
            val remaining = remember { endTime - Date().time }
            val timer = remember { mutableLongStateOf(remaining) }

            // Keying the effect on the timer value makes each decrement restart it, giving a
            // one-second loop; a start value already at or below zero calls onBackClick on the
            // first run, without a delay.
            LaunchedEffect(key1 = timer.longValue) {
                if (timer.longValue <= 0) {
                    onBackClick()
                } else {
                    delay(1000)
                    timer.longValue -= 1000
                }
            }

            val minuteMillis = 60 * 1000L
            val hourMillis = 60 * minuteMillis
            val dayMillis = 24 * hourMillis
            // The remaining milliseconds are split into a clock; for example 3725000 ms gives 1
            // hour, 3725000 % 3600000 = 125000 then 2 minutes, and 125000 % 60000 = 5000 then 5
            // seconds, shown as 01:02:05.
            val hours = (timer.longValue % dayMillis / hourMillis).toInt()
            val minutes = (timer.longValue % dayMillis % hourMillis / minuteMillis).toInt()
            val seconds = (timer.longValue % dayMillis % hourMillis % minuteMillis / 1000L).toInt()

            // Zero padding keeps two digits per field, so the width stays steady while the value
            // ticks.
            Text(
                String.format("%02d:%02d:%02d", hours, minutes, seconds),
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold
            )

            // Two spans share size and colour, and only the closing sentence is underlined.
            Text(buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append("you hit your limit! you can\nwait for the countdown or\nsubscribe for unlimited\naccess. ")
                }

                withStyle(
                    style = SpanStyle(
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("cancel any time.")
                }
            })

            // A second blocking DataStore read, run once through remember; the ad button shows
            // when WIPED_MONTH_COUNT is absent or not negative.
            val displayRVAd = remember {
                val wipedMonthCountKey = intPreferencesKey("WIPED_MONTH_COUNT")
                val wipedMonthCount = runBlocking {
                    context.dataStore.data.first()
                }[wipedMonthCountKey]
                wipedMonthCount == null || wipedMonthCount >= 0
            }

            if (displayRVAd) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp)
                        .padding(top = 30.dp)
                        .height(90.dp)
                        .clip(
                            RoundedCornerShape(
                                45.dp
                            )
                        )
                        .background(color = Color(0xFF80F2AD))
                        .clickable {
                            // Taps are ignored until the ad SDK reports INITIALIZED, so nothing is
                            // logged or shown before then.
                            if (Mwm.getInitializationStatus() != InitializationStatus.INITIALIZED) {
                                return@clickable
                            }
                            MwmReport.logEvent("rewardedvideo_display_started")
                            // The callback receives whether the video opened; the reward and the
                            // ended event follow only from an open.
                            Mwm.showRewardedVideo { opened ->
                                Log.d("Mwm.showRewardedVideo", opened.toString())
                                if (opened) {
                                    // The DataStore edit suspends, so it runs in the remembered
                                    // scope, and onRewarded is launched only after the write of
                                    // twenty swipes has finished.
                                    coroutineScope.launch {
                                        context.dataStore.edit { settings ->
                                            val key = intPreferencesKey("REWARDED_SWIPES_COUNT")
                                            settings[key] = 20
                                        }

                                        coroutineScope.launch(Dispatchers.Main) {
                                            onRewarded()
                                        }
                                    }
                                    // Logged right after launching the write, so it can be sent
                                    // before the edit completes.
                                    MwmReport.logEvent("rewardedvideo_display_ended")
                                }
                                // A new video is requested after every show attempt, whether or
                                // not it opened, so a later tap has one to show.
                                Mwm.loadRewardedVideo()
                            }
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = "closeButton",
                        modifier = Modifier.size(37.dp),
                        tint = Color(0xFF1C1C1C)
                    )

                    Text(
                        "or, watch a short ad\nto get 20 swipes",
                        Modifier.padding(end = 16.dp),
                        color = Color(0xFF1C1C1C),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))
            // Opens the subscription flow on the activity found from the context; a premium result
            // reaches this screen through the check keyed on the premium value above.
            TextButton(
                onClick = {
                    MwmManager.getInstance().presentSubscription(activity)
                },
                contentPadding = PaddingValues(horizontal = 20.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(84.dp)
                    .clip(RoundedCornerShape(40.dp, 40.dp, 0.dp, 0.dp))
                    .background(color = Color(0xFF80F2AD)),
                content = ComposableSingletonsCountDownViewKt.lambda_1,
            )
        }
    }
}

/**
 * The preview renders with the default arguments: title TEST, no media and no-op callbacks.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, widthDp = 352)
@Composable
fun CountDownViewPreview() {
    SwipewipeTheme {
        // The screen uses the DataStore and the ad SDK while composing, so the preview depends on
        // those being reachable from the preview context.
        CountDownView()
    }
}
