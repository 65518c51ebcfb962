/*
 * Builds a vertical menu of full-width rows, each filled with a horizontal gradient and labelled
 * with one entry, and turns a tap on a row into a navigation callback, a store screen or an
 * external intent. The label strings act as keys throughout: the same string picks the row's
 * gradient, its icon, its text size and its click action. A label must therefore match exactly in
 * the list and in every when branch. The premium flag is read at the top of composition and
 * decides only whether the "subscribe" row is shown.
 */
package com.priraren.swipewipe.compose.more

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Deblur
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priraren.swipewipe.R
import com.priraren.swipewipe.compose.stats.findActivity
import com.priraren.swipewipe.ui.theme.SwipewipeTheme
import com.priraren.swipewipe.utilities.MwmManager
import com.ralvalor.sdk.publishing.Mwm

/**
 * Both callbacks default to no-ops, so the preview below can call this with no arguments; only the
 * "my stats" and "bookmarks" rows use them.
 */
@Composable
fun MoreScreen(navigateToStats: () -> Unit = {}, navigateToBookmark: () -> Unit = {}) {

    // Read during composition, so the rows built below follow the premium flag as it stands in
    // this composition.
    val isPremium = MwmManager.getInstance().isPremium.value
    val context = LocalContext.current

    // Declared as var because the premium filter below reassigns it; the order of this list is the
    // order of the rows on screen.
    var text = listOf(
        "subscribe",
        "bookmarks",
        "my stats",
        "FAQ",
        "email us",
        "instagram",
        "terms of service",
        "privacy policy",
    )

    if (isPremium) {
        // For a premium user the eight labels drop to seven, and the list then starts with
        // "bookmarks".
        text = text.filter { it != "subscribe" }
    }

    // The Column holds the scrolling list plus a weighted Spacer after it.
    Column {
        LazyColumn {
            // Each label string is its own item, and no key is given, so rows are tracked by
            // position; removing "subscribe" shifts every later row up by one.
            items(text) {

                // Each pair of colors runs from left to right in the gradient; the else branch
                // repeats the bookmarks pair, so any unmatched label still gets a background.
                val colors = when (it) {
                    "FAQ" -> listOf(Color(0xFF4A9B7F), Color(0xFF0A3431))
                    "instagram" -> listOf(Color(0xFFC13584), Color(0xFFFCAF45))
                    "subscribe" -> listOf(Color(0xFFF1A66A), Color(0xFFDB7F67))
                    "email us" -> listOf(Color(0xFF456FE8), Color(0xFF19B0EC))
                    "privacy policy" -> listOf(Color(0xFFFCDBCA), Color(0xFFD5B3E8))
                    "rate us" -> listOf(Color(0xFFE89D1F), Color(0xFFE4E95D))
                    "terms of service" -> listOf(Color(0xFFF1DEC2), Color(0xFFFCBC98))
                    "my stats" -> listOf(Color(0xFFF28367), Color(0xFFFF5282))
                    "bookmarks" -> listOf(Color(0xFF360A43), Color(0xFFE388FF))
                    else -> listOf(Color(0xFF360A43), Color(0xFFE388FF))
                }

                // The two three-word labels get 32.sp and every other label gets 46.sp.
                val textSize =
                    if (it == "terms of service" || it == "privacy policy") 32.sp else 46.sp

                // remember keeps one copy of this intent for the lifetime of the row, so
                // recomposition does not rebuild it; the intent does not depend on the label, so
                // caching it is harmless.
                val emailIntent = remember {
                    // ACTION_SENDTO with a bare mailto: URI limits the handlers to apps that
                    // accept mailto links.
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.data = Uri.parse("mailto:")
                    // EXTRA_EMAIL takes an array of addresses rather than a single string.
                    emailIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("contact@app.example")
                    )
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "A note on Swipewipe for Android"
                    )

                    // Wrapping the intent in a chooser shows the picker on every tap instead of
                    // going straight to a saved default app.
                    val chooserIntent = Intent.createChooser(emailIntent, "Choose an Email client: ")
                    chooserIntent
                }
                // ACTION_VIEW on a web URI hands it to whatever app is registered for that link,
                // usually a browser.
                val faqIntent = remember {
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://faq.app.example/")
                    )
                }
                val instagramIntent = remember {
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/example")
                    )
                }
                val privacyIntent = remember {
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.app-privacy-policy.com/live.php?token=PRIVACY_POLICY_TOKEN")
                    )
                }
                val termsIntent = remember {
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.termsfeed.com/live/TERMSFEED_DOCUMENT_ID")
                    )
                }
                // Order matters here: the background comes before the padding, so the gradient
                // spans the full width, while clickable comes after the padding, so the hit area
                // and ripple cover only the region inside the 20.dp side insets.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(97.dp)
                        .background(
                            Brush.horizontalGradient(colors)
                        )
                        .padding(
                            horizontal = 20.dp
                        )
                        .clickable {

                            // The tap is dispatched on the label; a label with no branch here does
                            // nothing when tapped.
                            when (it) {
                                "my stats" -> navigateToStats()
                                "bookmarks" -> navigateToBookmark()
                                "subscribe" -> {
                                    // Passes the Activity found from the composition's context,
                                    // together with a fixed placement string, to the store screen
                                    // call.
                                    Mwm.startDynamicScreen(
                                        context.findActivity(),
                                        "SWP#anywhere#store"
                                    )
                                }

                                "FAQ" -> {
                                    // Uses the context from LocalContext, so the intent is started
                                    // from whatever context hosts this composition.
                                    context.startActivity(faqIntent)
                                }

                                "instagram" -> {
                                    context.startActivity(instagramIntent)
                                }

                                "privacy policy" -> {
                                    context.startActivity(privacyIntent)

                                }

                                "terms of service" -> {
                                    context.startActivity(termsIntent)
                                }

                                "email us" -> {
                                    context.startActivity(emailIntent)
                                }

                            }
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon sizes vary: the painter-based icons and the "subscribe" icon are
                    // 40.dp, and the rest are 45.dp.
                    when (it) {
                        "bookmarks" -> {
                            // An empty contentDescription and a null one are both used in this
                            // block, so the labels are not treated the same way by accessibility
                            // services.
                            Icon(
                                imageVector = Icons.Default.Bookmark,
                                contentDescription = "",
                                modifier = Modifier.size(45.dp),
                                tint = Color.White
                            )
                        }

                        "my stats" -> Icon(
                            painter = painterResource(R.drawable.stats_icon),
                            contentDescription = null,
                            modifier = Modifier.size(40.dp),
                            tint = Color.White
                        )

                        "subscribe" -> {
                            Icon(
                                imageVector = Icons.Default.Deblur,
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = Color.White
                            )
                        }

                        "rate us" -> Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = "",
                            modifier = Modifier.size(45.dp),
                            tint = Color.White
                        )

                        "terms of service" -> Icon(
                            imageVector = Icons.Default.InsertDriveFile,
                            contentDescription = "",
                            modifier = Modifier.size(45.dp),
                            tint = Color.White
                        )
                        "privacy policy" -> Icon(
                            imageVector = Icons.Default.InsertDriveFile,
                            contentDescription = "",
                            modifier = Modifier.size(45.dp),
                            tint = Color.White
                        )
                        "email us" -> Icon(
                            imageVector = Icons.Default.Email,
                            contentDescription = "",
                            modifier = Modifier.size(45.dp),
                            tint = Color.White
                        )
                        "instagram" -> Icon(
                            painter = painterResource(id = R.drawable.instagram),
                            contentDescription = null,
                            modifier = Modifier.size(40.dp),
                            tint = Color.White
                        )
                        "FAQ" -> Icon(
                            imageVector = Icons.Default.QuestionAnswer,
                            contentDescription = "",
                            modifier = Modifier.size(45.dp),
                            tint = Color.White
                        )
                    }
                    // The weighted Spacer takes all the free width in the row, which pushes the
                    // label to the right edge and leaves the icon on the left.
                    Spacer(modifier = Modifier.weight(1F))
                    Text(
                        text = it,
                        color = Color.White,
                        fontSize = textSize,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        // This fills whatever height the Column has left below the list.
        Spacer(modifier = Modifier.weight(1F))
    }
}

@Preview
@Composable
fun MoreScreenPreview() {
    // Wraps the screen in the app theme so the preview renders with the same styling as the app.
    SwipewipeTheme {
        MoreScreen()
    }
}
