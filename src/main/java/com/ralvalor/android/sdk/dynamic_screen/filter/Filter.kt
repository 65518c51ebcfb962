package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Condition attached to an action: the action runs only when its filter holds for the user. The
 * kinds are BooleanConstFilter, BooleanValueFilter, AndFilter and OrFilter.
 */
abstract class Filter
