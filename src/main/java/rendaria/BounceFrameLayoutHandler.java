/*
 * Maps five bounce-layout attribute names onto setters of the bounce frame layout. The two scale
 * percents are parsed as floats, and the two durations and the repetition count as integers, all
 * through AttributeParser with the view's own context. Each matched name returns true; any other
 * name returns false, so the caller can try another binder.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBounceFrameLayout;

public final class BounceFrameLayoutHandler implements ViewAttributeBinder<DynamicScreenBounceFrameLayout> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenBounceFrameLayout;
    }

    @Override
    public boolean bindAttribute(DynamicScreenBounceFrameLayout view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_bounceFrameLayoutScalePercent1":
                view.setScalePercent1(AttributeParser.getFloat(context, attrValue));
                return true;
            case "app:ds_bounceFrameLayoutScalePercent2":
                view.setScalePercent2(AttributeParser.getFloat(context, attrValue));
                return true;
            case "app:ds_bounceFrameLayoutGrowDurationMillis":
                // The grow duration, offset duration and repetition count all use the same integer
                // parser as each other, not the float parser used for the scales.
                view.setGrowDurationMillis(AttributeParser.getInteger2(context, attrValue));
                return true;
            case "app:ds_bounceFrameLayoutOffsetDurationMillis":
                view.setOffsetDurationMillis(AttributeParser.getInteger2(context, attrValue));
                return true;
            case "app:ds_bounceFrameLayoutBounceRepetition":
                view.setBounceRepetition(AttributeParser.getInteger2(context, attrValue));
                return true;
        }
        // Returning false rather than throwing lets an unrecognized attribute pass through without
        // error.
        return false;
    }
}
