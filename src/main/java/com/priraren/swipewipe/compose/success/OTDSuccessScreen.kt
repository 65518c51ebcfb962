/*
 * Shows the summary screen at the end of a review session, built from the view model's state and a
 * set of ads. The counts, streak, next date and photo total come from `uiState` and fill a stack
 * of colored bands, with a button at the end of the stack. An interstitial is loaded when the
 * screen first composes and is shown when the button is pressed, just before the home callback
 * runs. A banner is added under the button only while the `Mwm` SDK reports itself initialized and
 * the user is not premium.
 */
package com.priraren.swipewipe.compose.success

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.priraren.swipewipe.R
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.viewmodel.OTDSuccessViewModel
import com.ralvalor.sdk.publishing.AdBannerView
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm

@Composable
fun OTDSuccessScreen(
    viewModel: OTDSuccessViewModel = hiltViewModel(),
    onClickReturnHome: () -> Unit
) {
    // Each new emission recomposes the screen, so every text below picks up the latest counts, and
    // collection pauses while the lifecycle is below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // The key `true` never changes, so this runs once each time the screen enters composition and
    // not on recompositions. The context is passed to `getInstance` here, while the button's call
    // takes no argument.
    LaunchedEffect(true) {
        MwmManager.getInstance(context).loadAdInterstitial(context.findActivity())
    }

    // The background is the same color as the last text band. `navigationBarsPadding` keeps the
    // content clear of the system navigation bar.
    Box(
        modifier = Modifier
            .background(Color(0xfff4e0d3))
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // With `Arrangement.Top` the bands stack from the top, so the button column follows
        // straight after the last text rather than being pinned to the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The padding comes after the background, so the colored band also covers the 100dp
            // top and 26dp bottom padding.
            Text(text = "that\u2019s it!",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xfff2ad80))
                    .padding(top = 100.dp, bottom = 26.dp),
                color = Color.White,
                fontSize = 75.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // The `\n` forces the line break so the two counts sit on separate lines.
            Text(text = "you reviewed ${state.reviewedCount} photos\nand deleted ${state.deletedCount} of them.",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xfff7cbae))
                    .padding(horizontal = 40.dp, vertical = 50.dp),
                color = Color(0xff1c1c1c),
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
                lineHeight = 35.sp,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xfff7d6c1))
                    .padding(vertical = 50.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // A null `contentDescription` means screen readers skip this decorative flame
                // icon.
                Image(
                    painter = painterResource(id = R.drawable.gradient_flame),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width = 35.dp, height = 40.dp)
                )

                Spacer(modifier = Modifier.width(15.dp))

                Text(text = "${state.dayStreak} DAY STREAK",
                    color = Color(0xff1c1c1c),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 35.sp,
                )
            }

            // `nextOTDDate` is inserted exactly as the state holds it, and no formatting is done
            // here.
            Text(text = "${state.nextOTDDate}, you’ll have ${state.otdCount}\nphotos to look back at.",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xfff4e0d3))
                    .padding(horizontal = 20.dp, vertical = 38.dp),
                color = Color(0xff1c1c1c),
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
                lineHeight = 35.sp,
            )

            Column {
                // `clip` comes before `background`, so the fill is cut to the shape, with 40dp
                // rounding on the two top corners and square bottom corners.
                TextButton(
                    onClick = {
                        MwmManager.getInstance().showAdInterstitial(context.findActivity())
                        onClickReturnHome()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(84.dp)
                        .clip(RoundedCornerShape(40.dp, 40.dp, 0.dp, 0.dp))
                        .background(Color(0xff80f2ad)),
                    contentPadding = PaddingValues(horizontal = 20.dp),
                ) {
                    Text(
                        text = "alright!",
                        modifier = Modifier,
                        color = Color(0xff104e5c),
                        fontSize = 28.sp,
                        lineHeight = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                // Banner ad only for free users once the SDK is ready
                if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !Mwm.isPremium()) {
                    // The factory runs once, when the view enters composition, so `show()` is
                    // called a single time and recompositions don't call it again. The SDK
                    // condition above is read on each recomposition, but it is not Compose state,
                    // so a change alone does not redraw the screen.
                    AndroidView(factory = {
                        AdBannerView(context = it)
                            .apply {
                                this.show()
                            }
                    })
                }
            }
        }
    }
}

@Preview(
    device = Devices.PIXEL_3A,
)
@Composable
fun OTDSuccessScreenPreview() {
    // The theme wraps no content, so the preview renders an empty theme and not this screen, which
    // needs a Hilt view model.
    SwipewipeTheme {
    }
}
