/*
 * Applies image attributes to an ImageView: source resource, tint, scale type and
 * adjustViewBounds. A hex tint is expanded into a ColorStateList over the fixed state list in
 * stateColors, while other tint values are resolved as ColorStateList resources.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Binds applicable {@link ImageView} attributes.
 */
public final class ImageViewBinder implements ViewAttributeBinder {
    // States used for a tint given as a single color
    private int[][] stateColors = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{android.R.attr.state_pressed}  // pressed
    };

    /**
     * Casts without checking, so callers must confirm canBind first; returns true only when the
     * attribute was applied.
     */
    @Override
    public boolean bindAttribute(@NonNull final View view, final String name, @NonNull final String value) {
        ImageView imageView = (ImageView) view;

        final Context context = imageView.getContext();

        switch (name) {
            case "android:src":
            case "app:srcCompat":
                // Only a value starting with "@" is applied; literal values make applyResourceSrc
                // return false, so the attribute counts as not bound.
                return applyResourceSrc(imageView, value);
            case "android:tint":
            case "app:tint": {
                // For "#FF0000" every entry in stateColors gets that color. The first two specs,
                // enabled and not enabled, together match any state set, so the tint shows in
                // every state and the later two specs are never reached.
                if (value.startsWith("#")) {
                    int color = AttributeParser.parseHexColor(value);
                    imageView.setImageTintList(new ColorStateList(stateColors, new int[]{color, color, color, color}));
                }
                else {
                    // Non-hex tints, such as resource references, are resolved as a full
                    // ColorStateList, keeping their per-state colors.
                    imageView.setImageTintList(AttributeParser.getColorStateList2(context, value));
                }
                return true;
            }
            case "android:scaleType": {
                imageView.setScaleType(AttributeParser.parseScaleType(value));
                return true;
            }
            case "android:adjustViewBounds": {
                imageView.setAdjustViewBounds(AttributeParser.getBoolean2(context, value));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof ImageView;
    }

    /**
     * Resolves a reference such as an "@" resource name to an id and sets it as the image; returns
     * false, leaving the image unchanged, for any other value.
     */
    private boolean applyResourceSrc(@NonNull final ImageView view, @NonNull final String value) {
        if (value.startsWith("@")) {
            view.setImageResource(AttributeParser.getResourceId(view.getContext(), value));
            return true;
        }
        return false;
    }
}
