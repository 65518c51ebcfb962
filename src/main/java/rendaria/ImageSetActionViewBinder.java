/*
 * Maps attributes onto a DynamicScreenImageSetActionView: a target id plus four image slots,
 * namely source, video placeholder, foreground and background. Each slot can be set from one
 * general attribute, tried first as a drawable and otherwise as both a color and a default URL, or
 * from explicit URL attributes, one per density bucket. Every recognized attribute returns true
 * and any other returns false.
 */
package rendaria;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenImageSetActionView;

/**
 * @see DynamicScreenImageSetActionView
 */
public final class ImageSetActionViewBinder implements ViewAttributeBinder<DynamicScreenImageSetActionView> {


    /**
     * The parameter called name holds the attribute's value text; every value is resolved with the
     * view's Context. Cases are grouped by slot but not in a fixed order, which a string switch
     * does not need; when adding a density, check that all four slots get the matching case.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenImageSetActionView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_target": {
                // The target id is resolved by AttributeParser.getDynamicScreenId.
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, name));
                return true;
            }
            case "app:ds_imageSetSrc": {
                // If the value resolves to a drawable, only the drawable is set. Otherwise the
                // same string is handed to the view twice, once as a color via getColor2 and once
                // as the Default-bucket URL via getStringValue, so a value that is neither still
                // reaches both setters.
                Drawable drawable = AttributeParser.getDrawable2(context, name);
                if (drawable != null) {
                    view.setImageSetSrcDrawable(drawable);
                }
                else {
                    view.setImageSetSrcColor(AttributeParser.getColor2(context, name));
                    view.setImageSetSrcUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                }
                return true;
            }
            case "app:ds_imageSetSrcUrl": {
                // Sets only the Default-bucket source URL, with no drawable or color attempt.
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrc": {
                // Same drawable-first rule as the source slot: a resolved drawable wins; otherwise
                // the value is set as both placeholder color and Default-bucket placeholder URL.
                Drawable drawable = AttributeParser.getDrawable2(context, name);
                if (drawable != null) {
                    view.setImageSetVideoPlaceholderSrcDrawable(drawable);
                }
                else {
                    view.setImageSetVideoPlaceholderSrcColor(AttributeParser.getColor2(context, name));
                    view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                }
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcUrl": {
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcHdpiUrl": {
                // Density-specific placeholder URLs; each case stores the resolved string under
                // one DensityBucket, with Mdpi handled near the end of the switch.
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXhdpiUrl": {
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXxhdpiUrl": {
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXxxhdpiUrl": {
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForeground": {
                // Foreground follows the drawable-first rule: a drawable if one resolves,
                // otherwise color plus Default-bucket URL from the same string.
                Drawable drawable = AttributeParser.getDrawable2(context, name);
                if (drawable != null) {
                    view.setImageSetForegroundDrawable(drawable);
                }
                else {
                    view.setImageSetForegroundColor(AttributeParser.getColor2(context, name));
                    view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                }
                return true;
            }
            case "app:ds_imageSetForegroundUrl": {
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForegroundHdpiUrl": {
                // Each foreground density case writes one bucket; the Mdpi foreground case sits
                // further down.
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForegroundXhdpiUrl": {
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForegroundXxhdpiUrl": {
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForegroundXxxhdpiUrl": {
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackgroundHdpiUrl": {
                // Background Hdpi URL, placed before the general background case; placement does
                // not affect which case matches.
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackground": {
                // Background uses the same drawable-first rule: a drawable if one resolves,
                // otherwise the value is set as background color and Default-bucket URL.
                Drawable drawable = AttributeParser.getDrawable2(context, name);
                if (drawable != null) {
                    view.setImageSetBackgroundDrawable(drawable);
                }
                else {
                    view.setImageSetBackgroundColor(AttributeParser.getColor2(context, name));
                    view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                }
                return true;
            }
            case "app:ds_imageSetBackgroundUrl": {
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackgroundMdpiUrl": {
                // Remaining background density URLs; with the Hdpi case above, Mdpi through
                // Xxxhdpi are all covered.
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackgroundXhdpiUrl": {
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackgroundXxhdpiUrl": {
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetBackgroundXxxhdpiUrl": {
                view.setImageSetBackgroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetSrcHdpiUrl": {
                // Source URLs for Hdpi through Xxxhdpi; the Mdpi source case follows after the
                // foreground Mdpi case.
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetSrcXhdpiUrl": {
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetSrcXxhdpiUrl": {
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetSrcXxxhdpiUrl": {
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetForegroundMdpiUrl": {
                // Mdpi entries for foreground, source and placeholder, completing those slots'
                // density sets.
                view.setImageSetForegroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetSrcMdpiUrl": {
                view.setImageSetSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcMdpiUrl": {
                view.setImageSetVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeParser.getStringValue(context, name));
                return true;
            }
            default:
                // Unknown attribute names leave the view untouched.
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenImageSetActionView;
    }
}
