/*
 * Callback pair that ActivityLifecycleRegistry forwards activity creation and destruction to.
 */
package prirodor;

import android.app.Activity;

public interface ActivityCallbacks {
    void onActivityCreated(Activity activity);
    void onActivityDestroyed(Activity activity);
}
