/*
 * Formats byte sizes with 1024-based units and whole numbers with grouping separators for display.
 */
package com.priraren.swipewipe.utilities

import java.text.DecimalFormat
import kotlin.math.pow

object Formatter {

    fun formatFileSize(size: Long): String {
        // Zero or negative sizes return "0" with no unit, which also avoids taking the log of a
        // non-positive value.
        if (size <= 0) return "0"
        val units = arrayOf("B", "kB", "MB", "GB", "TB")
        // This is the power of 1024 to divide by. For example, 1,536,000 bytes gives log1024 ≈
        // 2.05, which truncates to 2. Then 1,536,000 / 1,048,576 ≈ 1.46, shown as "1.5 MB".
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    fun formatNumber(number: Number): String {
        val formatter = DecimalFormat("#,###,###")
        return formatter.format(number)
    }

}
