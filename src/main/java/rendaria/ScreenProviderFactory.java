/*
 * createScreenProvider returns an ActionMerger: a new FilterActionSelector built on
 * DynamicScreen2.Companion's theme provider.
 */
package rendaria;

import androidx.annotation.NonNull;

public final class ScreenProviderFactory {

    @NonNull
    public final ActionMerger createScreenProvider() {
        return new FilterActionSelector(DynamicScreen2.Companion.getThemeProvider());
    }
}
