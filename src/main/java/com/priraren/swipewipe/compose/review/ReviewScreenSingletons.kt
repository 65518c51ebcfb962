package com.priraren.swipewipe.compose.review

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Composable content showing the review screen with a placeholder title
internal val reviewScreenContent: @Composable () -> Unit = @Composable {
    // The title is fixed here; callers of this lambda cannot pass another.
    ReviewScreen(title = "TITLE")
}

// The review screen content on a full-size black surface
internal val reviewScreenSurface: @Composable () -> Unit = @Composable {
    // Wraps the shared fixed-title content rather than building a new screen.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black,
        content = reviewScreenContent
    )
}
