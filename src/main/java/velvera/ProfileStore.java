/*
 * Holds the current stored account token, notifies ProfileListener instances when it changes, and
 * can be cleared.
 */
package velvera;

public interface ProfileStore {
    StoredAccountToken getProfile();

    void setProfile(StoredAccountToken profile);

    void addListener(ProfileListener listener);

    void removeListener(ProfileListener listener);

    void clear();

    public interface ProfileListener {
        void onProfileChanged(StoredAccountToken profile);
    }
}
