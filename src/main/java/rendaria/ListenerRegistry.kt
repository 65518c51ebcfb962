/*
 * Passes each ActionCallbacks call on to every registered listener, in the order they were
 * registered. Registering the same listener twice has no effect. Removing a listener that was
 * never registered leaves the list unchanged.
 */
package rendaria

/**
 * Implements [ActionCallbacks] by notifying all registered listeners when a
 * callback happens
 */
class ListenerRegistry : ActionCallbacks {
    private val listeners = mutableListOf<ActionCallbacks.ActionListener>()

    override fun onCancel() {
        listeners.forEach { it.onComplete() }
    }

    override fun addListener(listener: ActionCallbacks.ActionListener) {
        // contains uses equals, so a listener equal to one already registered is skipped and gets
        // each callback only once.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun onSwipe(
        pageContainer: DynamicConfiguration.MultiPageContainer,
        nbPages: Int,
        currentPosition: Int
    ) {
        listeners.forEach { it.onSwipeChanged(pageContainer, nbPages, currentPosition) }
    }

    override fun onProgress(progress: Int) {
        listeners.forEach { it.onProgressChanged(progress) }
    }

    override fun removeListener(listener: ActionCallbacks.ActionListener) {
        listeners.remove(listener)
    }
}
