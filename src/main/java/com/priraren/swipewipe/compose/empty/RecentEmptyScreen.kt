/*
 * Draws the empty state for the recents screen: a peach backdrop, a header band, centred
 * explanatory text and an inbox icon stacked from the top, plus a green button with rounded top
 * corners pinned to the bottom edge. The outer Box layers the button over the Column, so the
 * button is drawn on top of the column's lower part. The screen holds no state, and tapping the
 * button only calls the callback the caller supplies. A preview renders it inside the app theme
 * with a callback that does nothing.
 */
package com.priraren.swipewipe.compose.empty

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.ui.theme.SwipewipeTheme

@Composable
fun RecentEmptyScreen(
    onClickReturnHome: () -> Unit
) {
    // The Column's fillMaxSize gives this Box the full available size, and BottomCenter alignment
    // drops the button to the bottom. The background is applied before navigationBarsPadding, so
    // the colour reaches under the navigation bar while the content is inset above it.
    Box(
        modifier = Modifier
            .background(Color(0xFFF4E0D3))
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter,
        )
    {

        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillMaxWidth comes before background so the band spans the full width, and padding
            // comes after it so the colour also covers the 50dp above and 26dp below the text.
            Text(
                text = "recents",
                color = Color.White,
                fontSize = 46.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF2AD80))
                    .padding(top = 50.dp, bottom = 26.dp)
            )
            // Two spans share one size and colour so the word recents can be bold while the rest
            // stays normal weight; the embedded newline forces the second line.
            Text(
                buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF1C1C1C),
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("recents")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF1C1C1C),
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Normal
                        )
                    ) {
                        append(" is like an inbox\nfor your camera roll.")
                    }
                },
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 42.dp, bottom = 0.dp),
                lineHeight = 35.sp,

                )
            // The explicit newlines give four lines, though narrow screens may wrap further; the
            // 35sp line height matches the text above so spacing stays even, and the 42dp vertical
            // padding separates it from its neighbours.
            Text(
                text = "it will display photos \n" +
                        "from the past 5 days \n" +
                        "that you haven’t \n" +
                        "reviewed yet.",
                fontSize = 28.sp,
                color = Color(0xFF1C1C1C),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 35.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 42.dp, horizontal = 0.dp)
            )
            Text(
                text = "OK, that’s it. \n" +
                        "happy swiping!",
                fontSize = 28.sp,
                color = Color(0xFF1C1C1C),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 35.sp,
                modifier = Modifier
                    .fillMaxWidth()
            )
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it; its tint repeats the header colour.
            Icon(
                imageVector = Icons.Default.Inbox,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 42.dp, bottom = 0.dp)
                    .size(50.dp),
                tint = Color(0xFFF2AD80)
            )

        }
        // clip comes before background so the green fill takes the 40dp rounded top corners.
        // Because the button comes after the Column in the Box, its 84dp height covers whatever
        // the Column places at the bottom.
        TextButton(
            onClick = onClickReturnHome,
            modifier = Modifier
                .fillMaxWidth() // Make the button fill the entire row
                .height(84.dp)
                .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                .background(Color(0xFF80F2AD)),
            content = ComposableSingletonsRecentEmptyScreenKt.lambda_1,
            contentPadding = PaddingValues(
                horizontal = 20.dp,
                vertical = 0.dp
            ), // Inner padding for content
        )
    }

}

/**
 * The empty trailing lambda fills onClickReturnHome, so tapping the button in the preview does
 * nothing.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview4() {
    SwipewipeTheme {
        RecentEmptyScreen(
        ) {}
    }
}
