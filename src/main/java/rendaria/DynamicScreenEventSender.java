/*
 * Sends a JSON array with headers to an endpoint, failing with SdkException.
 */
package rendaria;

import java.util.Map;

import org.json.JSONArray;

public interface DynamicScreenEventSender {

    void sendEvent(String endpoint, Map<String,String> headers, JSONArray jsonArray)
            throws SdkException;
}
