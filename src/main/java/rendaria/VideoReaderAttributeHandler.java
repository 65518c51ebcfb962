/*
 * Maps video-reader attribute strings onto a DynamicScreenVideoReaderView. These cover the source
 * uri, resource ids for source and placeholder, audio-focus and looping flags, ratio width and
 * height as floats, and the ratio reference settings. Each value is resolved through
 * AttributeParser using the view's context. bindAttribute returns false for unknown names so other
 * binders can try them.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView;

public final class VideoReaderAttributeHandler implements ViewAttributeBinder<DynamicScreenVideoReaderView> {

    @Override
    public boolean bindAttribute(DynamicScreenVideoReaderView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_videoReaderSrcUri":
                // The uri and the ratio reference are passed on as strings after getStringValue
                // resolution, whereas source and placeholder are resolved to resource ids.
                view.setSourceUri(AttributeParser.getStringValue(context, value));
                return true;
            case "app:ds_videoReaderSrcId":
                view.setSourceId(AttributeParser.getResourceId(context, value));
                return true;
            case "app:ds_videoReaderSrcPlaceholder":
                view.setSourcePlaceHolder(AttributeParser.getResourceId(context, value));
                return true;
            case "app:ds_videoReaderRequestAudioFocus":
                // All three boolean settings go through getBoolean2.
                view.setVideoRequestAudioFocus(AttributeParser.getBoolean2(context, value));
                return true;
            case "app:ds_videoReaderLooping":
                view.setVideoLooping(AttributeParser.getBoolean2(context, value));
                return true;
            case "app:ds_videoReaderRatioWidth":
                view.setRatioWidth(AttributeParser.getFloat(context, value));
                return true;
            case "app:ds_videoReaderRatioHeight":
                view.setRatioHeight(AttributeParser.getFloat(context, value));
                return true;
            case "app:ds_videoReaderRatioReference":
                view.setRatioReference(AttributeParser.getStringValue(context, value));
                return true;
            case "app:ds_videoReaderRatioWidthReference":
                view.setRatioWidthReference(AttributeParser.getBoolean2(context, value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenVideoReaderView;
    }
}
