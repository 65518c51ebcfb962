package com.priraren.swipewipe.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the second element of each upstream pair, i.e. the media progress pair.
internal class SecondOfPairFlow(
    private val upstream: Flow<Pair<*, Pair<Int, Int>>>,
) : Flow<Pair<Int, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Int, Int>>) {
        // Each pair's first element is discarded; completion and errors pass straight through from
        // upstream.
        upstream.collect { pair ->
            collector.emit(pair.second)
        }
    }
}
