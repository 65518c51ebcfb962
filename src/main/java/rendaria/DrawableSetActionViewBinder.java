/*
 * Applies inflated XML attributes to a drawable-set action view. Each recognised name picks one of
 * three URL slots (background, foreground, source) and one density bucket, resolves the raw value
 * through AttributeParser with the view's context, and stores it on the view; "app:ds_target"
 * instead sets the target id. bindAttribute reports whether the name was recognised, and canBind
 * tells whether a view is of the type this binder handles.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenDrawableSetActionView;

public final class DrawableSetActionViewBinder implements ViewAttributeBinder<DynamicScreenDrawableSetActionView> {

    /**
     * Returns true once a recognised attribute has been stored and false for any other name,
     * leaving the view untouched in that case. Names must match exactly, prefix included, so
     * "ds_drawableSetSrcUrl" without "app:" is not recognised.
     */
    @Override
    public boolean bindAttribute(final DynamicScreenDrawableSetActionView view, final String name, final String value) {
        final Context context = view.getContext();
        switch (name) {

            // Background URLs: the unqualified name fills the Default bucket and each
            // density-suffixed name fills its own bucket, so six separate URLs can be kept for one
            // slot.
            case "app:ds_drawableSetBackgroundUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetBackgroundMdpiUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetBackgroundHdpiUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetBackgroundXhdpiUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetBackgroundXxhdpiUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetBackgroundXxxhdpiUrl":
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, value));
                break;

            // Foreground URLs follow the same name-to-bucket pattern as the background group
            // above.
            case "app:ds_drawableSetForegroundUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetForegroundMdpiUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetForegroundHdpiUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetForegroundXhdpiUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetForegroundXxhdpiUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetForegroundXxxhdpiUrl":
                view.setForegroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, value));
                break;

            // Source URLs follow the same pattern, e.g. "app:ds_drawableSetSrcXhdpiUrl" stores its
            // resolved string under the Xhdpi bucket via setSrcUrl.
            case "app:ds_drawableSetSrcUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetSrcMdpiUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetSrcHdpiUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetSrcXhdpiUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetSrcXxhdpiUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, value));
                break;
            case "app:ds_drawableSetSrcXxxhdpiUrl":
                view.setSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, value));
                break;

            // The target is resolved to an id through AttributeParser.getDynamicScreenId rather
            // than kept as a string.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                break;
            // Unknown names end up here before any setter has run.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean canBind(final View view) {
        // Only instances of the drawable-set action view type, subclasses included, are accepted;
        // null yields false.
        return view instanceof DynamicScreenDrawableSetActionView;
    }
}
