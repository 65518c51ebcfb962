/*
 * Keeps named text values and image paths for dynamic screens in two in-memory maps, each lazily
 * loaded from SharedPreferences and written back to it as one JSON object string. Every setter
 * loads its map, puts or removes the key, rewrites the whole map, and then calls each registered
 * Listener2 with that key. Getters load their map on first use and afterwards read only from
 * memory. Text and image data use separate preference keys and load independently.
 */
package rendaria;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenInputManagerImpl implements ScreenInputManager {

    /**
     * Package-visible so that ScreenInputManagerProvider can open the same preferences file by
     * this name.
     */
    static final String PREFS_NAME = "dynamic_screen_screen_input_manager";
    private static final String KEY_TEXT_VALUES = "dynamic_screen_screen_input_manager_input_text";
    private static final String KEY_IMAGE_PATHS = "dynamic_screen_screen_input_manager_input_image";

    /**
     * List of event listeners.
     */
    private final Set<Listener2> listeners = new HashSet<>();

    /**
     * In memory managed image paths.
     */
    private Map<String, String> imagePaths = null;

    /**
     * In memory managed text values.
     */
    private Map<String, String> textValues = null;

    /**
     * Field values storing interface.
     */
    private final SharedPreferences preferences;

    @Override
    public Set<String> getTextKeys() {
        // Returns the live key set of the map, not a snapshot, so later setInputText calls show
        // through it.
        loadTextValues();
        return textValues.keySet();
    }

    /**
     * Loads text values from preferences, lazily.
     */
    private void loadTextValues() {
        // Loads only once per instance and is never reread, so writes to the same key by another
        // instance are not seen here.
        if (textValues != null) {
            return;
        }
        // A missing key yields "{}", which loads as an empty map.
        String json = preferences.getString(KEY_TEXT_VALUES, "{}");
        try {
            JSONObject jsonObject = new JSONObject(json);
            textValues = new HashMap<>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                textValues.put(key, jsonObject.getString(key));
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Loads image paths from preferences, lazily.
     */
    private void loadImagePaths() {
        // The same load-once rule applies here, independently of the text map.
        if (imagePaths != null) {
            return;
        }
        String json = preferences.getString(KEY_IMAGE_PATHS, "{}");
        try {
            JSONObject jsonObject = new JSONObject(json);
            imagePaths = new HashMap<>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                imagePaths.put(key, jsonObject.getString(key));
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void addListener(Listener2 listener) {
        // Backed by a HashSet, so adding the same listener twice keeps a single copy.
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Constructor with a {@link SharedPreferences} instance.
     */
    public ScreenInputManagerImpl(SharedPreferences preferences) {
        NullChecks.requireNonNull(preferences);
        this.preferences = preferences;
    }


    @Override
    public void setInputText(String key, String value) {
        loadTextValues();
        // A null value deletes the key; the save and the notifications still run even when the key
        // was absent.
        if (value == null) {
            textValues.remove(key);
        } else {
            textValues.put(key, value);
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        saveTextValues();
        // Listeners hear of a change only after the save, in HashSet order; adding or removing a
        // listener inside a callback makes this loop throw ConcurrentModificationException.
        for (Listener2 listener : listeners) {
            listener.onTextChanged(key);
        }
    }

    @Override
    public String getInputTextValue(String key) {
        loadTextValues();
        return textValues.get(key);
    }

    @Override
    public void setInputImagePath(String key, String value) {
        loadImagePaths();
        if (value == null) {
            imagePaths.remove(key);
        } else {
            imagePaths.put(key, value);
        }
        saveImagePaths();
        for (Listener2 listener : listeners) {
            listener.onImageChanged(key);
        }
    }

    @Override
    public String getInputImagePath(String key) {
        loadImagePaths();
        return imagePaths.get(key);
    }

    /**
     * Saves the current text values into preferences.
     */
    private void saveTextValues() {
        // Reached only after loadTextValues has created the map; calling it before loading throws.
        if (textValues == null) {
            throw new IllegalStateException("InputTextMap is not initialized");
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : textValues.entrySet()) {
            // A failing entry is skipped so that the remaining entries are still written.
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        // For example, setInputText("city", "Paris") on an empty map stores {"city":"Paris"}.
        preferences.edit().putString(KEY_TEXT_VALUES, object.toString()).apply();
    }

    /**
     * Saves the current image paths into preferences.
     */
    private void saveImagePaths() {
        if (imagePaths == null) {
            throw new IllegalStateException("InputImageMap is not initialized");
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : imagePaths.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        preferences.edit().putString(KEY_IMAGE_PATHS, object.toString()).apply();
    }

}
