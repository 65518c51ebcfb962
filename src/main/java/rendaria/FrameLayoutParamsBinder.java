/*
 * Applies one layout attribute, given as a name and a value string, to FrameLayout layout params;
 * only android:layout_gravity is handled, parsed into gravity flags.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Binds applicable {@link FrameLayout.LayoutParams} attributes.
 */
public final class FrameLayoutParamsBinder implements LayoutParamsBinder {
    /**
     * Returns true only when the attribute was applied. Check canBind first, since the cast below
     * throws ClassCastException for other params types, and a null name makes the string switch
     * throw NullPointerException.
     */
    @Override
    public boolean bindAttribute(@NonNull final Context context,
                                @NonNull final ViewGroup.LayoutParams layoutParams,
                                final String name,
                                @NonNull final String value) {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        switch (name) {
            case "android:layout_gravity": {
                frameLayoutParams.gravity = AttributeParser.parseGravityFlags(value);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof FrameLayout.LayoutParams;
    }
}
