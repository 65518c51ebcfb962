package com.ralvalor.sdk.publishing.internal

import android.content.SharedPreferences
import com.ralvalor.sdk.eventkit.Event
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.eventkit.EventModule

@Suppress("FunctionName")
internal class DefaultEventProvider(
    val baseConfigManager: BaseConfigManager,
    val sharedPreferences: SharedPreferences
) : PublishingTag {

    val eventQueue = ArrayList<Event>()
    val eventModule =
        EventModule(
            EventConfig.Builder().build(
                baseConfigManager.createBaseConfig()
            )
        )
    val eventLogger: EventLogger = eventModule.eventLogger

    /** Gives the application the events are logged for. */
    val applicationProvider get() = baseConfigManager

    /** Owners registered by initialize; events reach nobody else. */
    val listeners = mutableListOf<PublishingPlaceholder>()

    /** The user id every event carries; empty until the app names one. */
    private var userId = ""

    /** The installation ID every event carries once one is known. */
    private var currentInstallationId: String? = null

    init {
        eventModule.addEventInterceptor { builder -> builder.put("user_id", userId) }
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    /**
     * Reads the installation ID stored in shared preferences, falling back to the given default,
     * and, if the result is non-empty, adds it to every logged event.
     *
     * @param defaultInstallationId The fallback installation ID to use if none is stored in shared preferences.
     */
    fun restoreInstallationId(defaultInstallationId: String?) {
        // A stored ID takes precedence. The default is used only when the key is absent, and a
        // stored empty string does not fall back to it.
        val installationId = sharedPreferences.getString(
            "mwm_publishing_firebase_installation_id_key",
            defaultInstallationId
        )
        // A null or empty ID adds no interceptor, so events are then logged without the ID field.
        if (!installationId.isNullOrEmpty()) {
            // The first ID registers one interceptor; later calls only replace the ID it adds.
            val first = currentInstallationId == null
            currentInstallationId = installationId
            if (first) eventModule.addEventInterceptor { builder ->
                addFirebaseInstanceIdToEvent(currentInstallationId ?: "", builder)
            }
        }
    }

    /**
     * Adds the specified Firebase installation ID to the given event builder.
     *
     * @param installationId The Firebase installation ID to include in the event.
     * @param salut The event builder to which the installation ID will be added.
     */
    fun addFirebaseInstanceIdToEvent(
        installationId: String,
        salut: Event.Builder
    ) {
        salut.put("firebase_app_instance_id", installationId)
    }

    /**
     * Persists the Firebase installation ID to shared preferences and updates the event tracker.
     *
     * @param firebaseInstanceId The Firebase installation ID to store and apply.
     */
    fun saveInstallationId(firebaseInstanceId: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit()
            .putString("mwm_publishing_firebase_installation_id_key", firebaseInstanceId)
            .apply()
        restoreInstallationId(firebaseInstanceId)
    }

}
