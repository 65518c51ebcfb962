/*
 * Returns a copy of the state with only position replaced.
 */
package com.priraren.swipewipe.viewmodel

internal fun MonthlyDetailUiStateV1.withPosition(position: Int): MonthlyDetailUiStateV1 =
    copy(position = position)
