/*
 * Declares reporting of typed error messages plus registration and removal of
 * DynamicScreen.ErrorListener instances.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;

public interface DynamicScreenErrorReporter {

    void reportError(com.ralvalor.android.sdk.dynamic_screen.main.Error.Type errorType, String message);

    void addErrorListener(DynamicScreen.ErrorListener errorListener);

    void removeErrorListener(DynamicScreen.ErrorListener errorListener);
}
