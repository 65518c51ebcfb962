/*
 * Configures a buy action view from three attributes. The target reference is resolved to an id,
 * the SKU is read as a string and the consume-directly flag as a boolean. Handled names return
 * true and all others return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenBuyActionView;

public final class BuyActionViewHandler implements ViewAttributeBinder<DynamicScreenBuyActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenBuyActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenBuyActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target":
                // The target goes through getDynamicScreenId rather than a plain string read, so
                // the view stores an integer id rather than the raw attribute text.
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
            case "app:ds_buyActionSku":
                view.setSku(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_buyActionConsumeDirectly":
                view.setConsumeDirectly(AttributeParser.getBoolean2(context, attrValue));
                return true;
        }
        return false;
    }
}
