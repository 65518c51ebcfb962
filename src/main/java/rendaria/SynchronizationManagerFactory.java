/*
 * Each call returns a new DynamicConfigSynchronizationManager wired to the page factory held by
 * DynamicScreen2.Companion; nothing is cached here, so callers that need one shared manager must
 * keep the result.
 */
package rendaria;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager;

public final class SynchronizationManagerFactory {


    /**
     * @return Produces the specific implementation of a SynchronizationManager
     */
    @NonNull
    public final SynchronizationManager createSynchronizationManager() {
        return new DynamicConfigSynchronizationManager(DynamicScreen2.Companion.getPageFactory());
    }
}
