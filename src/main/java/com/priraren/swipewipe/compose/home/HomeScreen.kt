/*
 * Shows the month list on the home pager. HomeScreen starts the view model's load and passes
 * uiStateFlow's current value to HomeView. HomeView draws only what the HomeUiState it is given
 * holds, and while isLoading is set it shows nothing but the loading view.
 */
package com.priraren.swipewipe.compose.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.priraren.swipewipe.compose.loading.loadingView
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.viewmodel.HomeUiState
import com.priraren.swipewipe.viewmodel.HomeViewModel

/**
 * Pager page 0: the month list, sorted and filtered by the view model.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel = hiltViewModel(),
    onNavigateToMonth: (MonthlyMenuModel) -> Unit,
) {
    // Keyed on the view model, so a recomposition does not reload; only a new view model instance
    // loads again.
    LaunchedEffect(viewModel) { viewModel.loadData() }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // updates are not gathered for a hidden screen.
    val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
    HomeView(onNavigateToMonth, uiState)
}

/**
 * One row per month: its title, the items left to swipe, and a check once it is completed.
 */
@Composable
fun HomeView(onClick: (MonthlyMenuModel) -> Unit, uiState: HomeUiState) {
    // The early return skips the list entirely while loading.
    if (uiState.isLoading) {
        loadingView()
        return
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4E0D3))
    ) {
        // monthID is the item key, so it must be unique per month, because LazyColumn rejects
        // duplicate keys. Keys also let rows keep their state when the list is sorted again.
        items(uiState.monthList, key = { it.monthID }) { month ->
            val handled = month.markAsDeletedCount + month.markAsKeptCount
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick(month) }
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    Text(month.title, color = Color(0xFF1C1C1C), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    // handled adds both kinds of decision. For example, 3 marked deleted plus 5
                    // kept, out of 20, shows "8/20".
                    Text("$handled/${month.mediaCount}", color = Color(0xFF1C1C1C), fontSize = 16.sp)
                }
                // The check mark follows the model's isCompleted flag. It is not worked out from
                // handled reaching mediaCount.
                if (month.isCompleted) {
                    Text("✓", color = Color(0xFFF2AD80), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
