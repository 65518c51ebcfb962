/*
 * Marker interface with no methods, implemented by RewardedVideoPresenter.
 */
package prirodor;

public interface RewardedVideoContract {
}
