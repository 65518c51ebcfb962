/*
 * Watches dataSource, skipping nulls, so only an empty non-null card list opens review.
 */
package com.priraren.swipewipe.viewmodel

import kotlinx.coroutines.flow.filterNotNull

internal suspend fun MonthlyDetailViewModelV1.watchForReview() {
    dataSource
        .filterNotNull()
        .collect(ReviewCheckCollector(this))
}
