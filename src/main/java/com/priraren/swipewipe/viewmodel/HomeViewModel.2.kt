package com.priraren.swipewipe.viewmodel

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey

import com.priraren.swipewipe.getDataStore
import com.ralvalor.sdk.publishing.Mwm

import java.util.Date

import kotlinx.coroutines.flow.first

/**
 * @return true if a non-premium user has a non-negative month count
 * and has wiped at least 49 items.
 */
suspend fun Context.reachedFreeLimitV1(): Boolean
{
    if (Mwm.isPremium())
    {
        return false
    }
    else
    {
        // Missing counts read as 0, so a fresh install is under the limit.
        val monthCount = getDataStore().data.first()[intPreferencesKey("WIPED_MONTH_COUNT")]
                ?: 0
        val totalCount = getDataStore().data.first()[intPreferencesKey("WIPED_SWIPE_COUNT")]
                ?: 0
        return (monthCount >= 0 && totalCount >= 49)
    }
}

/**
 * @return true if timer should appear: the user is not premium, reached the free limit,
 * has at most one rewarded swipe, and the last wipe was less than eight hours ago.
 * Otherwise false; an expired timer also resets the swipe count.
 */
suspend fun Context.shouldDisplayTimerV1(): Boolean
{
    if (Mwm.isPremium())
    {
        return false
    }
    else
    {
        val rewardedSwipeCount = getDataStore().data.first()[intPreferencesKey("REWARDED_SWIPES_COUNT")]
                ?: 0
        // Two or more rewarded swipes skip the timer even past the free limit.
        if (reachedFreeLimitV1() && rewardedSwipeCount <= 1)
        {
            // A missing timestamp counts as now, so the timer then runs a full eight hours
            // (28,800,000 ms = 8 × 3,600,000).
            val lastWipeTime = getDataStore().data.first()[longPreferencesKey("LAST_WIPED_TIMESTAMP")] ?: Date().time
            // Eight hours after the last wipe.
            val expirationTime = lastWipeTime
                .plus(28800000)
            // Once expired, only WIPED_SWIPE_COUNT is zeroed, so reachedFreeLimitV1 stays false
            // until the count reaches 49 again.
            return if (Date().time < expirationTime)
            {
                true
            }
            else
            {
                // Reset swipe count.
                getDataStore().edit { settings ->
                    settings[intPreferencesKey("WIPED_SWIPE_COUNT")] = 0
                }
                false
            }
        }
        else
        {
            return false
        }
    }
}
