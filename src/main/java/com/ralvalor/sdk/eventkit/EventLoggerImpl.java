/*
 * Public entry point that validates events and forwards them to an EventSender, and on the first
 * logged event starts a one-time advertising id fetch. The fetch runs on an AdvertisingIdThread,
 * which reads the id through deviceIdentifierProvider and posts an AdvertisingIdPoster to the
 * main-looper handler. The poster logs the id back through logEvent; by then
 * advertisingIdRequested is true, so that call starts no second fetch. AdvertisingIdListener,
 * registered at construction, shares the same flag and this object's lock.
 */
package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.sdk.basekit.Precondition;

import deviceinfo.DeviceInfoCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class EventLoggerImpl implements EventLogger {

    public final EventSender sender;
    public final Application application;
    public final DeviceIdentifierProvider deviceIdentifierProvider;
    public final Handler handler;
    /**
     * Set under this object's lock by logEvent or by AdvertisingIdListener and never reset here,
     * so each logger starts the fetch thread at most once.
     */
    public boolean advertisingIdRequested;
    /**
     * Held strongly because AdvertisingIdentifiers.LISTENERS only gets a WeakReference; without
     * this field the listener could be collected right after construction.
     */
    private final AdvertisingIdListener advertisingIdListener;

    public EventLoggerImpl(Application application, EventSender sender, DeviceIdentifierProvider deviceIdentifierProvider) {
        advertisingIdListener = new AdvertisingIdListener(this);
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(sender);
        this.application = application;
        this.sender = sender;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
        // Main-looper handler that AdvertisingIdThread posts to, so the advertising_id event is
        // logged from the main thread.
        handler = new Handler(Looper.getMainLooper());
        advertisingIdRequested = false;
        WeakReference<AdvertisingIdentifiers.AdvertisingListener> listenerReference =
                new WeakReference<>(advertisingIdListener);
        ArrayList listeners = AdvertisingIdentifiers.LISTENERS;
        if (!listeners.contains(listenerReference)) {
            listeners.add(listenerReference);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logActivityReport(String reportType, String body) {
        try {
            JSONObject contentJson = new JSONObject();
            // Wraps the report as {"activity_report_kind": type, "activity_report_content": body};
            // a JSON failure is only logged, and the report is dropped.
            contentJson.put("activity_report_kind", reportType);
            contentJson.put("activity_report_content", body);
            logEvent("activity_report", contentJson.toString());
        } catch (JSONException e) {
            Log.e("EventLogger", "Error while sending activity report", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logEvent(String eventType, String eventValue) {
        String typeMessage = "Null event type: " + eventType;
        if (eventType == null) {
            throw new NullPointerException("Object can not be null. " + typeMessage);
        }
        String valueMessage = "Null value for event type: " + eventType;
        if (eventValue == null) {
            throw new NullPointerException("Object can not be null. " + valueMessage);
        }
        // The event is sent before the fetch check, so the first event goes out without waiting
        // for the advertising id.
        sender.sendEvent(eventType, eventValue);
        synchronized (this) {
            if (!AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled() && !advertisingIdRequested) {
                advertisingIdRequested = true;
                AdvertisingIdThread idThread = new AdvertisingIdThread(this);
                idThread.start();
            }
        }
    }

    @Override
    public void logActivityReport(String reportType, JSONObject body) {
        logActivityReport(reportType, body.toString());
    }

    @Override
    public void logApplicationStart() {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(application);
        JSONObject report = deviceInfoCollector.collectDeviceInfo();
        // An empty string is accepted as the value; only null is rejected. Device info is
        // collected on the calling thread before either event is logged.
        logEvent("application_start", "");
        logEvent("device_info", report.toString());
    }
}
