/*
 * Capability types that callers declare, either an application version number or a custom View
 * class. The convert method maps each one to the matching dynamic screen Capability object.
 */
package com.ralvalor.sdk.publishing

import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.main.Capability

sealed class DynamicScreenCapability {

    class AndroidApplicationCapability(
        private val version: Int
    ) : DynamicScreenCapability() {

        internal fun convertInternal(): com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability {
            return com.ralvalor.android.sdk.dynamic_screen.main.AndroidApplicationCapability(version)
        }
    }

    class CustomViewCapability<T : View>(
        private val clazz: Class<T>
    ) : DynamicScreenCapability() {

        internal fun convertInternal(): com.ralvalor.android.sdk.dynamic_screen.main.CustomViewCapability<T> {
            return com.ralvalor.android.sdk.dynamic_screen.main.CustomViewCapability(clazz)
        }
    }

    /**
     * The when is exhaustive over the sealed subclasses, so a new subclass fails to compile until
     * it gets a branch. Each branch smart-casts and calls that subclass's convertInternal.
     */
    internal fun convert(): Capability {
        return when (this) {
            is AndroidApplicationCapability -> convertInternal()
            is CustomViewCapability<*> -> convertInternal()
        }
    }
}
