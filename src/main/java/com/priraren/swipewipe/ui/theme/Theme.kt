/*
 * Wraps content in a Material 3 theme. The color scheme is picked from the dark flag and from
 * whether the device supports dynamic colors. It also makes the status bar transparent and sets
 * its icon shade to match the scheme.
 */
package com.priraren.swipewipe.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

@Composable
fun SwipewipeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Wallpaper-based dynamic schemes exist only from API 31 (S). Below that, or when dynamicColor
    // is false, the fixed schemes built from Color.kt apply.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // In a layout preview the view's context is not an Activity, so the Activity cast below would
    // fail there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the window settings follow
        // darkTheme each time it changes.
        SideEffect {
            (view.context as Activity).window.let { window ->
                window.statusBarColor = Color.Transparent.toArgb()
                // A light status bar appearance draws dark icons, so they stay visible on the
                // transparent bar when the theme is light.
                WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
                // Lets content draw behind the system bars, so layouts have to apply window insets
                // themselves.
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
