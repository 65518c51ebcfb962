/*
 * Shows the empty state of the bookmarks screen: a colored title banner at the top, a centered
 * note explaining bookmarks, and a full-width button at the bottom that passes control back
 * through onClickReturnHome. The screen keeps no state of its own, so the caller decides what
 * returning home means. A preview renders it inside the app theme with a no-op callback.
 */
package com.priraren.swipewipe.compose.empty

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.ui.theme.SwipewipeTheme

@Composable
fun BookmarkEmptyScreen(
    onClickReturnHome: () -> Unit
) {
    // Navigation bar padding on the outer box keeps the bottom button clear of the system
    // navigation bar.
    Box(
        modifier = Modifier
            .background(Color(0xFFF4E0D3))
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Background is applied before padding, so the 50dp top and 26dp bottom padding take
            // the banner color instead of staying transparent.
            Text(
                text = "bookmarks",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF2AD80))
                    .padding(top = 50.dp, bottom = 26.dp),
                color = Color.White,
                fontSize = 46.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // This spacer and the one below both have weight 1f, so they split the leftover height
            // equally and center the text block. With 300dp left over, each gets 150dp.
            Spacer(modifier = Modifier.weight(1f))
            // Both spans use the same color and 28sp size and differ only in weight, so the first
            // word reads bold and the rest normal. The embedded line breaks force three lines.
            val text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append("bookmarks")
                }
                withStyle(
                    SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append(" are photos \nyou want to set aside. \nthey’ll show up here.")
                }
            }

            // A 35sp line height over 28sp text adds space between the three forced lines.
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                lineHeight = 35.sp
            )
            Spacer(modifier = Modifier.weight(1f))

            // Clip comes before background, so the fill follows the shape: 40dp rounded top
            // corners and square bottom corners where the button meets the bottom edge.
            TextButton(
                onClick = onClickReturnHome,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(84.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 40.dp,
                            topEnd = 40.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        )
                    )
                    .background(Color(0xFF80F2AD)),
                contentPadding = PaddingValues(horizontal = 20.dp),
                content = {
                    Text(
                        text = "return home",
                        color = Color(0xFF2B2D42),
                        textAlign = TextAlign.Center,
                        fontSize = 35.sp
                    )
                }
            )

        }
    }
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview5() {
    SwipewipeTheme {
        // The trailing lambda fills onClickReturnHome, so tapping the button in the preview does
        // nothing.
        BookmarkEmptyScreen() {}
    }
}
