package com.priraren.swipewipe.viewmodel

// Forwards every bookmark list read from the database into the view model's id flow.
internal suspend fun MonthlyDetailViewModelV1.collectBookmarkedListIds() {
    // Suspends for as long as the database flow keeps emitting.
    getBookmarkListFromDBUseCase().collect(bookmarkedListIds)
}
