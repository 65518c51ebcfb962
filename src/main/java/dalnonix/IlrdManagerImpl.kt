/*
 * Fans each reported impression out to the registered ILRD listeners in the order they were added;
 * a listener is kept at most once, and removing one that is not registered does nothing.
 */
package dalnonix

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

class IlrdManagerImpl() : ILRDTracker {
    private val listeners: ArrayList<ILRDListener> = arrayListOf<ILRDListener>()

    // Report on an impression
    override fun reportImpression(ilrdEventImpressionData: ILRDEventImpressionData) {
        listeners.forEach { listener -> listener.onImpressionData(ilrdEventImpressionData) }
    }

    override fun addILRDListener(listener: ILRDListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        listeners.remove(listener)
    }
}
