package com.priraren.swipewipe.stubs.server

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the app's host, doing the part it leaves out by default: Android creates the content
 * providers that the app's manifest declares (Firebase's init provider) after the Application is made and
 * before its onCreate. Robolectric 4.18.1 can do that too, but nothing turns it on; this runner turns it on
 * for its own tests only (the sandbox is shared with other test classes).
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        installContentProviders(sandbox, true)
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod)
        } finally {
            installContentProviders(sandbox, false)
        }
    }

    private fun installContentProviders(sandbox: Sandbox, on: Boolean) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, on)
    }
}
