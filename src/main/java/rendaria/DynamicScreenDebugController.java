/*
 * Declares a holder for DebugParams that maps a system time through adjustTime and notifies
 * registered ChangeListeners. It is a contract only; the behavior lives in implementations.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DebugParams;

public interface DynamicScreenDebugController {

    DebugParams getDebugParams();

    void setDebugParams(DebugParams debugParams);

    long adjustTime(long currentSystemTime);

    void addChangeListener(DynamicScreenDebugController.ChangeListener changeListener);

    void removeChangeListener(DynamicScreenDebugController.ChangeListener changeListener);

    interface ChangeListener {
        void onChanged();
    }

}
