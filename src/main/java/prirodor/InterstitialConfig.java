/*
 * Interstitial settings: a number of seconds, which InterstitialManager converts to
 * cooldownMillis, and a placement map kept by reference after a non-null check.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.Map;

public final class InterstitialConfig {
    public final int timeoutSeconds;
    public final Map<String, String> placements;

    public InterstitialConfig(int timeoutSeconds, Map<String, String> placements) {
        super();
        Precondition.checkNotNull(placements);
        this.placements = placements;
        this.timeoutSeconds = timeoutSeconds;
    }
}
