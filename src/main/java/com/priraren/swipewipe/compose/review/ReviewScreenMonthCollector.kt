/*
 * Reacts to status pairs emitted while reviewing a month of media, where the Int is a result code
 * and the list holds the reviewed items. Code 1 means the month is finished: a persisted
 * completed-month counter is bumped, delete totals are computed from the list, an analytics event
 * is logged, and one of two success callbacks fires depending on the view model's month id. Code
 * -1 triggers back navigation.
 */
package com.priraren.swipewipe.compose.review

import android.content.Context
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.priraren.swipewipe.MwmReport
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.dataStore
import com.priraren.swipewipe.viewmodel.PreviewUiState
import com.priraren.swipewipe.viewmodel.PreviewViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

internal class ReviewScreenMonthCollector(
                private val viewModel: PreviewViewModel,
                private val title: String,
                private val onOTDDeletedSuccess: (Int, Int) -> Unit,
                private val onDeletedSuccess: (String, Int, Long) -> Unit,
                private val context: Context,
                private val WIPED_MONTH_COUNT_KEY: Preferences.Key<Int>,
                private val onBackClick: () -> Unit,
                private val uiState: State<PreviewUiState>
            ) : FlowCollector<Pair<Int, List<MediaModel>>> {
                override suspend fun emit(pair: Pair<Int, List<MediaModel>>) {
                    // Any other code is ignored.
                    when (pair.first) {
                        1 -> {
                            // Missing key counts as 0, so the first completion stores 1.
                            context.dataStore.edit { preferences ->
                                var wiped_monthCount = preferences[WIPED_MONTH_COUNT_KEY] ?: 0
                                wiped_monthCount++
                                preferences[WIPED_MONTH_COUNT_KEY] = wiped_monthCount
                            }
                            // Runs after edit returns, so it sees the incremented value, e.g.
                            // stored 3 becomes 4 and 4 is logged. runBlocking blocks the
                            // collecting thread until the read finishes.
                            val month = runBlocking {
                                context.dataStore.data.first()
                            }

                            val monthCount = month[WIPED_MONTH_COUNT_KEY] ?: 0
                            val photoModels = pair.second
                            // With five items where two are marked at sizes 100 and 300,
                            // totalDeleted is 2 and totalSize is 400.
                            val totalDeleted = photoModels.filter {
                                it.isMarkAsDeleted
                            }.size
                            val totalSize = photoModels.filter {
                                it.isMarkAsDeleted
                            }.sumOf { it.size }
                            // Uses the view model's current list rather than pair.second, so a
                            // 10-item list with 2 deleted gives 8 kept.
                            val totalKept = viewModel.uiState.value.mediaList.size - totalDeleted

                            MwmReport.logEvent(
                                "month_completed",
                                mapOf("months_completed_number" to monthCount, "photo_count" to totalKept)
                            )
                            // This branch takes its total from the uiState parameter, not from
                            // viewModel.
                            if (viewModel.monthId == "ON_THIS_DATE") {
                                onOTDDeletedSuccess(uiState.value.mediaList.size, totalDeleted)
                            } else {
                                onDeletedSuccess(title, totalDeleted, totalSize)
                            }
                        }
                        -1 -> onBackClick()
                    }
                }
            }
