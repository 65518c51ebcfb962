package rendaria;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper to retrieve the screen input manager instance.
 */
public class ScreenInputManagerProvider {

    /**
     * @return the dynamic screen preference instance used to save stuff on the disk.
     */
    private SharedPreferences getPreferences() {
        // Every manager opens the same preferences name, so instances share stored values but keep
        // their own in-memory maps and listener sets.
        return DynamicScreen2.Companion.getContext().getSharedPreferences(ScreenInputManagerImpl.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     *
     * @return a new screen input manager backed by the dynamic screen preferences.
     */
    public ScreenInputManager createInputManager() { return new ScreenInputManagerImpl(getPreferences()); }

}
