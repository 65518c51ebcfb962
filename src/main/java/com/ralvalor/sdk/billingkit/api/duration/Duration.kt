/*
 * Parses ISO 8601 duration strings such as "P1Y2M10D" or "PT30M" into a Duration that keeps each
 * unit as its own whole number, and turns one into an approximate day count. parseISO8601 picks
 * one of two regex parsers based on the "PT" prefix. Each parser reads the captured groups, strips
 * the unit letter and builds the instance through the private constructor. A parser returns null
 * when the text does not match or a number does not fit in an Int, while parseISO8601NonNullable
 * turns that null into an exception.
 */
package com.ralvalor.sdk.billingkit.api.duration

import java.util.regex.Pattern

class Duration private constructor(
    val years: Int,
    val months: Int,
    val weeks: Int,
    val days: Int,
    val hours: Int,
    val minutes: Int,
    val seconds: Int,
) {
    /**
     * Approximates with 365-day years and 31-day months, and sums the time part in seconds before
     * integer division by 86400, so anything under a full day is dropped; for example P1M2W3DT25H
     * gives 31 + 14 + 3 + (90000 / 86400 = 1) = 49.
     */
    fun toNumberOfDays(): Int =
        0
            .plus(years * 365)
            .plus(months * 31)
            .plus(weeks * 7)
            .plus(days)
            .plus(((hours * 3_600) + (minutes * 60) + seconds).div(86_400))

    companion object {

        // The lookahead after P requires a digit run and a date unit letter, so a bare "P" fails;
        // T has its own lookahead. Groups 1 to 4 are Y, M, W and D, group 5 is the whole T
        // section, and groups 6 to 8 are H, M and S, always in that fixed order.
        private val PERIOD_PATTERN = Pattern.compile("^P(?=\\d+[YMWD])(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?(T(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?)?$")
        // Handles inputs with no date part, capturing H, M and S as groups 1 to 3.
        private val PERIOD_PATTERN_TIME_ONLY = Pattern.compile("^PT(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?$")

        // An absent optional group is null and becomes 0; otherwise the trailing unit letter is
        // cut off, so "12H" gives 12, and a digit run too large for Int makes toInt throw
        // NumberFormatException.
        private fun convertGroupToInt(groupValue: String?): Int {
            return if (groupValue.isNullOrEmpty()) {
                0
            } else {
                groupValue
                    .substring(0, groupValue.length - 1)
                    .toInt()
            }
        }

        private fun parseISO8601Complete(iso8601Duration: String): Duration? {
            val matcher = PERIOD_PATTERN.matcher(iso8601Duration)
            // Because the pattern is anchored with ^ and $, find succeeds only when the whole
            // string matches.
            if (matcher.find().not()) return null

            val yearGroup: String? = matcher.group(1)
            val monthGroup: String? = matcher.group(2)
            val weekGroup: String? = matcher.group(3)
            val dayGroup: String? = matcher.group(4)
            // Group 5 is skipped because it captures the whole "T..." section, letter included.
            val hourGroup: String? = matcher.group(6)
            val minuteGroup: String? = matcher.group(7)
            val secondGroup: String? = matcher.group(8)

            // The catch maps an overflowing digit run to null rather than letting the exception
            // escape.
            return try {
                Duration(
                    years = convertGroupToInt(groupValue = yearGroup),
                    months = convertGroupToInt(groupValue = monthGroup),
                    weeks = convertGroupToInt(groupValue = weekGroup),
                    days = convertGroupToInt(groupValue = dayGroup),
                    hours = convertGroupToInt(groupValue = hourGroup),
                    minutes = convertGroupToInt(groupValue = minuteGroup),
                    seconds = convertGroupToInt(groupValue = secondGroup),
                )
            } catch (ex: NumberFormatException) {
                null
            }
        }

        private fun parseISO8601TimeOnly(iso8601Duration: String): Duration? {
            val matcher = PERIOD_PATTERN_TIME_ONLY.matcher(iso8601Duration)
            if (matcher.find().not()) return null

            val hourGroup: String? = matcher.group(1)
            val minuteGroup: String? = matcher.group(2)
            val secondGroup: String? = matcher.group(3)

            return try {
                // The date fields are fixed at zero because the time-only pattern has no date
                // groups.
                Duration(
                    years = 0,
                    months = 0,
                    weeks = 0,
                    days = 0,
                    hours = convertGroupToInt(groupValue = hourGroup),
                    minutes = convertGroupToInt(groupValue = minuteGroup),
                    seconds = convertGroupToInt(groupValue = secondGroup),
                )
            } catch (ex: NumberFormatException) {
                null
            }
        }

        @JvmStatic
        fun parseISO8601(iso8601Duration: String?): Duration? {
            if (iso8601Duration == null) return null
            // Any input that does not start with "PT", malformed text included, goes to the
            // complete parser, which returns null when it finds no match.
            return if (iso8601Duration.startsWith("PT")) {
                parseISO8601TimeOnly(iso8601Duration)
            } else {
                parseISO8601Complete(iso8601Duration)
            }
        }

        // error() throws IllegalStateException with the input in the message when parsing yields
        // null.
        @JvmStatic
        fun parseISO8601NonNullable(iso8601Duration: String): Duration =
            parseISO8601(iso8601Duration)
                ?: error("Unknown duration for iso8601Duration: $iso8601Duration")
    }
}
