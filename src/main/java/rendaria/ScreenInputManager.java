package rendaria;

import java.util.Set;

/**
 * Interface to manage inputs that are provided by some views in a Dynamic Screen.
 */
public interface ScreenInputManager {

    /**
     * Adds a listener for this screen.
     *
     * @param listener The listener to register.
     */
    void addListener(Listener2 listener);

    /**
     * Removes a registered listener.
     *
     * @param listener The listener to remove.
     */
    void removeListener(Listener2 listener);

    /**
     * Sets the value for a named text in the input manager.
     *
     * @param key   Key associated to the value.
     * @param value Value to set for the key. It is deleted from the manager when null is provided.
     */
    void setInputText(String key, String value);

    /**
     * Returns the value for the given key if one is set, null otherwise.
     *
     * @param key The key for which to retrieve the value.
     * @return The value for the given key if one is set, null otherwise.
     */
    String getInputTextValue(String key);

    /**
     * @return the keys of all text inputs set in this screen input manager.
     */
    Set<String> getTextKeys();

    /**
     * Sets the value for a named image path in the input manager.
     *
     * @param key   Key associated to the value.
     * @param value Value to set for the key. It is deleted from the manager when null is provided.
     */
    void setInputImagePath(String key, String value);

    /**
     * Returns the value for the given key if one is set, null otherwise.
     *
     * @param key The key for which to retrieve the value.
     * @return The value for the given key if one is set, null otherwise.
     */
    String getInputImagePath(String key);

    /**
     * Listeners are told only which key changed, never the new value. Read it back with
     * getInputTextValue or getInputImagePath, which return null once the value has been removed.
     * ScreenInputManagerImpl calls back on every set call, even a removal of an absent key or an
     * unchanged value, and only after the change is saved.
     */
    interface Listener2 {

        /**
         * Called when a text value changes in the input manager.
         *
         * @param key Key associated to the changed value.
         */
        void onTextChanged(String key);

        /**
         * Called when an image path changes in the input manager.
         *
         * @param key Key associated to the changed value.
         */
        void onImageChanged(String key);

    }

}
