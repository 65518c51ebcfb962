package prirodor;

/**
 * Empty contract implemented by RewardedVideoManager; the loading screen casts it back.
 */
public interface RewardedVideoProvider {
}
