/*
 * Sends a JSON array with headers to an endpoint, failing with EventSendException.
 */
package dalnonix;

import java.util.Map;

import org.json.JSONArray;

public interface EventSender {
   void sendEvent(String endpoint, Map<String,String> headers, JSONArray jsonArray) throws EventSendException;
}
