/*
 * Binds the two layout attributes of the video-looping action view, the looping flag and the
 * target id, each parsed from its string value with the view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSetVideoReaderLoopingActionView;

public final class VideoReaderLoopingHandler implements ViewAttributeBinder<DynamicScreenSetVideoReaderLoopingActionView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenSetVideoReaderLoopingActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenSetVideoReaderLoopingActionView view, String attribute, String value) {
        Context ctx = view.getContext();

        switch(attribute) {
            case "app:ds_setVideoReaderLooping":
                view.setVideoLooping(AttributeParser.getBoolean2(ctx, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(ctx, value));
                return true;
        }

        // Other attribute names are not handled here, and false lets the caller try another
        // binder.
        return false;
    }
}
