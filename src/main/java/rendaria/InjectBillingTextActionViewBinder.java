/*
 * Applies the target id, a SKU and three default billing texts (price with currency, free-trial
 * period, subscription duration) to a DynamicScreenInjectBillingTextActionView.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInjectBillingTextActionView;

/**
 * @see DynamicScreenInjectBillingTextActionView
 */
public final class InjectBillingTextActionViewBinder implements ViewAttributeBinder<DynamicScreenInjectBillingTextActionView> {


    /**
     * The parameter called name holds the attribute value. Each recognized attribute sets one
     * property and returns true; the target goes through getDynamicScreenId, and the SKU and
     * defaults are resolved through getStringValue with the view's Context.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenInjectBillingTextActionView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, name));
                return true;
            }
            case "app:ds_injectBillingTextSku": {
                view.setSku(AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_injectBillingTextDefaultPriceWithCurrency": {
                // The three default texts are stored as resolved strings; this binder never checks
                // their format.
                view.setDefaultPriceWithCurrency(AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod": {
                view.setDefaultSubscriptionFreeTrialPeriod(AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_injectBillingTextDefaultSubscriptionDuration": {
                view.setDefaultSubscriptionDuration(AttributeParser.getStringValue(context, name));
                return true;
            }
            default:
                // Any other attribute returns false with no change to the view.
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenInjectBillingTextActionView;
    }
}
