package rendaria;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Enumerates possible PorterDuff modes.
 */
public enum BlendMode {
    ADD,
    MULTIPLY,
    SCREEN,
    SRC_ATOP,
    SCR_IN,
    SRC_OVER;

    /**
     * @return Every possible values of the enum.
     */
    public static EnumEntries<BlendMode> getEntries() { return ENTRIES; }

    /**
     * Built once from values(), so getEntries() follows declaration order. Reordering the
     * constants changes that order.
     */
    private static final EnumEntries<BlendMode> ENTRIES = EnumEntriesKt.enumEntries(BlendMode.values());
}
