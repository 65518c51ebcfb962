package com.priraren.swipewipe.stubs.server

import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as the app's host, doing the part it leaves out by default: Android creates the content
 * providers that the app's manifest declares (Firebase's, WorkManager's) after the Application is made and
 * before its onCreate. Robolectric 4.18.1 can do that too, but nothing turns it on; this runner turns it on
 * for its own tests only (the sandbox is shared with other test classes). Each test is a new process of
 * the app: the servers (the local server program) answer before the application is made, and WorkManager
 * starts anew.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        sandbox.bootstrappedClass<Any>(HostProcess::class.java).getMethod("begin").invoke(null)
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

/** The host's part at the start of each process, run in the sandbox. */
object HostProcess {
    @JvmStatic
    fun begin() {
        LocalServer.shared.installIntoSdk()
        // WorkManager is made once per process by androidx.startup: the ones of the last test go with it
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
