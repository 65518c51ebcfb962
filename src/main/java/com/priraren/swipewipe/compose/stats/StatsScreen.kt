/*
 * Renders a statistics screen that shows media and swipe counts from a StatsViewModel in a column
 * of colored rows, with an ad banner overlaid at the bottom. StatsView collects the view model's
 * UI state, turns each number into text with Formatter and passes it to StatsCell. On first
 * composition it asks MwmManager to load an interstitial, and the close button shows it before
 * calling onClose. findActivity supplies the Activity these ad calls need by walking the context
 * chain.
 */
package com.priraren.swipewipe.compose.stats

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.Formatter
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.viewmodel.StatsViewModel
import com.ralvalor.sdk.publishing.AdBannerView
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm

/**
 * Draws one full-width row 97dp tall; SpaceBetween puts the bold value at the left edge and the
 * label at the right, both inset by 20dp.
 */
@Composable
fun StatsCell(left: String, right: String, backgroundColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(97.dp)
            .background(backgroundColor)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(left, color = Color(0xFF1C1C1C), fontWeight = FontWeight.Bold, fontSize = 30.sp)
        Text(right, color = Color(0xFF1C1C1C), fontWeight = FontWeight.Normal, fontSize = 20.sp)
    }
}

@Composable
fun StatsView(viewModel: StatsViewModel = hiltViewModel(), onClose: () -> Unit) {
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The key is a constant, so the load runs once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(true) {
        MwmManager.getInstance(context).loadAdInterstitial(context.findActivity())
    }
    Box(modifier = Modifier.navigationBarsPadding()) {
        Column {
            // The 120dp height is set before statusBarsPadding, so the orange background also
            // fills the status bar area while the inset is taken out of those 120dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .background(Color(0xFFF2AD80))
                    .statusBarsPadding(),
                contentAlignment = Alignment.Center
            ){
                Text(
                    text = "stats",
                    color = Color.White,
                    fontSize = 46.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The Row and the title are both children of the centered Box, so they overlap;
                // the weighted Spacer pushes the close button to the right end of the header.
                Row(modifier = Modifier.fillMaxWidth().padding(top = 10.dp, end = 10.dp)) {
                    Spacer(Modifier.weight(1f))
                    IconButton(
                        onClick = {
                            MwmManager.getInstance().showAdInterstitial(context.findActivity())
                            onClose()
                        },
                        modifier = Modifier.size(40.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            modifier = Modifier.background(color = Color.Gray, shape = RoundedCornerShape(25.dp)),
                            contentDescription = "Close",
                            tint = Color.White
                        )
                    }
                }
            }

            Column {
                StatsCell(
                    left = Formatter.formatNumber(state.value.totalMedia),
                    right = "camera roll images",
                    backgroundColor = Color(0xFFF7CBAE)
                )
                // stats may be null, and each stats-backed cell then shows 0 instead of failing;
                // totalMedia is read directly with no fallback.
                StatsCell(
                    left = Formatter.formatNumber(state.value.stats?.swipedCount ?: 0),
                    right = "images you’ve swiped",
                    backgroundColor = Color(0xFFF7D6C1)
                )
                StatsCell(
                    left = Formatter.formatNumber(state.value.stats?.deletedCount ?: 0),
                    right = "images you’ve deleted",
                    backgroundColor = Color(0xFFF7E1D2)
                )
                // totalSize is formatted as a file size rather than as a count.
                StatsCell(
                    left = Formatter.formatFileSize(state.value.stats?.totalSize ?: 0),
                    right = "memory saved",
                    backgroundColor = Color(0xFFF4E6E2)
                )

                // fillMaxSize makes this panel take all the height left below the four cells.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFF7F0EC)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Do you think you have more\nphotos in your camera roll than\nanyone else using Swipewipe?\n\nEmail us at support@contact.example!",
                        color = Color(0xFF1C1C1C),
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp
                    )
                }
            }
        }
        // Banner ad only for initialized, non-premium users
        if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !Mwm.isPremium()) {
            // The banner is aligned to the bottom of the outer Box, so it is drawn over the lower
            // part of the message panel and not placed below it. The factory runs once when the
            // view is created, so show() is called only at that point.
            AndroidView(
                modifier = Modifier.align(Alignment.BottomCenter),
                factory = {
                    AdBannerView(it).apply {
                        show()
                    }
                }
            )
        }
    }
}

@Composable
fun GreetingPreview2() {
    // Wraps StatsView in the app theme with a close callback that does nothing.
    SwipewipeTheme {
        StatsView {}
    }
}

/** Unwraps context wrappers until the hosting activity is found. */
fun Context.findActivity(): Activity {
    var context = this
    // Each wrapper is checked before being unwrapped. A theme wrapper around an Activity is not an
    // Activity itself, so the loop moves to its baseContext, which is the Activity, and returns
    // it. The loop ends when a context is not a ContextWrapper.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    // This is reached only when no Activity is found in the chain, such as an application context,
    // so callers get an exception rather than null.
    throw IllegalStateException("no activity")
}
