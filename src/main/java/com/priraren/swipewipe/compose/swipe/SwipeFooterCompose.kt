/*
 * Draws the swipe screen's footer: a row with left and right text buttons, an optional trash
 * button with a count badge between them, and an ad banner below the row. Each button's label and
 * click handler come from a pair in SwipeFooterData. The same file builds a two-button alert
 * dialog, which AskMediaPermissionDialog uses to open this app's media-management page in system
 * settings. Every way of closing that dialog, including its confirm button, ends by calling the
 * caller's callback, so the caller can hide it.
 */
package com.priraren.swipewipe.compose.swipe

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.priraren.swipewipe.R
import com.ralvalor.sdk.publishing.AdBannerView
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm

/**
 * Each button pair in data holds the label as first and the click handler as second, and the
 * composable only reads them. The trash button is drawn only when the footer is not an ad,
 * trashButton is non-null and its count is above zero.
 */
@Composable
fun SwipeFooterCompose(data: SwipeFooterData) {
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Footer UI
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left button
            TextButton(
                onClick = data.leftButton.second,
            ) {
                Text(
                    text = data.leftButton.first,
                    color = Color(0xFFAD80F2), // Customize the color
                    fontSize = 40.sp, // Customize the text size
                    fontWeight = FontWeight.Bold // Customize the text weight
                )
            }

            // Trash button
            if (!data.isAd  && data.trashButton != null && data.trashButton.first.toInt() > 0) {
                // The same toInt() value is used for the check and for the badge text, so the
                // badge always shows the integer that passed the greater-than-zero test.
                FooterTrashButton(data.trashButton.first.toInt().toString(), data.trashButton.second)
            }

            // Right button
            TextButton(
                onClick = data.rightButton.second,
            ) {
                // The right label is purple, matching the left, when isAd is true, and green
                // otherwise.
                Text(
                    text = data.rightButton.first,
                    color = if (data.isAd) Color(0xFFAD80F2) else Color(0xFF80F2AD), // Customize the color
                    fontSize = 40.sp, // Customize the text size
                    fontWeight = FontWeight.Bold, // Customize the text weight
                )
            }
        }
        // Only the exact result "ads_disabled" hides the banner; any other variation string leaves
        // the decision to the checks on the next line.
        val mwmABTestVariation =  Mwm.getResolvedAbTestVariation("sw_ab_test_no_ads", "default_values")
        // All three conditions must hold together: the variation is not "ads_disabled", the SDK
        // reports INITIALIZED and the user is not premium. They are read again on each
        // recomposition.
        if(mwmABTestVariation != "ads_disabled" && Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !Mwm.isPremium()) {

            AndroidView(
                factory = { context ->

                    AdBannerView(context).apply {
                        // show() sits inside the factory, so it runs once when the view is
                        // created, not on every recomposition.
                        show()
                    }
                }
            )
        }
    }
}

/**
 * Both the dismiss button and a dismissal from outside the dialog call onDismissRequest. Only the
 * confirm button calls onConfirmation.
 */
@Composable
fun AlertDialogExample(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector,
) {
    AlertDialog(
        icon = {
            Icon(icon, contentDescription = "Example Icon")
        },
        title = {
            Text(text = dialogTitle)
        },
        text = {
            Text(text = dialogText)
        },
        onDismissRequest = {
            onDismissRequest()
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirmation()
                }
            ) {
                Text(stringResource(R.string.SWIFT_open_settings))
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    onDismissRequest()
                }
            ) {
                Text(stringResource(R.string.SWIFT_maybe_later))
            }
        }
    )
}

@Composable
fun AskMediaPermissionDialog(onAnyButtonClicked: () -> Unit) {
    // The context is read here during composition because the click lambda below runs later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Confirming builds a "package" URI for this app, adds FLAG_ACTIVITY_NEW_TASK and starts the
    // activity. It calls onAnyButtonClicked only after startActivity returns.
    AlertDialogExample(
        onDismissRequest = onAnyButtonClicked,
        onConfirmation = {
            val intent = Intent(
                Settings.ACTION_REQUEST_MANAGE_MEDIA,
                Uri.fromParts("package", context.packageName, null))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            onAnyButtonClicked()
        },
        dialogTitle = "Media management permission access",
        dialogText = "To skip the system prompt each time you bookmark a photo, please grant this access.",
        icon = Icons.Default.Info
    )
}
@Composable
fun FooterTrashButton(
    badge: String,
    onClick: () -> Unit,
) {
    // The outer box is 50dp, and TopEnd alignment pins the badge, drawn last, to its top-right
    // corner above the circle.
    Box(
        modifier = Modifier
            .size(50 .dp),
        contentAlignment = Alignment.TopEnd
    ) {
        // Trimming 8dp from the top and end leaves a 42dp circle that the badge overlaps. The
        // inner 8dp padding then shrinks the icon area to 26dp.
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp, end = 8.dp)
            .background(
                color = Color(0xFFF2AD80),
                shape = CircleShape
            )
            .padding(8.dp)
            , contentAlignment = Alignment.TopStart) {
            IconButton(onClick = onClick, modifier = Modifier.size(30.dp, 30.dp)) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "Trash Button",
                    tint = Color.White
                )
            }
        }

        // defaultMinSize with one argument sets only the minimum width, so a single digit still
        // gets a 20dp-wide red pill.
        Text(
            modifier = Modifier
                .defaultMinSize(20.dp)
                .background(
                    color = Color.Red,
                    shape = CircleShape
                )
                .padding(horizontal = 4.dp, vertical = 1.dp),
            text = badge, textAlign = TextAlign.Center,
            color = Color.White)
    }
}
