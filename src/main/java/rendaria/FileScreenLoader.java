package rendaria;

import java.io.File;

import org.json.JSONException;

/**
 * Parse failures surface as the checked JSONException, which every caller must catch or declare.
 */
public interface FileScreenLoader {

    /**
     * Loads file from the given location to return a dynamic configuration instance.
     *
     * @param location where the file to load is located.
     * @return the dynamic configuration built from the given location.
     * @throws JSONException if the file does not contains a proper screen configuration.
     */
    DynamicConfiguration loadFromFile(File location) throws JSONException;

}
