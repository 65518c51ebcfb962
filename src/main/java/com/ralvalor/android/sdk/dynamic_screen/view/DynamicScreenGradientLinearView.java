/*
 * Draws a two-colour linear gradient as the background of a frame layout. The start colour, end
 * colour and direction come from XML attributes or setters, and every change rebuilds the
 * GradientDrawable and sets it again as the background. Each constructor first sets TOP_BOTTOM as
 * the default direction, reads any attributes, turns on clipping of children to the outline and
 * then applies the background. Integer codes 1 to 8 and named strings select the eight
 * GradientDrawable orientations, and unknown values fall back to TOP_BOTTOM.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class DynamicScreenGradientLinearView extends FrameLayout {

    /**
     * The three string constants hold the same text as the XML attribute names read in
     * extractAttribute.
     */
    public static final String ds_gradientLinearViewStartColor =
            "ds_gradientLinearViewStartColor";

    public static final String ds_gradientLinearViewEndColor =
            "ds_gradientLinearViewEndColor";

    public static final String ds_gradientLinearViewOrientation =
            "ds_gradientLinearViewOrientation";

    /**
     * Defaults to 0, which as an ARGB colour is fully transparent. A view without colour
     * attributes therefore gets a transparent gradient.
     */
    private int startColor = 0;

    private int endColor = 0;

    /**
     * Set to TOP_BOTTOM in each constructor before any attributes are read, so it is never null
     * when the first drawable is built.
     */
    private GradientDrawable.Orientation orientation;

    public DynamicScreenGradientLinearView(Context context) {
        super(context);
        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        // Clips children to the view's outline, which comes from the background drawable set just
        // below.
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    public DynamicScreenGradientLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        extractAttribute(context, attrs);
        setClipToOutline(true);
        setViewBackground();
    }

    /**
     * Reads both colours and the orientation code in one pass. A missing attribute gives colour 0
     * and code 0, and code 0 maps to TOP_BOTTOM through the default branch.
     */
    private void extractAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, R.styleable.DynamicScreenGradientLinearView, 0, 0);
        try {
            startColor =
                    typedArray.getColor(
                            R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewStartColor,
                            0);
            endColor =
                    typedArray.getColor(
                            R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewEndColor,
                            0);

            int orientationAttribute =
                    typedArray.getInt(
                            R.styleable.DynamicScreenGradientLinearView_ds_gradientLinearViewOrientation,
                            0);
            switch (orientationAttribute) {
                // Codes go clockwise from top-to-bottom. For example, code 3 gives RIGHT_LEFT and
                // code 8 gives TL_BR.
                case 1:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 2:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 3:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 4:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 5:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 6:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 7:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 8:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
            }

        } finally {
            // Runs in finally so the TypedArray is recycled even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * Only sets the drawable as the view's background. No shape or corner radius is applied here.
     */
    private static void setRoundBackground(View view, Drawable backgroundDrawable) {
        view.setBackground(backgroundDrawable);
    }

    private static Drawable createDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation) {

        // The first array element is the colour where the gradient starts along the given
        // orientation, and the second is where it ends.
        return new GradientDrawable(orientation, new int[] {startColor, endColor});
    }

    /**
     * Builds a new drawable from the current fields each time instead of changing the old one, so
     * each setter replaces the background.
     */
    private void setViewBackground() {
        setRoundBackground(this, createDrawable(startColor, endColor, orientation));
    }

    /**
     * Each colour or orientation setter stores its value and redraws at once. Setting start, end
     * and orientation one after another therefore builds three drawables.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        setViewBackground();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        setViewBackground();
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        setViewBackground();
    }

    /**
     * Accepts the same numeric codes as strings, such as "7", or snake_case names, such as
     * "left_right". Any other non-null text falls back to TOP_BOTTOM rather than failing.
     */
    public void setOrientation(String enumValue) {
        GradientDrawable.Orientation orientationNew;
        switch (enumValue) {
            case "1":
            case "top_bottom":
                orientationNew = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "2":
            case "top_right_to_bottom_left":
                orientationNew = GradientDrawable.Orientation.TR_BL;
                break;
            case "3":
            case "right_left":
                orientationNew = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "4":
            case "bottom_right_to_top_left":
                orientationNew = GradientDrawable.Orientation.BR_TL;
                break;
            case "5":
            case "bottom_top":
                orientationNew = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "6":
            case "bottom_left_to_top_right":
                orientationNew = GradientDrawable.Orientation.BL_TR;
                break;
            case "7":
            case "left_right":
                orientationNew = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "8":
            case "top_left_to_bottom_right":
                orientationNew = GradientDrawable.Orientation.TL_BR;
                break;

            default:
                orientationNew = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        orientation = orientationNew;
        setViewBackground();
    }
}
