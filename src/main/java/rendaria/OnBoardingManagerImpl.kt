/*
 * Exposes the on-boarding completion flag kept in OnBoardingStorage and notifies registered
 * listeners when the flag is first marked complete.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager

/**
 * Implementation of the [OnBoardingManager]
 */
internal class OnBoardingManagerImpl(private val onBoardingStorage: OnBoardingStorage) : OnBoardingManager {
    private val listeners = ArrayList<OnBoardingManager.Listener>()

    override fun addListener(listener: OnBoardingManager.Listener) {
        // Registering the same listener twice is ignored, so it is notified once per change.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override val isOnBoardingComplete: Boolean
        get() = onBoardingStorage.isOnBoardingComplete

    override fun markOnBoardingComplete() {
        // When already complete there is no write and no notification, so listeners are not told
        // again.
        if (isOnBoardingComplete) {
            return
        }
        onBoardingStorage.markOnBoardingComplete()
        // Iterates over a copy, so a listener can add or remove listeners inside onChanged without
        // a ConcurrentModificationException.
        listeners.toList().forEach { listener: OnBoardingManager.Listener -> listener.onChanged() }
    }

    override fun removeListener(listener: OnBoardingManager.Listener) {
        listeners.remove(listener)
    }
}
