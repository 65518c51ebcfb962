/*
 * Builds a new OnBoardingManagerImpl on each call, backed by storage from a fresh
 * OnBoardingStorageFactory.
 */
package rendaria;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager;

public final class OnBoardingManagerFactory {

    @NonNull
    public final OnBoardingManager createOnBoardingManager() {
        return new OnBoardingManagerImpl(new OnBoardingStorageFactory().createOnBoardingStorage());
    }
}
