/*
 * Pipes the view model's non-null raw database emissions, as media lists, through CardsMapFlow
 * into dataSource, suspending while the source keeps emitting.
 */
package com.priraren.swipewipe.viewmodel

import kotlinx.coroutines.flow.filterNotNull

internal suspend fun MonthlyDetailViewModelV1.loadCards(
    abTestResult: String,
    screenWidth: Float,
    screenHeight: Float,
) {
    rawDBData
        .filterNotNull()
        .mapToMediaList()
        .let { CardsMapFlow(it, abTestResult, screenWidth, screenHeight) }
        .collect(dataSource)
}
