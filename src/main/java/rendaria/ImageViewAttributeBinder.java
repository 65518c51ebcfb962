/*
 * Applies XML-style attribute name and value pairs to an AppCompatImageView: image source, tint
 * and scale type. bindAttribute returns true when it applied the attribute. It returns false for
 * unknown names, or for a source value that does not start with '@'.
 */
package rendaria;

import static rendaria.AttributeParser.getColorStateList2;
import static rendaria.AttributeParser.getResourceId;
import static rendaria.AttributeParser.parseHexColor;
import static rendaria.AttributeParser.parseScaleType;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageViewAttributeBinder implements ViewAttributeBinder<AppCompatImageView> {
    /**
     * State rows for the hex-tint ColorStateList, paired by index with the four colours built in
     * bindAttribute. The first two rows cover enabled and not enabled, so every view state matches
     * one of them.
     */
    private int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_pressed}
    };
    @Override
    public boolean canBind(View view) {
        return view instanceof AppCompatImageView;
    }

    @Override
    public boolean bindAttribute(AppCompatImageView view, String name, String value) {
        switch (name) {
            case "app:src":
            case "app:srcCompat":
            case "android:src":
                return applyImageResource(view, value);
            case "app:tint":
            case "android:tint":
                // A value starting with '#' is parsed as a single hex colour. Any other value is
                // resolved against the view's context as a colour state list resource.
                if(value.startsWith("#")) {
                    int c = parseHexColor(value);
                    // same color for every state
                    view.setSupportImageTintList(new ColorStateList(states, new int[]{c, c, c, c}));
                } else {
                    view.setSupportImageTintList(getColorStateList2(view.getContext(), value));
                }
                return true;
            case "app:scaleType":
            case "android:scaleType":
                // parseScaleType turns the attribute text into the ImageView.ScaleType that
                // setScaleType takes.
                view.setScaleType(parseScaleType(value));
                return true;
        }

        return false;
    }

    private boolean applyImageResource(AppCompatImageView view, String value) {
        // Only '@' resource references are handled. A literal value sets no image and reports
        // false.
        if (value.startsWith("@")) {
            int resourceId = getResourceId(view.getContext(), value);
            view.setImageResource(resourceId);
            return true;
        }
        return false;
    }
}
