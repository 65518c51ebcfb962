/*
 * Callback that receives a JSON object to act on.
 */
package dalnonix;

import org.json.JSONObject;

public interface JsonConsumer {
   void accept(JSONObject json);
}
