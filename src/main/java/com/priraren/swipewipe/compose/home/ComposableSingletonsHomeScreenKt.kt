package com.priraren.swipewipe.compose.home

import androidx.compose.runtime.Composable
import com.priraren.swipewipe.viewmodel.HomeUiState

/**
 * Each lambda is stored once here, so every use shares the same instance.
 */
internal object ComposableSingletonsHomeScreenKt {
  // Previews the home view with an empty month list
  internal val `lambda-1`: @Composable () -> Unit = {
    HomeView({ }, HomeUiState(emptyList()))
  }
}
