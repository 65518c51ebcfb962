/*
 * Turns attribute name and value strings into fields of ConstraintLayout.LayoutParams.
 * bindAttribute handles layout_width and layout_height itself and hands every other name to
 * applyConstraintAttribute. That method covers anchors, match-constraint sizing, gone margins,
 * editor positions, bias, dimension ratio, weights, chain styles and guideline values. Both
 * methods report true when they recognise the name and false otherwise, so a caller can offer the
 * same attribute to another binder. canBind is the gate: bindAttribute casts without checking, so
 * it must only receive params that canBind accepted. Resource references are resolved through
 * AttributeParser with the supplied context.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintLayoutXmlAttributes implements LayoutParamsBinder {

    @Override
    public boolean bindAttribute(Context context, ViewGroup.LayoutParams layoutParams, String attribute, String value) {
        // The unchecked cast throws ClassCastException for any other LayoutParams type, which is
        // why canBind has to be consulted first.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
        switch (attribute) {
            case "android:layout_width":
                // Width and height go straight to parseIntOrZero rather than to one of the
                // dimension resolvers used further down, so the string is read as an integer as it
                // stands.
                params.width = AttributeParser.parseIntOrZero(value);
                return true;
            case "android:layout_height":
                params.height = AttributeParser.parseIntOrZero(value);
                return true;
            default:
                // Any name not matched above, including unknown ones, is decided by
                // applyConstraintAttribute, and its false result is returned unchanged.
                return applyConstraintAttribute(context, params, attribute, value);
        }
    }

    @Override
    public boolean canBind(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof ConstraintLayout.LayoutParams;
    }

    /**
     * Each anchor case resolves its value in three steps: "parent" or "0" gives 0; otherwise
     * getDynamicScreenId is tried; only when that yields -1 is the value parsed as a plain
     * integer, with -1 as the fallback. For example, a value naming a known screen id keeps the
     * looked-up id, "42" with a failed lookup becomes 42, and an unresolvable non-numeric value
     * ends at -1. Every matched case returns true even when the value could not be resolved.
     */
    private boolean applyConstraintAttribute(Context context, ConstraintLayout.LayoutParams params, String attribute, String value) {
        switch (attribute) {
            case "app:layout_constraintLeft_toLeftOf":
                // 0 is the id ConstraintLayout uses for the parent, so both spellings skip the id
                // lookup entirely.
                if ("parent".equals(value) || "0".equals(value)) {
                    params.leftToLeft = 0;
                    return true;
                }
                params.leftToLeft = AttributeParser.getDynamicScreenId(context, value);
                // Only -1 triggers the integer fallback; any other lookup result, 0 included, is
                // kept as the anchor.
                if (params.leftToLeft == -1) {
                    params.leftToLeft = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintLeft_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.leftToRight = 0;
                    return true;
                }
                params.leftToRight = AttributeParser.getDynamicScreenId(context, value);
                if (params.leftToRight == -1) {
                    params.leftToRight = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintRight_toLeftOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.rightToLeft = 0;
                    return true;
                }
                params.rightToLeft = AttributeParser.getDynamicScreenId(context, value);
                if (params.rightToLeft == -1) {
                    params.rightToLeft = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintRight_toRightOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.rightToRight = 0;
                    return true;
                }
                params.rightToRight = AttributeParser.getDynamicScreenId(context, value);
                if (params.rightToRight == -1) {
                    params.rightToRight = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintTop_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.topToTop = 0;
                    return true;
                }
                params.topToTop = AttributeParser.getDynamicScreenId(context, value);
                if (params.topToTop == -1) {
                    params.topToTop = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintTop_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.topToBottom = 0;
                    return true;
                }
                params.topToBottom = AttributeParser.getDynamicScreenId(context, value);
                if (params.topToBottom == -1) {
                    params.topToBottom = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintBottom_toTopOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.bottomToTop = 0;
                    return true;
                }
                params.bottomToTop = AttributeParser.getDynamicScreenId(context, value);
                if (params.bottomToTop == -1) {
                    params.bottomToTop = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintBottom_toBottomOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.bottomToBottom = 0;
                    return true;
                }
                params.bottomToBottom = AttributeParser.getDynamicScreenId(context, value);
                if (params.bottomToBottom == -1) {
                    params.bottomToBottom = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            // Start and end anchors follow the same resolution as the left and right ones; the
            // fields are stored as given and no left or right mapping happens here.
            case "app:layout_constraintStart_toEndOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.startToEnd = 0;
                    return true;
                }
                params.startToEnd = AttributeParser.getDynamicScreenId(context, value);
                if (params.startToEnd == -1) {
                    params.startToEnd = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintStart_toStartOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.startToStart = 0;
                    return true;
                }
                params.startToStart = AttributeParser.getDynamicScreenId(context, value);
                if (params.startToStart == -1) {
                    params.startToStart = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintEnd_toStartOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.endToStart = 0;
                    return true;
                }
                params.endToStart = AttributeParser.getDynamicScreenId(context, value);
                if (params.endToStart == -1) {
                    params.endToStart = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintEnd_toEndOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.endToEnd = 0;
                    return true;
                }
                params.endToEnd = AttributeParser.getDynamicScreenId(context, value);
                if (params.endToEnd == -1) {
                    params.endToEnd = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            // The baseline anchor also accepts "parent" and "0", mapping them to 0 like the edge
            // anchors.
            case "app:layout_constraintBaseline_toBaselineOf":
                if ("parent".equals(value) || "0".equals(value)) {
                    params.baselineToBaseline = 0;
                    return true;
                }
                params.baselineToBaseline = AttributeParser.getDynamicScreenId(context, value);
                if (params.baselineToBaseline == -1) {
                    params.baselineToBaseline = AttributeParser.parseIntOrDefault(value, -1);
                }
                return true;
            case "app:layout_constraintWidth_percent":
                // Percent sizes are read with getFloat, the same resolver used for bias, weight
                // and guide percent, not with a dimension resolver.
                params.matchConstraintPercentWidth = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintHeight_percent":
                params.matchConstraintPercentHeight = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintWidth_min":
                // Minimum and maximum sizes go through resolveDimensionPixelSizeAlt, so these,
                // unlike layout_width and layout_height, are resolved as dimensions.
                params.matchConstraintMinWidth = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_constraintWidth_max":
                params.matchConstraintMaxWidth = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_constraintWidth_default":
                // The default-size mode is taken only in its integer form, through
                // parseIntOrDefault with 0 as the fallback; unlike chain style, no names are
                // matched.
                params.matchConstraintDefaultWidth = AttributeParser.parseIntOrDefault(value, 0);
                return true;
            case "app:layout_constraintHeight_min":
                params.matchConstraintMinHeight = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_constraintHeight_max":
                params.matchConstraintMaxHeight = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_constraintHeight_default":
                params.matchConstraintDefaultHeight = AttributeParser.parseIntOrDefault(value, 0);
                return true;
            case "app:layout_goneMarginLeft":
                // Gone margins are the margins ConstraintLayout applies when the anchor target is
                // GONE; they are resolved as dimension sizes like the min and max values.
                params.goneLeftMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_goneMarginTop":
                params.goneTopMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_goneMarginRight":
                params.goneRightMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_goneMarginBottom":
                params.goneBottomMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_goneMarginStart":
                params.goneStartMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_goneMarginEnd":
                params.goneEndMargin = AttributeParser.resolveDimensionPixelSizeAlt(context, value);
                return true;
            case "app:layout_editor_absoluteX":
                // Editor positions use resolveDimensionPixelOffset, the same resolver as guideline
                // begin and end, instead of the size resolver used for margins.
                params.editorAbsoluteX = AttributeParser.resolveDimensionPixelOffset(context, value);
                return true;
            case "app:layout_editor_absoluteY":
                params.editorAbsoluteY = AttributeParser.resolveDimensionPixelOffset(context, value);
                return true;
            case "app:layout_constraintHorizontal_bias":
                params.horizontalBias = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintVertical_bias":
                params.verticalBias = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintDimensionRatio": {
                // The value is first passed through getStringValue. That result, which may be
                // null, replaces value and is stored as the ratio before any check runs.
                value = AttributeParser.getStringValue(context, value);
                params.dimensionRatio = value;
                // With a null ratio nothing else runs and the case still returns true.
                if (params.dimensionRatio != null) {
                    // The ratio parts are only checked here, the parsed values are not stored
                    int len = value.length();
                    int commaIndex = params.dimensionRatio.indexOf(',');
                    int r = 0;
                    // A comma counts only when it is neither first nor last, and then the ratio
                    // text starts after it. For "H,16:9" the length is 6 and the comma is at 1, so
                    // r is 2.
                    if (commaIndex > 0 && commaIndex < len - 1) {
                        params.dimensionRatio.substring(0, commaIndex);
                        r = commaIndex + 1;
                    }
                    int colonIndex = params.dimensionRatio.indexOf(':');
                    // The colon must have at least one character after it. Continuing "H,16:9",
                    // the colon is at 4, below 5, so nominator is "16" and denominator "9". For
                    // "16:9" r stays 0 and nominator is "16".
                    if (colonIndex >= 0 && colonIndex < len - 1) {
                        String nominator = params.dimensionRatio.substring(r, colonIndex);
                        String denominator = params.dimensionRatio.substring(colonIndex + 1);
                        if (nominator.length() > 0 && denominator.length() > 0) {
                            try {
                                // A part that is not a number throws NumberFormatException, which
                                // is caught, so a ratio like "a:b" stays stored and the case
                                // returns true.
                                Float.parseFloat(nominator);
                                Float.parseFloat(denominator);
                            } catch (NumberFormatException e) {
                            }
                        }
                    } else {
                        params.dimensionRatio.substring(r);
                    }
                }
                return true;
            }
            case "app:layout_constraintVertical_weight":
                params.verticalWeight = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintHorizontal_weight":
                params.horizontalWeight = AttributeParser.getFloat(context, value);
                return true;
            case "app:layout_constraintHorizontal_chainStyle":
                // Chain style names are matched after lowercasing, so "Packed" counts. Packed
                // gives 2, spread 0 and spread_inside 1, ConstraintLayout's chain constants. Any
                // other text is parsed as an integer, with 0 (spread) as the fallback.
                if ("packed".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    params.horizontalChainStyle = 1;
                } else {
                    params.horizontalChainStyle = AttributeParser.parseIntOrDefault(value, 0);
                }
                return true;
            case "app:layout_constraintVertical_chainStyle":
                // Vertical chain style uses the same name table and fallback as the horizontal
                // one.
                if ("packed".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 2;
                } else if ("spread".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 0;
                } else if ("spread_inside".equals(value.toLowerCase())) {
                    params.verticalChainStyle = 1;
                } else {
                    params.verticalChainStyle = AttributeParser.parseIntOrDefault(value, 0);
                }
                return true;
            case "app:android_orientation":
                // The current orientation is the fallback, so a value that does not parse leaves
                // the field unchanged.
                params.orientation = AttributeParser.parseIntOrDefault(value, params.orientation);
                return true;
            case "app:layout_constraintGuide_begin":
                // Guideline begin and end are resolved as pixel offsets, while guide percent below
                // is read as a float.
                params.guideBegin = AttributeParser.resolveDimensionPixelOffset(context, value);
                return true;
            case "app:layout_constraintGuide_end":
                params.guideEnd = AttributeParser.resolveDimensionPixelOffset(context, value);
                return true;
            case "app:layout_constraintGuide_percent":
                params.guidePercent = AttributeParser.getFloat(context, value);
                return true;
            // Creator attributes are accepted and return true without touching the params, so
            // callers treat them as handled rather than unknown.
            case "app:layout_constraintLeft_creator":
            case "app:layout_constraintRight_creator":
            case "app:layout_constraintTop_creator":
            case "app:layout_constraintBottom_creator":
            case "app:layout_constraintBaseline_creator":
                // ignored
                return true;
            default:
                // False marks the name as not a ConstraintLayout attribute; bindAttribute passes
                // it back to its caller.
                return false;
        }
    }

}
