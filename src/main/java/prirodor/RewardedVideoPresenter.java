/*
 * Ties a screen, a RewardedVideoManager and a TimeoutRegistry together. It builds a
 * RewardedVideoEventHandler for this presenter and adds a ScreenTimeoutTarget to the registry, so
 * the registry's timeouts can reach this screen.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

public final class RewardedVideoPresenter implements RewardedVideoContract {
    public String currentPlacement;
    public final RewardedVideoScreen screen;
    /**
     * Typed as Marker. RewardedVideoEventHandler and TimeoutRunnable cast it back to
     * RewardedVideoManager, which the constructor's parameter type guarantees.
     */
    public final Marker manager;
    public final TimeoutRegistryContract timeoutRegistry;
    public final RewardedVideoEventHandler listener;

    public RewardedVideoPresenter(RewardedVideoScreen screen, RewardedVideoManager manager, TimeoutRegistry timeoutRegistry) {
        Precondition.checkNotNull(screen);
        Precondition.checkNotNull(manager);
        Precondition.checkNotNull(timeoutRegistry);
        this.screen = screen;
        this.manager = manager;
        this.timeoutRegistry = timeoutRegistry;
        this.listener = new RewardedVideoEventHandler(this);
        ScreenTimeoutTarget target = new ScreenTimeoutTarget(this);
        Precondition.checkNotNull(target);
        if (!timeoutRegistry.targets.contains(target)) {
            timeoutRegistry.targets.add(target);
        }

    }
}
