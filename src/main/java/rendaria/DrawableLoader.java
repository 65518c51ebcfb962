/*
 * Declares three ways to get drawables: by resource id, by URL with an optional fallback id, or by
 * loading a URL straight into an ImageView; each may throw DynamicScreenException.
 */
package rendaria;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads drawables and applies them into {@link ImageView}s.
 */
public interface DrawableLoader {

    Drawable loadDrawable(int defaultDrawable) throws DynamicScreenException;

    void loadDrawableInto(ImageView toImageView, String drawableUrl) throws DynamicScreenException;

    Drawable loadDrawable(String drawableUrl, Integer defaultDrawable) throws DynamicScreenException;

}
