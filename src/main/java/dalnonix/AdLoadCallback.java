/*
 * Adapts a LoadAction to the interceptor callback, running the action's load once the interceptor
 * reports its custom load finished.
 */
package dalnonix;

import com.ralvalor.sdk.adskit.AdNetworkInterceptor;

public final class AdLoadCallback implements AdNetworkInterceptor.Callback {
   final LoadAction action;

   @Override
   public void onCustomLoadFinish() {
      this.action.load();
   }

   public AdLoadCallback(LoadAction action) {
      this.action = action;
   }
}
