/*
 * Timeout target through which TimeoutRunnable reaches a presenter's screen and manager.
 */
package prirodor;

public final class ScreenTimeoutTarget implements TimeoutTarget {
    public final RewardedVideoPresenter presenter;

    public ScreenTimeoutTarget(RewardedVideoPresenter presenter) {
        this.presenter = presenter;
    }
}
