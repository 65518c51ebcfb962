/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class. The
 * class and its get(String) method are resolved lazily once and then reused. getProperty returns
 * the value when the call yields a String, and null on any exception, including a missing class or
 * method.
 */
package rendaria

import java.lang.reflect.Method

object SystemPropertiesReader {

    /**
     * If the initializer throws, the lazy value stays uninitialized and the next call tries again.
     */
    private val systemPropertiesClass: Lazy<Class<*>> = lazy {
        loadSystemPropertiesClass()
    }

    private val getMethodLazy: Lazy<Method> = lazy {
        resolveGetMethod()
    }

    private fun resolveGetMethod(): Method = systemPropertiesClass.value.getMethod("get", String::class.java)

    private fun loadSystemPropertiesClass() = Class.forName("android.os.SystemProperties")

    fun getProperty(key: String): String? = try {
        // get is a static method, so the receiver passed to invoke is ignored.
        val o: Any? = lookupGetMethod().invoke(systemPropertiesClass.value, key)
        if (o is String) o else null
    } catch (e: Exception) {
        // ignored
        null
    }

    private fun lookupGetMethod(): Method {
        return getMethodLazy.value
    }
}
