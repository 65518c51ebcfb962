/*
 * Holds an import id and pixel limits for width and height. A negative limit is stored as
 * Integer.MAX_VALUE, so that side is never reduced by computeScaledSize. fromJson and toJson use
 * the keys id, image_max_width and image_max_height. Both rethrow JSONException as
 * IllegalStateException.
 */
package rendaria;

import static rendaria.NullChecks.requireNonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class InputImageImportMetadata {

    private final String id;
    private final int maxWidth;
    private final int maxHeight;

    public InputImageImportMetadata(String id, int maxWidth, int maxHeight) {
        requireNonNull(id);
        this.id = id;
        // Example: maxWidth -1 is stored as 2147483647, so the test width > maxWidth in
        // computeScaledSize cannot pass. A limit of zero is kept as given.
        if (maxWidth < 0) {
            this.maxWidth = Integer.MAX_VALUE;
        } else {
            this.maxWidth = maxWidth;
        }
        if (maxHeight < 0) {
            this.maxHeight = Integer.MAX_VALUE;
        } else {
            this.maxHeight = maxHeight;
        }
    }

    /**
     * A missing key or a non-integer limit makes getString or getInt throw, and the caller sees it
     * as IllegalStateException.
     */
    public static InputImageImportMetadata fromJson(JSONObject data) {
        try {
            return new InputImageImportMetadata(data.getString("id"),
                    data.getInt("image_max_width"),
                    data.getInt("image_max_height")
            );
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An unlimited side is written as Integer.MAX_VALUE, which fromJson reads back unchanged.
     */
    public static JSONObject toJson(InputImageImportMetadata metadata) {
        try {
            JSONObject out = new JSONObject();
            out.put("id", metadata.id);
            out.put("image_max_width", metadata.maxWidth);
            out.put("image_max_height", metadata.maxHeight);
            return out;
        } catch (JSONException e) {
            throw new IllegalStateException("Failed to convert to json", e);
        }
    }

    @Override
    public String toString() {
        return "InputImageImportMetadata{" +
                "inputImageId='" + id + '\'' +
                ", imageMaxWidth=" + maxWidth +
                ", imageMaxHeight=" + maxHeight +
                '}';
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public String getId() {
        return id;
    }
}
