/*
 * Shows a full-screen welcome and explanation page that asks the user to grant media read access,
 * and reports the outcome through a callback. Three stacked text bands fill a column, and a bottom
 * button is overlaid on them. Tapping the button either reports success at once or opens the
 * system permission request for the list held by ReadMediaPermission. When that request finishes,
 * the access is checked again through ReadMediaPermission.isReadMediaPermissionGranted, so both
 * paths judge success by the same check.
 */
package com.priraren.swipewipe.compose.ask_permissions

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.ReadMediaPermission
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * The caller gets exactly one callback per button tap that ends in a decision: either right away
 * when access already exists, or after the system dialog closes.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun AskPermissionGalleryScreen(
    // receives 0 when media access is granted, -1 otherwise
    requestPermissionResult: (Int) -> Unit = {}
) {
    val context = LocalContext.current
    // The result map passed to onPermissionsResult is ignored, so success follows
    // isReadMediaPermissionGranted. This matters if that check accepts only part of the requested
    // permissions.
    val multiplePermissionsState = rememberMultiplePermissionsState(
        permissions = ReadMediaPermission.readMediaPermissions,
        onPermissionsResult = {
            if(ReadMediaPermission.isReadMediaPermissionGranted(context))
                requestPermissionResult(0)
            else
                requestPermissionResult(-1)
        }
    )
    // BottomCenter alignment draws the later TextButton on top of the column's lower edge instead
    // of below it. navigationBarsPadding keeps both above the system navigation bar.
    Box(
        modifier = Modifier
            .background(Color(0xFFF4E0D3))
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both spans share size and colour and differ only in weight. The leading line break
            // in the second span puts the app name on its own line under the greeting.
            val textSubTitle1 = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = Color.White,
                        fontSize = 46.sp,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append("welcome to")
                }
                withStyle(
                    style = SpanStyle(
                        color = Color.White,
                        fontSize = 46.sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append("\nswipewipe")
                }
            }

            // Fixed 220dp band. wrapContentHeight centres the text inside it, and the 30dp top
            // padding is part of what gets centred, so the text sits 15dp below the middle.
            Text(
                text = textSubTitle1,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(Color(0xFFF2AD80))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(top = 30.dp),
                textAlign = TextAlign.Center,
                lineHeight = 50.sp
            )

            // Second fixed band, 250dp tall, so the first two bands take 470dp together before the
            // last text gets any space.
            Text(
                text = "we make it easy, \nfast, and fun to clean\nup your camera roll.",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .background(Color(0xFFF7CBAE))
                    .wrapContentHeight(Alignment.CenterVertically),
                fontSize = 28.sp,
                color = Color(0xFF1C1C1C),
                textAlign = TextAlign.Center,
                lineHeight = 35.sp
            )

            val textSubTitle2 = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    append("first thing first:")
                }
                withStyle(
                    style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append("\nplease grant swipewipe\naccess to your photos.")
                }
            }

            // fillMaxSize takes whatever height the column has left after the 470dp above. The
            // 80dp bottom padding is centred along with the text, which lifts the text 40dp above
            // that space's middle.
            Text(
                text = textSubTitle2,
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF4E0D3))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(bottom = 80.dp),
                textAlign = TextAlign.Center,
                lineHeight = 35.sp
            )
        }

        // When access already exists, the system dialog is skipped and 0 is reported. Otherwise
        // the answer arrives later through onPermissionsResult above.
        TextButton(
            onClick = {
                if(ReadMediaPermission.isReadMediaPermissionGranted(context)){
                    requestPermissionResult(0)
                } else {
                    multiplePermissionsState.launchMultiplePermissionRequest()
                }
            },
            contentPadding = PaddingValues(horizontal = 20.dp),
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                .background(Color(0xFF80F2AD)),
            content = ComposableSingletonsAskPermissionGalleryScreenKt.`lambda-1`,
        )
    }
}

@Preview
@Composable
fun AskPermissionPreview() {
    SwipewipeTheme {
    }
}
