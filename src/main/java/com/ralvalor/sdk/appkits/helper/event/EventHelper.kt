/*
 * Registers one application-wide lifecycle callback that logs an activity_resumed event to the
 * given EventLogger, with the resumed activity's simple class name as JSON details, each time any
 * activity resumes.
 */
package com.ralvalor.sdk.appkits.helper.event

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONObject

/**
 * Reports the app's screens to the event kit: each activity the user reaches is logged once per
 * resume.
 */
object EventHelper {

    @JvmStatic
    fun installActivityLifecycleCallbacks(application: Application, eventLogger: EventLogger) {
        // Each call registers another callback, so installing twice logs every resume twice.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // The name comes from the runtime class, so a subclass logs its own name rather
                // than its parent's.
                val details = JSONObject().put("activity_name", activity.javaClass.simpleName)
                eventLogger.logEvent("activity_resumed", details.toString())
            }

            // The remaining callbacks are required by the interface but do nothing.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
