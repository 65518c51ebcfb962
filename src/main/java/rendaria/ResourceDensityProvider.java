/*
 * Reports the density name read from a string resource and maps it to a density bucket. The string
 * is fetched on the first getDensity call and cached for the provider's lifetime; getDensityBucket
 * goes through that cache.
 */
package rendaria;

import android.content.Context;

import com.ralvalor.android.sdk.dynamic_screen.R;

public class ResourceDensityProvider implements DensityProvider {

    private final Context context;
    private String cachedDensity;

    public ResourceDensityProvider(final Context context) {
        NullChecks.requireNonNull(context);

        this.context = context;
    }

    private String readDensity() {
        return context.getString(R.string.dynamic_screen_density);
    }

    @Override
    public String getDensity() {
        if (this.cachedDensity == null) {
            this.cachedDensity = readDensity();
        }

        return this.cachedDensity;
    }

    @Override
    public DensityProvider.DensityBucket getDensityBucket() {
        final String density = getDensity();
        // Matching is exact and case-sensitive: "xhdpi" gives Xhdpi, while any other text, such as
        // "XHDPI" or "ldpi", falls to Default.
        switch (density) {
            case "xxxhdpi":
                return DensityProvider.DensityBucket.Xxxhdpi;
            case "xxhdpi":
                return DensityProvider.DensityBucket.Xxhdpi;
            case "xhdpi":
                return DensityProvider.DensityBucket.Xhdpi;
            case "hdpi":
                return DensityProvider.DensityBucket.Hdpi;
            case "mdpi":
                return DensityProvider.DensityBucket.Mdpi;
            default:
                return DensityProvider.DensityBucket.Default;
        }
    }
}
