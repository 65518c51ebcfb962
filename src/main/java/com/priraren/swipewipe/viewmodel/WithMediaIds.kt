/*
 * Returns a copy of the state with only mediaIds replaced.
 */
package com.priraren.swipewipe.viewmodel

internal fun MonthlyDetailUiStateV1.withMediaIds(ids: List<Long>): MonthlyDetailUiStateV1 =
    copy(mediaIds = ids)
