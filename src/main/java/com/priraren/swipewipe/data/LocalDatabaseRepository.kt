/*
 * Bundles the five DAOs into one object, so callers reach every table through it. Injection can
 * supply the DAOs one by one, or the second constructor can take them all from a single
 * AppDatabase.
 */
package com.priraren.swipewipe.data

import com.priraren.swipewipe.data.dao.BookmarkDao
import com.priraren.swipewipe.data.dao.ImageDao
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao
import com.priraren.swipewipe.data.dao.MonthlyMenuDao
import com.priraren.swipewipe.data.dao.StatsDao
import javax.inject.Inject

class LocalDatabaseRepository
    @Inject
    constructor(
        val imageDao: ImageDao,
        val bookmarkDao: BookmarkDao,
        val monthlyMenuDao: MonthlyMenuDao,
        val monthlyCompletedDao: MonthlyCompletedDao,
        val statsDao: StatsDao,
    ) {
        // All five DAOs come from the same database instance.
        constructor(appDatabase: AppDatabase) : this(
            appDatabase.imageDao(),
            appDatabase.bookmarkDao(),
            appDatabase.monthlyMenuDao(),
            appDatabase.monthlyCompletedDao(),
            appDatabase.statsDao(),
        )
    }
