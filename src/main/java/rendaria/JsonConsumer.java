/*
 * Single-method callback that receives a JSONObject.
 */
package rendaria;

import org.json.JSONObject;

public interface JsonConsumer {

    void accept(JSONObject json);
}
