/*
 * Handles one attribute for a template-rule text action view: "app:ds_target" is resolved through
 * AttributeParser.getDynamicScreenId and set as the target id. Other names return false, and
 * canBind limits the binder to that view type.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenTemplateRuleTextActionView;

public final class TemplateRuleTextActionAttributeHandler implements ViewAttributeBinder<DynamicScreenTemplateRuleTextActionView> {

    @Override
    public boolean bindAttribute(DynamicScreenTemplateRuleTextActionView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenTemplateRuleTextActionView;
    }
}
