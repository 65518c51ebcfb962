package prirodor;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.Map;

/**
 * Stores the map as given, so later changes made by the caller show through.
 */
public final class InterstitialConfig {
    public final int timeoutSeconds;
    public final Map placements;

    public InterstitialConfig(int timeoutSeconds, Map placements) {
        super();
        Precondition.checkNotNull(placements);
        this.placements = placements;
        this.timeoutSeconds = timeoutSeconds;
    }
}
