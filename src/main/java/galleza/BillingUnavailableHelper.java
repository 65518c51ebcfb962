/*
 * Handles a purchase attempt when billing services are unavailable: it logs an error that includes
 * the product id, shows a short toast on the activity, then reports failure.
 */
package galleza;

import android.app.Activity;
import android.widget.Toast;

import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate;
import com.ralvalor.sdk.basekit.log.Log;

/**
 * Helpers for BillingDelegate implementation
 *
 */
public abstract class BillingUnavailableHelper {

  public static void showBillingUnavailable(Activity activity, String productId, BillingDelegate.BuyCompletion completion) {
    Log.e("MWM", "GMS or HMS not available. AppKits DynamicScreen BillingKit. Please check you are logged on the PlayStore (GMS) or AppGallery (HMS). Failed to buy sku: \"" + productId + "\"");
    Toast.makeText(activity, "GMS or HMS not available", Toast.LENGTH_SHORT).show();
    // Called last, so the failure callback runs after the toast has been shown.
    completion.failed();
  }
}
