/*
 * Holds the current AccountUserState, notifies SessionListener instances when it changes, and can
 * clear the session.
 */
package velvera;

public interface SessionStore {
    AccountUserState getSession();

    void setSession(AccountUserState state);

    void addListener(SessionListener listener);

    void clearSession();

    void removeListener(SessionListener listener);

    public interface SessionListener {
        void onSessionChanged(AccountUserState state);
    }
}
