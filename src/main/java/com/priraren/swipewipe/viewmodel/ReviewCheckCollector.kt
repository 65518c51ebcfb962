/*
 * Calls the view model's pushReviewScreen each time an emitted card list is empty; non-empty lists
 * do nothing.
 */
package com.priraren.swipewipe.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class ReviewCheckCollector(
    private val viewModel: MonthlyDetailViewModelV1,
) : FlowCollector<List<SwipeCardModelV1>> {
    override suspend fun emit(value: List<SwipeCardModelV1>) {
        if (value.isEmpty()) {
            viewModel.pushReviewScreen()
        }
    }
}
