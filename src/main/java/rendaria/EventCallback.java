/*
 * Callback that receives one event as key, value, product, level and layer strings.
 */
package rendaria;

import org.json.JSONException;

public interface EventCallback {
    void onEvent(String key, String value, String productId, String level, String displayedPlacementLayer) throws JSONException;
}
