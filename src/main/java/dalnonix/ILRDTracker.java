/*
 * Accepts impression data reports and keeps ILRD listeners that can be added and removed.
 */
package dalnonix;

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;

public interface ILRDTracker {
   void reportImpression(ILRDEventImpressionData impressionData);

   void addILRDListener(ILRDListener listener);

   void removeILRDListener(ILRDListener listener);
}
