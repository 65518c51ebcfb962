/*
 * Turns string attribute values into Android graphics values: colors, stroke caps and joins, fill
 * types, dimensions, alpha and dp/px sizes. Resource colors go through resolveThemeReference,
 * which turns numeric @ ids, ?attr references and framework or app resource names into a resource
 * id that ContextCompat.getColor reads. Hex colors are first expanded to a length that
 * Color.parseColor accepts. The unit conversions read system display metrics instead of a Context.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.TypedValue
import androidx.core.content.ContextCompat

object DrawableValueParser {

    @JvmStatic
    fun toAlphaFloat(alphaInt: Int): Float {
        // Maps 0..255 onto 0..1, so 128 gives about 0.502; inputs outside that range are not
        // clamped.
        return (alphaInt / 255.0f)
    }

    @JvmStatic
    fun alphaToInt(alphaFloat: Float): Int {
        // Only the top is capped: 1.2 gives 306, capped to 255. toInt truncates, so 0.5 gives
        // 127.5, then 127, and -0.5 gives -127.
        return Math.min(255, (255 * alphaFloat).toInt())
    }

    @JvmStatic
    private fun isNullOrEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    private fun <T> firstOrNull(list: List<T>): T? {
        return if (isNullOrEmpty(list)) {
            null
        } else {
            list[0]
        }
    }

    @JvmStatic
    private fun <T> lastOrNull(list: List<T>): T? {
        return if (isNullOrEmpty(list)) {
            null
        } else {
            list[list.size - 1]
        }
    }

    @JvmStatic
    fun areEqualNullable(a: Any?, b: Any?): Boolean {
        // Kotlin's == already handles null, so the result always matches a == b.
        return a == null && b == null || a != null && b != null && a == b
    }

    @JvmStatic
    fun pxToDp(px: Int): Int {
        // System resources give the default display density, not a Context's overridden one; 5 px
        // at density 2.75 is 1.818, truncated to 1 dp.
        val displayMetrics = Resources.getSystem().displayMetrics
        return (px / displayMetrics.density).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        // 10 dp at density 2.75 is 27.5, truncated to 27 px.
        return (dp * displayMetrics.density).toInt()
    }

    @JvmStatic
    fun parseColor(context: Context, value: String): Int {
        // Only @color/ and @android:color/ prefixes are treated as resources; every other string,
        // including ?attr references, goes to the hex parser.
        return if (value.startsWith("@android:color/") || value.startsWith("@color/")) {
            ContextCompat.getColor(context, resolveThemeReference(context, value))
        } else {
            parseHexColor(value)
        }
    }

    private fun parseHexColor(value: String): Int {
        // "#abc" becomes "#aabbcc". Lengths 7 and 9 pass unchanged as #RRGGBB or #AARRGGBB. A
        // two-character value repeats its digit eight times, so "#3" becomes "#33333333". Any
        // other length returns transparent without parsing.
        val fixedValue = when (value.length) {
            4 -> {
                "#" + value[1] + value[1] + value[2] + value[2] + value[3] + value[3]
            }
            7, 9 -> {
                value
            }
            2 -> {
                // For an incorrect value of - "#3"
                "#" + value[1] + value[1] + value[1] + value[1] + value[1] + value[1] + value[1] + value[1]
            }
            else -> return Color.TRANSPARENT
        }

        // The first character is never checked, and Color.parseColor throws
        // IllegalArgumentException for characters it cannot read, such as "#zzz" expanded to
        // "#zzzzzz".
        return Color.parseColor(fixedValue)
    }

    @JvmStatic
    fun parseStrokeCap(lineCap: String?): Paint.Cap {
        // The codes are digit strings; null or any unknown value falls back to BUTT.
        return when (lineCap) {
            "1" -> Paint.Cap.ROUND
            "2" -> Paint.Cap.SQUARE
            else -> Paint.Cap.BUTT
        }
    }

    @JvmStatic
    fun parseStrokeJoin(lineJoin: String?): Paint.Join {
        // Null or any unknown value falls back to MITER.
        return when (lineJoin) {
            "1" -> Paint.Join.ROUND
            "2" -> Paint.Join.BEVEL
            else -> Paint.Join.MITER
        }
    }

    @JvmStatic
    fun parseFillType(value: String): Path.FillType {
        // Only "1" selects EVEN_ODD; null-free input of any other value gives WINDING.
        return if (value == "1") {
            Path.FillType.EVEN_ODD
        } else {
            Path.FillType.WINDING
        }
    }

    @JvmStatic
    fun parseDimension(value: String): Float {
        // Drops three characters when the value contains "dip", otherwise two: "12dip" gives 12,
        // "24dp" gives 24, "8px" gives 8. The number is not converted between units, so the value
        // must end in a two-letter unit or "dip".
        val index = if (value.contains("dip")) value.length - 3 else value.length - 2
        val size = value.substring(0, index)
        return size.toFloat()
    }

    @JvmStatic
    private fun resolveThemeReference(context: Context, value: String): Int {
        // A numeric reference such as "@123" is returned as the id itself; a non-numeric one
        // throws inside and falls through to the name lookups below.
        if (value.startsWith("@")) {
            try {
                return Integer.parseInt(value.replace("@", ""))
            } catch (ignored: NumberFormatException) {
            }
        }
        // All three spellings map to the framework attribute id itself, not to the resource the
        // theme resolves it to.
        if (value == "?selectableItemBackground" || value == "?attr/selectableItemBackground" || value == "?android:attr/selectableItemBackground") {
            return android.R.attr.selectableItemBackground
        }
        val colorId: Int
        // ?attr and ?android:attr references are resolved through the theme. @android names are
        // looked up in the framework package, and every other @type/name is looked up in the app
        // package.
        if (value.startsWith("?attr") || value.startsWith("?android:attr")) {
            colorId = resolveAttrReference(context, value)
        } else if (value.startsWith("@android")) {
            val parts = splitAndTrim(value, "/")
            // "@android:color/black" splits into "@android:color" and "black"; the first part
            // strips to the type "color" and the last part is the name.
            val type = stripResourcePrefix(firstOrNull(parts)!!)
            colorId = getAndroidIdentifier(context, type, lastOrNull(parts)!!)
        } else {
            val parts = splitAndTrim(value, "/")
            val type = stripResourcePrefix(firstOrNull(parts)!!)
            colorId = getAppIdentifier(context, type, lastOrNull(parts))
        }
        // Holds 0 when getIdentifier finds no matching name.
        return colorId
    }

    private fun resolveAttrReference(context: Context, attr: String): Int {
        // Dropping the '?' turns "?attr/colorAccent" into "attr/colorAccent", which is qualified
        // as "<package>:attr/colorAccent". Names starting with "android" are already qualified and
        // are used as they are.
        val name = attr.substring(1)
        val fullName = if (name.startsWith("android")) name else context.packageName + ":" + name
        val identifier = context.resources.getIdentifier(fullName, null, null)
        val value = TypedValue()
        // When the theme resolves the attribute, its resourceId is returned; otherwise the
        // attribute id itself is returned, or 0 when the name is unknown.
        if (identifier != 0 && context.theme.resolveAttribute(identifier, value, true)) {
            return value.resourceId
        }
        return identifier
    }

    private fun stripResourcePrefix(resource: String): String {
        // "@android:color" becomes "color" and "?attr" becomes "attr".
        return resource.replace("android:", "").replace("@+", "").replace("@", "").replace("?", "")
    }

    private fun getAndroidIdentifier(context: Context, resType: String, value: String): Int {
        var resId = 0

        try {
            // Any exception from the framework lookup is swallowed, leaving 0.
            resId = context.resources.getIdentifier(value, resType, "android")
        } catch (e: Exception) {
        }

        return resId
    }

    private fun getAppIdentifier(context: Context, resType: String, value: String?): Int {
        var resId = 0

        try {
            // Looks the name up in the context's own package; any exception, including one caused
            // by a null name, leaves 0.
            resId = context.resources.getIdentifier(value, resType, context.packageName)
        } catch (e: Exception) {
        }

        return resId
    }

    // Splits the value and drops the parts that are blank; the kept parts are not trimmed
    private fun splitAndTrim(value: String, delimiters: String): MutableList<String> {
        // "@color//primary" gives ["@color", "primary"], because the empty middle part is dropped.
        val result = value.splitToSequence(delimiters)
            .filter { it.trim { c -> c <= ' ' }.isNotEmpty() }

        return result.toMutableList()
    }
}
