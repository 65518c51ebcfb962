/*
 * Screen operations that the rewarded video handler and TimeoutRunnable call: hide the screen and
 * show an error.
 */
package prirodor;

public interface RewardedVideoScreen {
    void displayErrorMessage();
    void hideScreen();
}
