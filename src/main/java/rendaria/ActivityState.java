/*
 * Enum with four states that also exposes its constants as a Kotlin EnumEntries list, built once
 * from values() when the class loads.
 */
package rendaria;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivityState {
    MOVING,
    STATIC,
    FOREGROUND,
    BACKGROUND;

    private static final EnumEntries<ActivityState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ActivityState> getEntries() {
        return entries;
    }
}
