/*
 * Supplies one string resource read through the Context, loading it on the first getString call
 * and returning the stored copy on every later call.
 */
package rendaria;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * Provides the smallest width spec of the application and caches it.
 */
public class CachedSmallestWidthSource implements StringSupplier {

    @NonNull
    private final Context context;
    @Nullable
    private String cachedSmallestWidth;

    public CachedSmallestWidthSource(@NonNull Context context) {
        NullChecks.requireNonNull(context);
        this.context = context;
    }

    @Override
    @NonNull
    public String getString() {
        // Loads lazily; nothing synchronizes this check, so two threads calling at once may both
        // read the resource before either stores it.
        if (cachedSmallestWidth == null) {
            cachedSmallestWidth = loadSmallestWidth();
        }
        return cachedSmallestWidth;
    }

    @NonNull
    private String loadSmallestWidth() {
        return context.getString(R.string.dynamic_screen_smallest_width);
    }
}
