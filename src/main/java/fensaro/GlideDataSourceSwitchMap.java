/*
 * Maps each Glide DataSource ordinal to a case number from 1 to 5 in the order LOCAL, REMOTE,
 * DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE.
 */
package fensaro;

import com.bumptech.glide.load.DataSource;

public abstract class GlideDataSourceSwitchMap {
    public static final int[] $SwitchMap$com$bumptech$glide$load$DataSource;

    static {
        // Indexed by ordinal, not by the order below: if MEMORY_CACHE had ordinal 0, is[0] would
        // hold 5.
        int[] is = new int[DataSource.values().length];
        try {
            is[DataSource.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DataSource.REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DataSource.DATA_DISK_CACHE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DataSource.RESOURCE_DISK_CACHE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[DataSource.MEMORY_CACHE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bumptech$glide$load$DataSource = is;
    }
}
