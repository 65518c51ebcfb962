/*
 * Interceptor callback that runs the wrapped LoadAction when the custom load finishes, behaving
 * like the other finish callbacks.
 */
package dalnonix;

import com.ralvalor.sdk.adskit.AdNetworkInterceptor;

public final class AdLoadCompleteCallback implements AdNetworkInterceptor.Callback {
   final LoadAction action;

   public AdLoadCompleteCallback(LoadAction action) {
      this.action = action;
   }
   @Override
   public void onCustomLoadFinish() {
      this.action.load();
   }
}
