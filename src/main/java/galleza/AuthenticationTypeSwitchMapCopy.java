/*
 * Builds the same AuthenticationType table as AuthenticationTypeSwitchMap, numbering the four
 * listed constants 1 to 4 in listed order, but in a separate array.
 */
package galleza;

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType;

public abstract class AuthenticationTypeSwitchMapCopy {
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType;

    static {
        int[] is = new int[AuthenticationType.values().length];
        try {
            is[AuthenticationType.APPLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthenticationType.FACEBOOK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthenticationType.GOOGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[AuthenticationType.MWM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all four slots are tried, so readers see the full table once class
        // initialization ends.
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType = is;
    }
}
