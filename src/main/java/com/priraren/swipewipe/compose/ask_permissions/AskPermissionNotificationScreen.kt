/*
 * Shows a full-screen prompt asking the user to enable notifications, then reports the outcome
 * through a callback as 0 when granted or -1 when not. A Box stacks a full-size Column of three
 * text bands under a confirm button aligned to its bottom centre. Tapping confirm first checks
 * whether the permission is already held and, if so, reports 0 without asking. Otherwise it
 * launches an Accompanist permission request, and the result handler re-checks through
 * NotificationPermission before reporting. The preview renders the screen inside the app theme
 * with the default no-op callback.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.NotificationPermission
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * Opt-in is needed because rememberMultiplePermissionsState is an experimental Accompanist API.
 * The callback can be invoked more than once, once per tap that finds the permission held or once
 * per finished request.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun AskPermissionNotificationScreen(requestPermissionResult: (Int) -> Unit = {}) {
    // The same context is used by both the request result handler and the button, so each check
    // reads the permission state at the moment it runs.
    val context = LocalContext.current

    /** Permissions **/
    val multiplePermissionState = rememberMultiplePermissionsState(
        NotificationPermission.notificationPermissions,
        onPermissionsResult = {
            if (NotificationPermission.isNotificationPermissionGranted(context)) {
                // This runs after the system dialog closes. The per-permission result map passed
                // to this lambda is ignored, so the reported code depends only on this fresh
                // check.
                requestPermissionResult(0) // Granted
            } else {
                requestPermissionResult(-1) // Not Granted
            }
        }
    )

    /** Content **/
    Box(modifier = Modifier
        .background(color = Color(0xFFF4E0D3))
        .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The Column fills the Box, and the button is declared after it, so the button is drawn on
        // top of the Column's lower edge rather than taking space in it.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This is a fixed 180dp header band. The 30dp top padding sits inside the centred
            // content, so the two lines appear 15dp below the band's true middle.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(
                        color = Color.White,
                        fontSize = 46.sp,
                        fontWeight = FontWeight.Normal
                    )) { append("clean-up\nreminders") }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .background(color = Color(0xFFF2AD80))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(top = 30.dp),
                textAlign = TextAlign.Center,
                lineHeight = 50.sp
            )
            // With weight(1f), this middle band takes whatever height the 180dp header and 220dp
            // footer leave. For example, an 800dp column gives it 400dp.
            Text(
                text = buildAnnotatedString {
                    // The bold lead-in and the normal-weight bullet list share one annotated
                    // string, so they wrap and centre as a single block. The escapes are a right
                    // single quote and bullet characters.
                    withStyle(style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )) { append("we\u2019ll let you know:") }
                    withStyle(style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Normal
                    )) { append("\n\n\u2022 once per month when there\u2019s a new batch of photos to sort through\n\n\u2022 once each morning if you have new photos to review in On This Day")}
                },
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color(0xFFF7CBAE))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(30.dp)
                    .weight(1f),
                textAlign = TextAlign.Start,
                lineHeight = 35.sp
            )
            // The 80dp bottom padding is centred together with the text, which lifts the text 40dp
            // above the band's middle. This keeps it clear of the 84dp button overlaid on the
            // bottom of the Box.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Normal
                    )) { append("to get started, ") }
                    withStyle(style = SpanStyle(
                        color = Color(0xFF1C1C1C),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )) { append("please enable notifications.")}
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(color = Color(0xFFF4E0D3))
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(
                        start = 44.dp,
                        end = 44.dp,
                        bottom = 80.dp
                    ),
                textAlign = TextAlign.Center,
                lineHeight = 35.sp
            )
        }
        // Only the top corners are rounded, so the button reads as a tab rising from the bottom
        // edge.
        TextButton(
            onClick = {
                when {
                    // Permission is granted
                    NotificationPermission.isNotificationPermissionGranted(context) -> {
                        requestPermissionResult(0) // Granted
                    }
                    // Else ask for permission
                    else -> {
                        // This only shows the system dialog. The outcome arrives later through
                        // onPermissionsResult above, so nothing is reported from this branch
                        // directly.
                        multiplePermissionState.launchMultiplePermissionRequest()
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 40.dp,
                        topEnd = 40.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .background(color = Color(0xFF80F2AD)),
            contentPadding = PaddingValues(horizontal = 20.dp),
            content = {
                Text(
                    text = buildAnnotatedString {
                        // The label has its own fixed 84dp height with vertical centring, matching
                        // the button height so the text sits in the button's middle.
                        withStyle(style = SpanStyle(
                            color = Color(0xFFFFF8F5),
                            fontSize = 35.sp,
                            fontWeight = FontWeight.Normal
                        )) { append("confirm") }
                    },
                    modifier = Modifier.fillMaxWidth().height(84.dp).wrapContentHeight(Alignment.CenterVertically),
                )
            }
        )
    }
}

/**
 * The preview renders the screen with the default empty callback, so nothing is reported from
 * here.
 */
@Composable
@Preview
fun AskPermissionNotificationPreview() {
    SwipewipeTheme {
        AskPermissionNotificationScreen()
    }
}
