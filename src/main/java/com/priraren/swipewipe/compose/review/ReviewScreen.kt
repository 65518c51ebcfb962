/*
 * Shows one month's media as a three-column grid of decisions before deletion. The view model's
 * uiState feeds the grid, and a lifecycle observer reloads it on each ON_RESUME. A collector of
 * uiEvent reacts to results using the navigation callbacks, the context and the
 * "WIPED_MONTH_COUNT" preference key. Tapping a cell hands the title and model to onItemClicked.
 * The bottom button only calls deleteMedias, so the outcome of a delete arrives later as an event
 * rather than from the click itself.
 */
package com.priraren.swipewipe.compose.review

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.viewmodel.PreviewViewModel

/**
 * The month's decisions as a grid before deletion: marked items are outlined in red. A tap on an
 * item re-decides it; the bottom button asks the system to delete the marked ones.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ReviewScreen(
    title: String,
    viewModel: PreviewViewModel = hiltViewModel(),
    onBackClick: () -> Unit = ReviewScreenNoOpBackClick,
    onOTDDeletedSuccess: (Int, Int) -> Unit = ReviewScreenNoOpCountCallback,
    onDeletedSuccess: (String, Int, Long) -> Unit = ReviewScreenNoOpDeleteCallback,
    onItemClicked: (String, MediaModel) -> Unit = ReviewScreenNoOpItemClick,
) {
    // The context is read here because the event collector below runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // collectAsState keeps collecting even while the screen is stopped, unlike the lifecycle-aware
    // collection on the home screen.
    val uiState = viewModel.uiState.collectAsState()

    // The list is read again each time the screen comes back, e.g. after re-deciding an item.
    DisposableEffect(lifecycleOwner) {
        // An observer added to a lifecycle that is already resumed still receives ON_RESUME, so
        // the first load needs no separate call.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.loadData()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect must end with a DisposableEffectResult. ReviewScreenDisposable is given
        // the owner and the observer for that role.
        ReviewScreenDisposable(lifecycleOwner, observer)
    }
    // Keyed on the view model, so only one collector runs for it. The State object is passed
    // rather than its value, so the collector can read the current list when an event arrives.
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect(
            ReviewScreenMonthCollector(
                viewModel, title, onOTDDeletedSuccess, onDeletedSuccess, context,
                intPreferencesKey("WIPED_MONTH_COUNT"), onBackClick, uiState
            )
        )
    }

    // Reading the value during composition makes each new uiState recompose the grid and the
    // button label.
    val mediaList = uiState.value.mediaList
    // For example, 4 items with 2 marked give deleteCount 2 and a "delete 2" button; with none
    // marked the button reads "done".
    val deleteCount = mediaList.count { it.isMarkAsDeleted }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.Default.ArrowBack, contentDescription = "back", tint = Color.White)
            }
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        // weight(1f) gives the grid the height left between the header and the button, so the
        // button stays on screen for long lists.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Every item spans one column, so with Fixed(3) each row holds three cells.
            items(
                count = mediaList.size,
                span = ReviewScreenItemSpanLookup({ _, _ -> GridItemSpan(1) }, mediaList),
                contentType = ReviewScreenItemTypeLookup(ReviewScreenItemNullKey, mediaList),
            ) { index ->
                val model = mediaList[index]
                // aspectRatio(1f) makes the cells square. The red border is added only for marked
                // items, and clickable comes after it, so the whole bordered box takes the tap.
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .then(if (model.isMarkAsDeleted) Modifier.border(3.dp, Color.Red) else Modifier)
                        .clickable(onClick = ReviewScreenItemClick(onItemClicked, title, model))
                ) {
                    // Marked items are dimmed to half opacity while their border stays at full
                    // strength.
                    GlideImage(
                        model = model.uri,
                        contentDescription = model.name,
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(if (model.isMarkAsDeleted) 0.5f else 1f)
                    )
                }
            }
        }
        // deleteMedias is called whether or not anything is marked; what happens next comes back
        // through uiEvent.
        TextButton(
            onClick = { viewModel.deleteMedias() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .background(Color(0xFFF2AD80))
        ) {
            Text(
                if (deleteCount > 0) "delete $deleteCount" else "done",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
