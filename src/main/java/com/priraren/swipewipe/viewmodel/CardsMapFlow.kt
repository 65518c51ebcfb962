/*
 * Wraps a flow of media lists so that each collection subscribes to the source and reshapes every
 * emission into swipe card lists through CardsMapCollector.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CardsMapFlow(
    private val source: Flow<List<MediaModel>>,
    private val abTestResult: String,
    private val screenWidth: Float,
    private val screenHeight: Float,
) : Flow<List<SwipeCardModelV1>> {
    override suspend fun collect(collector: FlowCollector<List<SwipeCardModelV1>>) {
        source.collect(CardsMapCollector(collector, abTestResult, screenWidth, screenHeight))
    }
}
