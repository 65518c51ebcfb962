/*
 * Turns raw layout-attribute strings into Android runtime values: visibility, text style,
 * ellipsize, scale type, colors, dimensions, gravity flags and resource ids. Attributes are read
 * from the android and res-auto namespaces of an AttributeSet. Most value getters send any "@..."
 * or "?..." reference through getResourceId, which handles numeric ids, theme attributes,
 * framework resources and app resources. Dimension resolvers check layout keywords and -1/-2
 * first, then resource references, then unit suffixes converted with the current display metrics.
 * The object keeps no mutable state, and getDynamicScreenId is the only method that reaches the
 * shared ViewIdResolver instance.
 */
package rendaria

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralvalor.android.sdk.dynamic_screen.R

object AttributeParser {
    private val androidNamespace = "http://schemas.android.com/apk/res/android"
    private val autoNamespace = "http://schemas.android.com/apk/res-auto"

    /**
     * Returns null when the attribute is absent from the res-auto namespace, so callers must
     * handle a missing value.
     */
    fun getAutoAttributeValue(attributeSet: AttributeSet, name: String): String? {
        return attributeSet.getAttributeValue(autoNamespace, name)
    }

    @JvmStatic
    fun getAndroidAttributeValue(attributeSet: AttributeSet, name: String): String? {
        return attributeSet.getAttributeValue(androidNamespace, name)
    }

    /**
     * The elvis `return 0` exits this method with 0 when the attribute is missing, so
     * getResourceId never receives a null value.
     */
    fun getAutoResourceId(context: Context, attributeSet: AttributeSet, key: String): Int {
        return getResourceId(context, getAutoAttributeValue(attributeSet, key) ?: return 0)
    }

    @JvmStatic
    fun getAndroidResourceId(context: Context, attributeSet: AttributeSet, key: String): Int {
        return getResourceId(context, getAndroidAttributeValue(attributeSet, key) ?: return 0)
    }

    /**
     * Accepts both the enum name and its integer string form, so "gone" and "2" both give GONE;
     * null and any unknown text fall back to VISIBLE.
     */
    @JvmStatic
    fun parseVisibility(value: String?): Int {
        return when (value) {
            "visible", "0" -> View.VISIBLE
            "invisible", "1" -> View.INVISIBLE
            "gone", "2" -> View.GONE
            null -> View.VISIBLE
            else -> View.VISIBLE
        }
    }

    /**
     * applyDimension returns a float and toInt truncates toward zero: 1.5dp at density 2.625 gives
     * 3.9375, which becomes 3 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics)
                .toInt()
    }

    fun spToPx(context: Context, sp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
    }

    /**
     * Only the exact strings listed are matched, with "bold|italic" accepted in either order; a
     * variant such as "bold | italic" with spaces falls back to NORMAL.
     */
    @JvmStatic
    fun parseTextStyle(value: String?): Int {
        return when (value) {
            "normal", "0x0" -> Typeface.NORMAL
            "0x1" -> Typeface.BOLD
            "0x2" -> Typeface.ITALIC
            "0x3" -> Typeface.BOLD_ITALIC
            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "italic|bold" -> Typeface.BOLD_ITALIC
            "bold|italic" -> Typeface.BOLD_ITALIC
            null -> Typeface.NORMAL
            else -> Typeface.NORMAL
        }
    }

    /**
     * Null means no ellipsizing, and both unknown text and a null input map to it.
     */
    @JvmStatic
    fun parseEllipsize(value: String?): TextUtils.TruncateAt? {
        return when (value) {
            "start", "1" -> TextUtils.TruncateAt.START
            "middle", "2" -> TextUtils.TruncateAt.MIDDLE
            "end", "3" -> TextUtils.TruncateAt.END
            "marquee", "4" -> TextUtils.TruncateAt.MARQUEE
            else -> null
        }
    }

    /**
     * Any parse failure, including text such as "12px" or an out-of-range number like
     * "2147483648", yields the caller's default.
     */
    @JvmStatic
    fun parseIntOrDefault(value: String, default: Int): Int {
        return try {
            value.toInt()
        } catch (e: Exception) {
            default
        }
    }

    @JvmStatic
    fun parseScaleType(value: String?): ImageView.ScaleType {
        return when (value) {
            "matrix", "0" -> ImageView.ScaleType.MATRIX
            "fitXY", "1" -> ImageView.ScaleType.FIT_XY
            "fitStart", "2" -> ImageView.ScaleType.FIT_START
            "fitCenter", "3" -> ImageView.ScaleType.FIT_CENTER
            "fitEnd", "4" -> ImageView.ScaleType.FIT_END
            "center", "5" -> ImageView.ScaleType.CENTER
            "centerCrop", "6" -> ImageView.ScaleType.CENTER_CROP
            "centerInside", "7" -> ImageView.ScaleType.CENTER_INSIDE
            null -> ImageView.ScaleType.FIT_CENTER
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * Expands short hex forms to the 6- or 8-digit form that Color.parseColor accepts; the length
     * checks below count the leading '#'.
     */
    @JvmStatic
    fun parseHexColor(value: String): Int {
        if (!value.startsWith("#")) {
            throw IllegalStateException("Hex color should start with #, " +
                    "please check that before the call to this method: $value")
        }

        // Without this early return, "#0" would take the length-2 branch, become "#000000" and
        // parse as opaque black (0xFF000000), not 0.
        if (value == "#0") {
            return 0
        }

        // Short values are left-padded with zeros, so "#AB" (length 3) becomes "#0000AB" and
        // "#ABCDE" (length 6) becomes "#0ABCDE"; 7 hex digits padded to 8 are read as ARGB.
        val parsedHexColor: String = when (value.length) {
            7, 9 -> value
            2 -> "#00000${value.replace("#", "")}"
            3 -> "#0000${value.replace("#", "")}"
            // Three-digit shorthand doubles each digit after the '#', so "#abc" becomes "#aabbcc".
            4 -> value[0].toString() + value[1] + value[1] + value[2] + value[2] + value[3] + value[3]
            5 -> "#00${value.replace("#", "")}"
            6, 8 -> "#0${value.replace("#", "")}"
            else -> throw java.lang.IllegalStateException("Unknown color from value: $value")
        }

        // Color.parseColor still throws IllegalArgumentException when the padded text holds
        // characters that are not hex digits.
        return Color.parseColor(parsedHexColor)
    }

    @JvmStatic
    fun parseFloatOrZero(value: String): Float {
        return try {
            value.toFloat()
        } catch (e: Exception) {
            0f
        }
    }

    @JvmStatic
    fun parseIntOrZero(value: String): Int {
        return try {
            value.toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Returns 0 when nothing matches, and callers pass that id straight to Resources getters.
     */
    @JvmStatic
    fun getResourceId(context: Context, value: String): Int {
        if (value.startsWith("@")) {
            // A numeric reference such as "@2131230720" returns that id directly. "@id/title"
            // fails toInt and falls through to the name-based lookup.
            try {
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // Nothing to do
            }
        }

        return when {
            // This attribute gives back the framework attribute id itself, not the drawable the
            // theme resolves it to.
            value == "?selectableItemBackground" ||
            value == "?attr/selectableItemBackground" ||
            value == "?android:attr/selectableItemBackground" -> {
                android.R.attr.selectableItemBackground
            }
            value.startsWith("?attr") || value.startsWith("?android:attr") ->
                resolveThemeAttribute(value, context)
            // "@android:drawable/foo" is split on "/" and the first segment is stripped to
            // "drawable", so the lookup runs for name "foo" in the android package.
            value.startsWith("@android") -> {
                val split = value.splitAndCleanup(delimiter = "/")
                getIdentifierInAndroid(
                        context,
                        stripResourcePrefix(split.first()),
                        split.last())
            }
            else -> {
                // "@+id/title" gives type "id" and name "title"; the lookup uses the app package.
                val split = value.splitAndCleanup(delimiter = "/")
                getIdentifierInPackage(
                        context,
                        stripResourcePrefix(split.first()),
                        split.last())
            }
        }
    }

    /**
     * "?attr/colorPrimary" becomes "<package>:attr/colorPrimary", while "?android:attr/..." keeps
     * its android prefix; getIdentifier with null type and package parses this full
     * "package:type/name" form.
     */
    private fun resolveThemeAttribute(value: String, context: Context): Int {
        val attributeName = value.substring(1) // Remove "?"
        val fullAttrName = if (attributeName.startsWith("android")) {
            attributeName
        } else {
            "${context.packageName}:$attributeName"
        }

        // Obter ID do atributo
        val attrId = context.resources.getIdentifier(fullAttrName, null, null)
        // An attribute unknown to the resources yields 0, not an exception.
        if (attrId == 0) return 0

        // Resolver o valor do tema
        val typedValue = TypedValue()
        // With resolveRefs true, resourceId is the referenced resource, and it is 0 when the theme
        // holds an inline value such as a literal color. If the theme lacks the attribute, the
        // attribute id itself is returned.
        return if (context.theme.resolveAttribute(attrId, typedValue, true)) {
            typedValue.resourceId
        } else {
            attrId
        }
    }

    /**
     * "@+" must be removed before "@"; in the other order "@+id" would be left as "+id".
     */
    private fun stripResourcePrefix(string: String): String {
        return string.replace("android:", "")
                .replace("@+", "")
                .replace("@", "")
                .replace("?", "")
    }

    /**
     * Only string references are resolved. Other text, including other "@" references, comes back
     * unchanged; a string reference that resolves to 0 makes getString throw
     * Resources.NotFoundException.
     */
    @JvmStatic
    fun getStringResource(context: Context, value: String): String {
        return if (value.startsWith("@string") || value.startsWith("@android:string")) {
            context.getString(getResourceId(context, value))
        } else {
            value
        }
    }

    @JvmStatic
    fun getDynamicScreenId(context: Context?, value: String): Int {
        if (value.startsWith("@")) {
            try {
                return value.replace("@", "").toInt()
            } catch (e: NumberFormatException) {
                // Nothing to do
            }
        }
        return when (value) {
            "@id/ds_metadata_id", "@+id/ds_metadata_id" -> {
                R.id.ds_metadata_id
            }
            "@id/ds_back_button_id", "@+id/ds_back_button_id" -> {
                R.id.ds_back_button_id
            }
            "@id/ds_step_indicator_id", "@+id/ds_step_indicator_id" -> {
                R.id.ds_step_indicator_id
            }
            else -> ViewIdResolver.ViewIdResolverHolder.getInstance().getViewId(value)
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and any exception it raises is also mapped to
     * 0.
     */
    private fun getIdentifierInAndroid(context: Context, type: String, name: String): Int {
        return try {
            context.resources.getIdentifier(name, type, "android")
        } catch (e: Exception) {
            0
        }
    }

    /**
     * A null type or name is passed through to getIdentifier unchanged.
     */
    fun getIdentifierInPackage(context: Context, type: String?, name: String?): Int {
        return try {
            context.resources.getIdentifier(name, type, context.packageName)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * A literal goes through toBoolean, which is true only for "true" in any letter case, so "1"
     * or "yes" yield false.
     */
    @JvmStatic
    fun getBoolean2(context: Context, value: String): Boolean {
        return if (value.startsWith("@")) {
            context.resources.getBoolean(getResourceId(context, value))
        } else {
            value.toBoolean()
        }
    }

    /**
     * Only "#" literals are parsed inline; all other text is treated as a resource reference, and
     * an unresolvable one makes getColor throw.
     */
    @JvmStatic
    fun getColor2(context: Context, value: String): Int {
        return if (value.startsWith("#")) {
            parseHexColor(value)
        } else {
            context.resources.getColor(getResourceId(context, value))
        }
    }

    @JvmStatic
    fun getColorStateList2(context: Context, value: String): ColorStateList {
        return context.resources.getColorStateList(getResourceId(context, value))
    }

    @JvmStatic
    fun getDrawable2(context: Context, value: String): Drawable {
        return context.resources.getDrawable(getResourceId(context, value))
    }

    /**
     * References are read through TypedValue.float, which is meaningful only for float-typed
     * resources. Unlike parseFloatOrZero, a malformed literal throws NumberFormatException.
     */
    @JvmStatic
    fun getFloat(context: Context, value: String): Float {
        return if (value.startsWith("@")) {
            val typedValue = TypedValue()
            context.resources.getValue(getResourceId(context, value), typedValue, true)
            typedValue.float
        } else {
            value.toFloat()
        }
    }

    /**
     * A malformed literal throws NumberFormatException instead of falling back to a default.
     */
    @JvmStatic
    fun getInteger2(context: Context, value: String): Int {
        return if (value.startsWith("@")) {
            context.resources.getInteger(getResourceId(context, value))
        } else {
            value.toInt()
        }
    }

    /**
     * Differs from getStringResource in that any "@" reference is resolved, not only string ones.
     */
    @JvmStatic
    fun getStringValue(context: Context, value: String): String {
        return when {
            value.startsWith("@") -> context.resources.getString(getResourceId(context, value))
            else -> value
        }
    }

    /**
     * The order matters: trimmed "-1"/"-2" and the keywords map to MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2), then references, then unit suffixes. "16dp" at density 2.0 gives 32.
     * Unsuffixed text such as "16" falls to WRAP_CONTENT, and "10.5px" gives 0 because
     * parseIntOrZero rejects the decimal.
     */
    @JvmStatic
    fun resolveDimensionPixelSize(context: Context, value: String): Int {
        return when {
            "-2" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.WRAP_CONTENT
            "-1" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.MATCH_PARENT
            "match_parent" == value -> ViewGroup.LayoutParams.MATCH_PARENT
            "wrap_content" == value -> ViewGroup.LayoutParams.WRAP_CONTENT
            value.startsWith("@") -> context.resources.getDimensionPixelSize(getResourceId(
                    context,
                    value))
            // "16dip" does not end in "dp", so it reaches the dip branch below, not this one.
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")),
            )
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Same branches as resolveDimensionPixelSize, but references use getDimensionPixelOffset,
     * which truncates the pixel value where getDimensionPixelSize rounds it and keeps nonzero
     * sizes at least 1 px.
     */
    @JvmStatic
    fun resolveDimensionPixelOffset(context: Context, value: String): Int {
        return when {
            "-2" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.WRAP_CONTENT
            "-1" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.MATCH_PARENT
            "match_parent" == value -> ViewGroup.LayoutParams.MATCH_PARENT
            "wrap_content" == value -> ViewGroup.LayoutParams.WRAP_CONTENT
            value.startsWith("@") -> context.resources.getDimensionPixelOffset(getResourceId(
                    context,
                    value))
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")),
            )
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Matches resolveDimensionPixelSize branch for branch, including getDimensionPixelSize for
     * references.
     */
    @JvmStatic
    fun resolveDimensionPixelSizeAlt(context: Context, value: String): Int {
        return when {
            "-2" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.WRAP_CONTENT
            "-1" == value.trim { it <= ' ' } -> ViewGroup.LayoutParams.MATCH_PARENT
            "match_parent" == value -> ViewGroup.LayoutParams.MATCH_PARENT
            "wrap_content" == value -> ViewGroup.LayoutParams.WRAP_CONTENT
            value.startsWith("@") -> context.resources.getDimensionPixelSize(getResourceId(
                    context,
                    value))
            value.endsWith("dp") -> dpToPx(context, parseFloatOrZero(value.replace("dp", "")))
            value.endsWith("dip") -> dpToPx(context, parseFloatOrZero(value.replace("dip", "")))
            value.endsWith("px") -> parseIntOrZero(value.replace("px", ""))
            value.endsWith("sp") -> spToPx(context, parseFloatOrZero(value.replace("sp", "")),
            )
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Combined flags given as one hex literal are matched first. START|CENTER_VERTICAL is
     * 0x800013, which matches "0x800013" or "0x00800013". Anything else is split on "|" and each
     * token is parsed and OR-ed in.
     */
    @JvmStatic
    fun parseGravityFlags(value: String): Int {
        // Combined gravities given as a single hex value
        listOf(
                Gravity.START or Gravity.CENTER_VERTICAL,
                Gravity.END or Gravity.CENTER_VERTICAL,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                Gravity.TOP or Gravity.START,
                Gravity.TOP or Gravity.END,
                Gravity.TOP or Gravity.LEFT,
                Gravity.TOP or Gravity.RIGHT,
                Gravity.START or Gravity.CENTER_VERTICAL,
                Gravity.END or Gravity.CENTER_VERTICAL,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                Gravity.BOTTOM or Gravity.START,
                Gravity.BOTTOM or Gravity.END,
                Gravity.BOTTOM or Gravity.LEFT,
                Gravity.BOTTOM or Gravity.RIGHT)
                .firstOrNull { value == formatHexResource(it, true) || value == formatHexResource(it, false) }
                ?.let { return it }

        // -1 marks "nothing parsed yet". "center_vertical|end" gives 0x10 OR 0x800005 = 0x800015,
        // and an unknown or empty token makes parseGravity throw IllegalStateException.
        var result = -1
        value.split("|").forEach {
            result = if (result == -1) {
                parseGravity(it)
            } else {
                result or parseGravity(it)
            }
        }

        return if (result == -1) Gravity.TOP or Gravity.START else result
    }

    /**
     * Each token may be the gravity name or its hex form. "0x11" matches CENTER; LEFT matches
     * "left", "0x3" or the padded "0x03".
     */
    private fun parseGravity(m: String): Int {
        return when {
            m == "center" ||
            m == formatHexResource(resource = Gravity.CENTER, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.CENTER, shouldCompacted = false) ->
                Gravity.CENTER
            m == "center_vertical" ||
            m == formatHexResource(resource = Gravity.CENTER_VERTICAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.CENTER_VERTICAL, shouldCompacted = false) ->
                Gravity.CENTER_VERTICAL
            m == "center_horizontal" ||
            m == formatHexResource(resource = Gravity.CENTER_HORIZONTAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.CENTER_HORIZONTAL, shouldCompacted = false) ->
                Gravity.CENTER_HORIZONTAL
            m == "bottom" ||
            m == formatHexResource(resource = Gravity.BOTTOM, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.BOTTOM, shouldCompacted = false) ->
                Gravity.BOTTOM
            m == "clip_horizontal" ||
            m == formatHexResource(resource = Gravity.CLIP_HORIZONTAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.CLIP_HORIZONTAL, shouldCompacted = false) ->
                Gravity.CLIP_HORIZONTAL
            m == "clip_vertical" ||
            m == formatHexResource(resource = Gravity.CLIP_VERTICAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.CLIP_VERTICAL, shouldCompacted = false) ->
                Gravity.CLIP_VERTICAL
            m == "end" ||
            m == formatHexResource(resource = Gravity.END, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.END, shouldCompacted = false) ->
                Gravity.END
            m == "fill" ||
            m == formatHexResource(resource = Gravity.FILL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.FILL, shouldCompacted = false) -> Gravity.FILL
            m == "fill_horizontal" ||
            m == formatHexResource(resource = Gravity.FILL_HORIZONTAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.FILL_HORIZONTAL, shouldCompacted = false) ->
                Gravity.FILL_HORIZONTAL
            m == "fill_vertical" ||
            m == formatHexResource(resource = Gravity.FILL_VERTICAL, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.FILL_VERTICAL, shouldCompacted = false) ->
                Gravity.FILL_VERTICAL
            m == "left" ||
            m == formatHexResource(resource = Gravity.LEFT, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.LEFT, shouldCompacted = false) -> Gravity.LEFT
            m == "right" ||
            m == formatHexResource(resource = Gravity.RIGHT, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.RIGHT, shouldCompacted = false) ->
                Gravity.RIGHT
            m == "top" ||
            m == formatHexResource(resource = Gravity.TOP, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.TOP, shouldCompacted = false) -> Gravity.TOP
            m == "start" ||
            m == formatHexResource(resource = Gravity.START, shouldCompacted = true) ||
            m == formatHexResource(resource = Gravity.START, shouldCompacted = false) ->
                Gravity.START
            else -> throw IllegalStateException("Unknown gravity: $m")
        }
    }

    /**
     * toHexString gives lowercase digits, so matching is case-sensitive and "0X11" or "0x80000A"
     * never match. Padding applies only in compact mode: one digit becomes "0x0" plus the digit,
     * and six digits gain "0x00" to reach eight. Other lengths are unpadded, so 0x30 gives "0x30"
     * in both modes.
     */
    private fun formatHexResource(resource: Int, shouldCompacted: Boolean): String {
        val hexString = Integer.toHexString(resource)
        val prefix = if (shouldCompacted) {
            when (hexString.length) {
                1 -> "0x0"
                6 -> "0x00"
                else -> "0x"
            }
        } else {
            "0x"
        }
        return "$prefix$hexString"
    }
}
