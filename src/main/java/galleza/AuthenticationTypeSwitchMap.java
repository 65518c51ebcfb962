/*
 * Maps each AuthenticationType ordinal to a case number, numbering the four listed constants 1 to
 * 4 in listed order; unlisted constants keep 0.
 */
package galleza;

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType;

public abstract class AuthenticationTypeSwitchMap {
    public static final int[] $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType;

    static {
        int[] is = new int[AuthenticationType.values().length];
        // Each assignment has its own try, so a constant absent from the AuthenticationType loaded
        // at run time is skipped while the rest still map.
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
        $SwitchMap$com$mwm$android$sdk$dynamic_screen$main$AuthenticationType = is;
    }
}
