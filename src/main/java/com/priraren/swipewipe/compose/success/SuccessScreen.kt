/*
 * Shows the user's photo-deletion results for the month and for all time, then a "return home"
 * button and, in some cases, an ad banner. The figures come from SuccessViewModel's uiState, which
 * SuccessScreen collects and reads on each recomposition. An interstitial ad is loaded once when
 * the screen first composes, and it is shown from the button's click handler, so the load call
 * comes before the show call. GenTextUnderline formats each statistic line as one underlined, bold
 * phrase followed by a plain word.
 */
package com.priraren.swipewipe.compose.success

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.Formatter
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.viewmodel.SuccessViewModel
import com.ralvalor.sdk.publishing.AdBannerView
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm

/**
 * Builds one Text from two styled spans of the same colour and 28sp size: left is bold and
 * underlined, right is normal weight. For example, left = "12 images" and right = "deleted" reads
 * "12 images deleted", with only "12 images" underlined.
 */
@Composable
fun GenTextUnderline(left: String, right: String) {
    Text(
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = Color(0xFF1C1C1C),
                    fontWeight = FontWeight.Bold,
                    fontSize = 28.sp,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(left)
            }
            withStyle(
                style = SpanStyle(
                    color = Color(0xFF1C1C1C),
                    fontWeight = FontWeight.Normal,
                    fontSize = 28.sp
                )
            ) {
                // The separating space is added here, so callers pass bare words. Because the
                // space sits in the second span, the underline stops at the end of left instead of
                // running into the gap.
                append(" ${right}")
            }
        }
    )
}

@Composable
fun SuccessScreen(
    viewModel: SuccessViewModel = hiltViewModel(),
    onClickReturnHome: () -> Unit
) {
    // Collection follows the lifecycle, so updates are gathered only while the screen is at least
    // STARTED. Each state.value read below makes that part recompose when the state changes.
    val state = viewModel.uiState.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // The constant key means this effect runs once when SuccessScreen enters composition, not on
    // every recomposition. It loads the interstitial that the return-home click later tries to
    // show. Only this call passes the context to getInstance.
    LaunchedEffect(true) {
        MwmManager.getInstance(context).loadAdInterstitial(context.findActivity())
    }


    // With BottomCenter alignment, the stats Column fills the Box and the button-and-banner Column
    // is drawn later, over its bottom edge. navigationBarsPadding keeps that bottom content above
    // the system navigation bar.
    Box(
        modifier = Modifier
            .background(color = Color(0xFFF4E0D3))
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Bar Success
            Text(
                text = "success.",
                textAlign = TextAlign.Center,
                color = Color.White,
                fontSize = 75.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF2AD80))
                    .padding(top = 100.dp, bottom = 26.dp)
            )

            // This month
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF7CBAE))
                    .padding(vertical = 38.dp, horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(30.dp)
            ) {
                // The month figures come from monthDeletedCount and monthDeletedSize in the state.
                // The word "images" is appended after Formatter's number text, and the size string
                // is used as Formatter returns it.
                GenTextUnderline(
                    left = "${Formatter.formatNumber(state.value.monthDeletedCount)} images",
                    right = "deleted"
                )
                GenTextUnderline(
                    left = "${Formatter.formatFileSize(state.value.monthDeletedSize)}",
                    right = "saved"
                )
                // monthTitle is placed as-is before the trailing ellipsis, so its wording and
                // format come entirely from the view model.
                Text(
                    "from ${state.value.monthTitle}...",
                    color = Color(0xFF1C1C1C),
                    fontSize = 28.sp
                )
            }

            // All time
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF4E0D3))
                    .padding(vertical = 38.dp, horizontal = 20.dp),
                verticalArrangement = Arrangement.spacedBy(30.dp)
            ) {
                // The all-time block mirrors the month block but reads the allTime fields, so both
                // sections stay laid out the same way.
                GenTextUnderline(
                    left = "${Formatter.formatNumber(state.value.allTimeDeletedCount)} images",
                    right = "deleted"
                )
                GenTextUnderline(
                    left = "${Formatter.formatFileSize(state.value.allTimeDeletedSize)}",
                    right = "saved"
                )
                Text(
                    text = "all-time!",
                    color = Color(0xFF1C1C1C),
                    fontSize = 28.sp
                )
            }
        }

        // Ad Banner Handler
        Column {
            // The interstitial is requested before onClickReturnHome runs, so the ad call happens
            // while this screen's activity is still current.
            TextButton(
                onClick = {
                    MwmManager.getInstance().showAdInterstitial(context.findActivity())
                    onClickReturnHome()
                },
                contentPadding = PaddingValues(horizontal = 20.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(84.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 40.dp,
                            topEnd = 40.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )
                    )
                    .background(Color(0xFF80F2AD))
            ) {
                Text(
                    text = "return home",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
            // The banner is added only when the SDK reports INITIALIZED and the user is not
            // premium. The check runs each time this Column recomposes.
            if (
                Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED &&
                !Mwm.isPremium()
            ) {
                // The factory runs when the AndroidView is first created, so show() is called once
                // per view instance, not on every recomposition. Its context parameter shadows the
                // outer context.
                AndroidView(
                    factory = { context ->
                        AdBannerView(context).apply {
                            show()
                        }
                    }
                )
            }

        }
    }

}

/**
 * The preview wraps the screen in the app theme and relies on the default hiltViewModel() argument
 * to supply the view model.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview4() {
    SwipewipeTheme {
        SuccessScreen(
            onClickReturnHome = {}
        )
    }
}
