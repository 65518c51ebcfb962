/*
 * Adds a dynamic_screens field to each event it intercepts, but only while the dynamic screen
 * synchronization status is SYNCHRONIZED. In any other state the builder is left untouched.
 */
package galleza

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.eventkit.Event
import com.ralvalor.sdk.eventkit.EventInterceptor
import org.json.JSONException
import org.json.JSONObject

class DynamicScreenEventInterceptor : EventInterceptor {
    override fun intercept(eventBuilder: Event.Builder) {
        if (DynamicScreen.getSynchronizationManager().status != SynchronizationManager.Status.SYNCHRONIZED) {
            return
        }
        try {
            val dynamicScreen = JSONObject()
            // The field holds a JSON object serialized to a string, {"version":3}, not a nested
            // object.
            dynamicScreen.put("version", 3)
            eventBuilder.put("dynamic_screens", dynamicScreen.toString())
        } catch (e: JSONException) {
            // A JSONException is logged and not rethrown, and the builder is left without the
            // field.
            Log.e("EventInterceptor", "error while intercepting event builder.", e)
        }
    }
}
