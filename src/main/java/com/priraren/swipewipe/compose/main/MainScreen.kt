/*
 * Builds the main screen: a header row above a two-page horizontal pager, where page 0 shows
 * HomeScreen and page 1 shows MoreScreen, with an optional banner view on top of the pager. The
 * pager state is shared by everything else. The header reads its current page to decide what each
 * button does and which button is drawn filled, and button clicks launch coroutines that move the
 * pager. The filter button opens PopupMenu, which reads the saved sort category and hide-completed
 * flag from the preferences DataStore and builds one item per Category and per flag value, handing
 * each click to an action built from those values.
 */
package com.priraren.swipewipe.compose.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.navigation.NavHostController
import com.priraren.swipewipe.getDataStore
import com.priraren.swipewipe.compose.home.HomeScreen
import com.priraren.swipewipe.compose.more.MoreScreen
import com.priraren.swipewipe.utilities.MwmManager
import com.priraren.swipewipe.viewmodel.Category
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomePagerScreen(navController: NavHostController) {
    // The header background and the icon tint use the same colour, so a filled button's icon takes
    // the header colour.
    val swipeWipeGrey = Color(0xFFF7CBAE)
    val coroutineScope = rememberCoroutineScope()

    Column (
        modifier = Modifier
            .navigationBarsPadding()
    ) {
        // Two pages exist, indexes 0 and 1. The pager content below treats 0 as home and every
        // other index as the More page.
        val pagerState = rememberPagerState(pageCount = { 2})
        // currentPage is read during composition, so the header recomposes when the page changes.
        // The buttons' actions and their filled or outlined look all flip on this one flag.
        val isFirstPage: Boolean = pagerState.currentPage == 0
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Read once per composition and shared by the banner check below.
        val isPremium = MwmManager.getInstance().isPremium.value

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(swipeWipeGrey)
                .statusBarsPadding()
                .padding(start = 20.dp, end = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            // On page 0 this button calls toggleFilterCategory with the context. On page 1 it
            // calls scrollToFirstPage instead.
            TextButton(
                onClick = {
                    if (isFirstPage) {
                        // Both scopes come from rememberCoroutineScope, so these launches are
                        // cancelled when the screen leaves composition.
                        scope.launch {
                            toggleFilterCategory(context)
                        }
                    } else {
                        coroutineScope.launch {
                            scrollToFirstPage(pagerState)
                        }
                    }
                },
                contentPadding = PaddingValues(0.dp, 0.dp),
                content = ComposableSingletonsMainScreenKt.`lambda-1`
            )
            // The weighted spacer takes all leftover width and pushes the two round buttons to the
            // end of the row.
            Spacer(Modifier.weight(1f))
            Box(
                modifier = Modifier.wrapContentSize()
            ) {
                // The menu's open state lives in this Box, so it survives recomposition but not
                // removal of the header.
                var menuPopupVisible by remember { mutableStateOf(false) }
                // On page 0 this button opens the popup. On page 1 it calls resetToFirstPage
                // instead of opening the menu. On page 0 it is a black-filled circle with its icon
                // tinted in the header colour. On page 1 it is only outlined in black.
                IconButton(
                    onClick =
                    {
                        if (isFirstPage) {
                            menuPopupVisible = true
                        } else {
                            coroutineScope.launch {
                                resetToFirstPage(pagerState)
                            }
                        }
                                     },
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .then(if (!isFirstPage) Modifier.border(2.dp, Color.Black, CircleShape) else Modifier)
                        .clip(CircleShape)
                        .size(28.dp)
                        .then(if (isFirstPage) Modifier.background(Color.Black) else Modifier)

                ) {
                    Icon(
                        Icons.Default.FilterList,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = if (isFirstPage) swipeWipeGrey else Color.Black
                    )
                }
                // PopupMenu gets the visibility flag and a callback that clears it, so dismissing
                // the menu closes it here.
                PopupMenu(menuPopupVisible, onDismiss = { menuPopupVisible = false })
            }
            // This button always calls scrollToSecondPage. Its styling mirrors the filter button:
            // it is outlined on page 0 and filled black on page 1.
            IconButton(
                onClick =
                {
                    coroutineScope.launch {
                        scrollToSecondPage(pagerState)
                    }
                },
                modifier = Modifier
                    .padding(top = 10.dp)
                    .then(if (isFirstPage) Modifier.border(2.dp, Color.Black, CircleShape) else Modifier)
                    .clip(CircleShape)
                    .size(28.dp)
                    .then(if (!isFirstPage) Modifier.background(Color.Black) else Modifier)
            ) {
                Icon(
                    Icons.Default.MoreHoriz,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (isFirstPage) Color.Black else swipeWipeGrey
                )
            }
        }

        // The pager is drawn first, so the banner composed after it sits over the bottom of the
        // pages rather than taking its own space.
        Box {
            // The lambda runs per page index. Index 0 gets HomeScreen, and index 1 gets MoreScreen
            // wired to the stats and bookmark navigation handlers.
            HorizontalPager(state = pagerState) { page ->
                if (page == 0) {
                    HomeScreen(
                        onNavigateToMonth = MonthlyMenuClickHandler(navController)
                    )
                } else {
                    MoreScreen(
                        navigateToStats = NavigateToStats(navController),
                        navigateToBookmark = NavigateToBookmarks(navController)
                    )
                }
            }

            // Banner ad only once the SDK is ready and the user is not premium
            if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED && !isPremium) {
                // The factory runs when the banner first enters composition. A later composition
                // where the condition is false removes the view.
                AndroidView(
                    factory = AdBannerFactory,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                )
            }
        }
    }
}
/**
 * Expects showMenu and onDismiss to be owned by the caller. It rebuilds its items, and rereads
 * both stored settings, on every composition.
 */
@Composable
fun PopupMenu(showMenu: Boolean, onDismiss: () -> Unit) {
    // Preference keys compare by name, so creating them on each composition still matches the
    // stored entries.
    val filterCategoryKey = stringPreferencesKey("HOME_FILTER_CATEGORY")
    val hideCompletedMonthKey = booleanPreferencesKey("HOME_FILTER_HIDE_COMPLETED_MONTH")
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val isPremium = MwmManager.getInstance().isPremium.value
    // Blocks until the DataStore emits its current snapshot, then looks up the saved category
    // name.
    val categoryName = runBlocking {
        context.getDataStore().data.first()
    }[filterCategoryKey]
    // If no category was saved, MostRecent is used. A saved name matching no Category entry makes
    // valueOf throw.
    val category = Category.valueOf(categoryName ?: "MostRecent")
    // A second snapshot read. A missing flag counts as false.
    val hideCompletedMonth = runBlocking {
        context.getDataStore().data.first()
    }[hideCompletedMonthKey] ?: false

    // Outside taps and back presses call onDismiss. The offset shifts the menu 50dp right and 20dp
    // down from its anchor.
    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF7D6C1)),
        offset = DpOffset(50.dp, 20.dp)
    ) {
        // This is a non-interactive heading item. Its click is PopupEmptyAction.
        DropdownMenuItem(
            text = ComposableSingletonsMainScreenKt.`lambda-2`,
            onClick = PopupEmptyAction
        )
        // There is one item per Category entry, in declaration order.
        Category.entries.forEach {
            // Only FewestPhotos and MostPhotos are marked locked. The flag goes to both the row
            // and the click action, together with isPremium.
            val locked = it == Category.FewestPhotos || it == Category.MostPhotos
            // PopupMenuCategoryRow returns a composable that is invoked at once. It receives the
            // current category so it can compare it with this entry. The click builds its action
            // with PopupSortAction and runs it straight away.
            DropdownMenuItem(
                text = { PopupMenuCategoryRow(locked, isPremium, it, category)() },
                onClick = {
                    PopupSortAction(
                        onDismiss,
                        locked,
                        isPremium,
                        context,
                        coroutineScope,
                        it,
                        hideCompletedMonth,
                        filterCategoryKey
                    )()
                },
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
        // This is a second heading item, which separates the category items from the two
        // hide-completed items below it.
        DropdownMenuItem(
            text = ComposableSingletonsMainScreenKt.`lambda-3`,
            onClick = PopupMenuDismiss
        )
        // Produces exactly two items, false first and then true, for the hide-completed setting.
        for (bool in listOf(false, true)) {
            // Each kind of item gets its own preference key plus the current value of the other
            // setting. Category items get filterCategoryKey and hideCompletedMonth. These items
            // get hideCompletedMonthKey and category.
            DropdownMenuItem(
                text = { PopupMenuHideRow(bool, isPremium, hideCompletedMonth)() },
                onClick = {
                    PopupMenuSortAction(
                        onDismiss,
                        bool,
                        isPremium,
                        context,
                        coroutineScope, category, hideCompletedMonthKey
                    )()
                },
                modifier = Modifier
                    .fillMaxWidth()
            )
        }
    }
}
