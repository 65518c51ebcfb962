/*
 * Navigates the given controller to the bookmark screen route each time it is invoked.
 */
package com.priraren.swipewipe.compose.main

import androidx.navigation.NavHostController

class NavigateToBookmarks(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("bookmarkScreen")
    }
}
