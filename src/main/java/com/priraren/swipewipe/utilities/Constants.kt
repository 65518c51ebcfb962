/*
 * Shared constants: the database name, media type codes, delete progress codes, and key strings
 * for stored wipe counters, month ids and the last wipe time, plus wipe limits.
 */
package com.priraren.swipewipe.utilities

const val DATABASE_NAME = "app-db"

const val TYPE_IMAGE = 0
const val TYPE_VIDEO = 1

/**
 * Delete progress codes are ordered from fail (-1) through start (0) to success (1).
 */
const val DELETE_MEDIA_FAIL = -1
const val DELETE_MEDIA_START = 0
const val DELETE_MEDIA_SUCCESS = 1

const val ON_THIS_DATE = "ON_THIS_DATE"

const val MAXIMUM_WIPED_SWIPE_COUNT = 50
const val WIPED_SWIPE_COUNT = "WIPED_SWIPE_COUNT"
const val WIPED_MONTH_COUNT = "WIPED_MONTH_COUNT"
const val REWARDED_SWIPES_COUNT = "REWARDED_SWIPES_COUNT"
const val RECENT_PENDING_MONTH_ID = "RECENT_PENDING_MONTH_ID"
const val RECENT_COMPLETED_MONTH_ID = "RECENT_COMPLETED_MONTH_ID"
const val LAST_WIPED_TIMESTAMP = "LAST_WIPED_TIMESTAMP"

const val MAXIMUM_WIPED_MONTH_COUNT = 0
