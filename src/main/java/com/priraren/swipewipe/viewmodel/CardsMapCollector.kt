/*
 * Turns each emitted media list into swipe cards and passes one finished list downstream per
 * emission. Ad cards are inserted between media unless the user is premium or abTestResult is
 * "ads_disabled". Every card gets its own SwipeableCardState sized to the screen.
 */
package com.priraren.swipewipe.viewmodel

import com.priraren.swipewipe.data.model.MediaModel
import com.alexstyl.swipeablecard.SwipeableCardState
import com.ralvalor.sdk.publishing.Mwm

import kotlinx.coroutines.flow.FlowCollector

internal class CardsMapCollector(
    private val downstream: FlowCollector<List<SwipeCardModelV1>>,
    private val abTestResult: String,
    private val screenWidth: Float,
    private val screenHeight: Float,
) : FlowCollector<List<MediaModel>> {
    override suspend fun emit(value: List<MediaModel>) {
        val mapped = mutableListOf<SwipeCardModelV1>()
        var adCount = 0
        // Premium status is read once per emission, so it applies to the whole list.
        val showAds = !Mwm.isPremium()
        value.forEachIndexed { index, media ->
            // Non-premium users get an ad card before every fifth media card
            if (abTestResult != "ads_disabled" && index > 0 && showAds && index % 5 == 0) {
                mapped.add(
                    SwipeCardModelV1(
                        "ad_$adCount",
                        null,
                        true,
                        SwipeableCardState(screenWidth, screenHeight)
                    )
                )
                adCount++
            }
            mapped.add(
                SwipeCardModelV1(
                    "media_$index",
                    media,
                    false,
                    SwipeableCardState(screenWidth, screenHeight)
                )
            )
        }
        downstream.emit(mapped.toList())
    }
}
