/*
 * Taps the single button of RecentEmptyScreen and of AskPermissionGalleryScreen, and checks what
 * each screen hands to its callback. show puts a composable into a fresh Robolectric
 * ComponentActivity that is already set up, where the empty compose rule then finds its nodes. The
 * gallery test grants the media permissions on the application before the screen is shown.
 */
package com.priraren.swipewipe.compose

import android.Manifest
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.compose.ask_permissions.AskPermissionGalleryScreen
import com.priraren.swipewipe.compose.empty.RecentEmptyScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.priraren.swipewipe.stubs.server.HostRunner
import org.robolectric.Shadows.shadowOf

/** The screens that stand between the user and the month list: gallery access and empty recents. */
@RunWith(HostRunner::class)
class EmptyAndPermissionScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * createEmptyComposeRule starts no activity of its own, so each test builds one and sets its
     * content there.
     */
    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)

    @Test
    fun emptyRecentsReturnsHome() {
        var home = 0
        show { RecentEmptyScreen { home++ } }
        compose.onNodeWithText("Return Home").performClick()
        assertEquals(1, home)
    }

    @Test
    fun galleryAccessContinuesOnceGranted() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // With all four permissions granted, tapping Continue must pass 0 to the callback exactly
        // once, which results records.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val results = mutableListOf<Int>()
        show { AskPermissionGalleryScreen { results += it } }
        compose.onNodeWithText("Continue").performClick()
        assertEquals(listOf(0), results)
    }
}
