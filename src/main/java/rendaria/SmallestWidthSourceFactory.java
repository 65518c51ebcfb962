/*
 * Each call creates a new CachedSmallestWidthSource on DynamicScreen2.Companion's Context, so the
 * cached value is kept per returned instance.
 */
package rendaria;

import androidx.annotation.NonNull;

public final class SmallestWidthSourceFactory {


    @NonNull
    public final StringSupplier createSmallestWidthSource() {
        return new CachedSmallestWidthSource(DynamicScreen2.Companion.getContext());
    }
}
