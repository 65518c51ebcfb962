package com.ralvalor.android.sdk.dynamic_screen.main

/** Provides the mobile services available on the device. */
interface MobileServicesDelegate {

    val mobileServices: MobileServices

    enum class MobileServices {
        HMS,
        OTHER
    }

    companion object {
        /** Returns a simple dummy implementation with default values. */
        @JvmStatic
        val dummy: MobileServicesDelegate = object : MobileServicesDelegate {
            // The dummy always reports OTHER, never HMS, whatever the device offers.
            override val mobileServices: MobileServices
                get() = MobileServices.OTHER
        }
    }
}
