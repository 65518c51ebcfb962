/*
 * Builds the navigation graph that links the home pager to the month swipe, review, bookmark,
 * countdown, stats, success and edit screens, each under a route string. Three shared lambdas
 * decide how a screen leaves: back pops one entry, home pops down to the home route, and countDown
 * builds the countdown route. When a pop finds nothing to remove, onExit runs instead. Text parts
 * of a route go through Uri.encode, so a slash or space in a title cannot split the path into
 * extra segments. Several moves pass popUpTo(home) so the screens left behind do not pile up under
 * the next one.
 */
package com.priraren.swipewipe.compose

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.priraren.swipewipe.compose.bookmark.BookmarkScreen
import com.priraren.swipewipe.compose.countdown.CountDownView
import com.priraren.swipewipe.compose.edit.EditMediaScreen
import com.priraren.swipewipe.compose.empty.BookmarkEmptyScreen
import com.priraren.swipewipe.compose.empty.RecentEmptyScreen
import com.priraren.swipewipe.compose.main.HomePagerScreen
import com.priraren.swipewipe.compose.review.ReviewScreen
import com.priraren.swipewipe.compose.stats.StatsView
import com.priraren.swipewipe.compose.success.OTDSuccessScreen
import com.priraren.swipewipe.compose.success.SuccessScreen
import com.priraren.swipewipe.compose.swipe.MonthlyDetailScreen

/**
 * The app's navigation, from the home pager. [onExit] runs when a screen goes back with nothing
 * left to go back to.
 */
@Composable
fun SwipewipeApp(
    navController: NavHostController = rememberNavController(),
    onExit: () -> Unit,
) {
    // popBackStack returns false when nothing could be popped, such as at the start destination,
    // and then the host's exit takes over.
    val back: () -> Unit = { if (!navController.popBackStack()) onExit() }
    // With inclusive false, home itself stays on the stack. The call returns false only when home
    // is not on the back stack at all, and that hands control to onExit.
    val home: () -> Unit = { if (!navController.popBackStack(SwipewipePage.HOME.pageTitle, false)) onExit() }
    val countDown: (String, String) -> Unit = { title, mediaUri ->
        navController.navigate("countdown/${Uri.encode(title)}/${Uri.encode(mediaUri)}")
    }

    // The home pageTitle is both the start route and the popUpTo target below, so renaming it
    // changes every one of those places.
    NavHost(navController = navController, startDestination = SwipewipePage.HOME.pageTitle) {
        composable(SwipewipePage.HOME.pageTitle) {
            HomePagerScreen(navController)
        }
        // The {detail} argument is not read here. MonthlyDetailScreen gets its data from its
        // hiltViewModel instead.
        composable("monthlyDetail/{detail}") {
            MonthlyDetailScreen(
                onBackClick = back,
                navigateToReview = { monthId, title ->
                    navController.navigate("monthlyReview/$monthId/${Uri.encode(title)}") {
                        // popUpTo home, not inclusive, clears everything above home. Going back
                        // from the review then lands on the pager, not on the swipe screen.
                        popUpTo(SwipewipePage.HOME.pageTitle)
                    }
                },
                navigateToCountDown = countDown,
            )
        }
        // Navigation decodes the encoded title segment. orEmpty turns a missing argument into an
        // empty title.
        composable("monthlyReview/{monthId}/{title}") { entry ->
            val title = entry.arguments?.getString("title").orEmpty()
            ReviewScreen(
                title = title,
                onBackClick = back,
                onOTDDeletedSuccess = { reviewed, deleted ->
                    navController.navigate("onThisDaySuccess/$reviewed/$deleted") { popUpTo(SwipewipePage.HOME.pageTitle) }
                },
                onDeletedSuccess = { monthTitle, deleted, size ->
                    navController.navigate("success/${Uri.encode(monthTitle)}/$deleted/$size") {
                        // The success screen replaces the review, so going back from it reaches
                        // the pager.
                        popUpTo(SwipewipePage.HOME.pageTitle)
                    }
                },
                onItemClicked = { monthTitle, media ->
                    navController.navigate("editMedia/${Uri.encode(monthTitle)}/${media.monthId}/${media.mediaId}")
                },
            )
        }
        composable("emptyRecent") {
            // Returning home pops to the pager. If the pager is not on the stack, the app exits.
            RecentEmptyScreen(onClickReturnHome = home)
        }
        composable("bookmarkScreen") {
            BookmarkScreen(
                onBackClick = back,
                navigateToCountDown = countDown,
                navigateToEmptyBookmark = {
                    navController.navigate("emptyBookmark") { popUpTo(SwipewipePage.HOME.pageTitle) }
                },
            )
        }
        composable("emptyBookmark") {
            BookmarkEmptyScreen(onClickReturnHome = home)
        }
        composable("stats") {
            StatsView(onClose = back)
        }
        // mediaUri is passed as a nullable String, while title falls back to empty.
        composable("countdown/{title}/{mediaUri}") { entry ->
            CountDownView(
                title = entry.arguments?.getString("title").orEmpty(),
                mediaUri = entry.arguments?.getString("mediaUri"),
                onBackClick = home,
                onRewarded = back,
            )
        }
        // deletedCount and deletedSize are typed Int and Long, so the path text is parsed into
        // numbers, while monthTitle stays a string. For example, success/Spring/12/3456789 gives
        // 12 and 3456789L.
        composable(
            "success/{monthTitle}/{deletedCount}/{deletedSize}",
            listOf(
                navArgument("deletedCount") { type = NavType.IntType },
                navArgument("deletedSize") { type = NavType.LongType },
            )
        ) {
            SuccessScreen(onClickReturnHome = home)
        }
        composable(
            "onThisDaySuccess/{reviewedCount}/{deletedCount}",
            listOf(
                navArgument("reviewedCount") { type = NavType.IntType },
                navArgument("deletedCount") { type = NavType.IntType },
            )
        ) {
            OTDSuccessScreen(onClickReturnHome = home)
        }
        // Only mediaId is typed Long; monthTitle and monthId stay strings. Both a back press and a
        // finished swipe call back. Both return to the review, whose ON_RESUME reload then shows
        // the new decision.
        composable(
            "editMedia/{monthTitle}/{monthId}/{mediaId}",
            listOf(navArgument("mediaId") { type = NavType.LongType })
        ) {
            EditMediaScreen(onBackClick = back, onSwipeFinish = { back() })
        }
    }
}
