/*
 * Routes MAX banner, interstitial and rewarded loads through an optional interceptor, or falls
 * back to the caller's own load action when there is none. The interceptor is looked up once by
 * reflection, when the field is initialized during construction. If the class is absent, lookup
 * yields null. If the class is present but cannot be built through its no-arg constructor, the
 * IllegalStateException escapes the constructor instead of falling back. Each loadAd either runs
 * callback.load() directly or passes the ad and a wrapped callback to the interceptor.
 */
package dalnonix

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdNetworkInterceptor
import java.lang.reflect.InvocationTargetException

class MaxAdNetworkInterceptorManager : AdLoader {


    /**
     * Null means the interceptor class is not on the classpath, and every load then goes straight
     * to the caller's action.
     */
    private val interceptor: AdNetworkInterceptor? = createDefaultInterceptor()

    private fun createDefaultInterceptor(): AdNetworkInterceptor? {
        val defaultInterceptor: AdNetworkInterceptor? = createInterceptorByName("com.ralvalor.sdk.adskit.max_mediation_amazon.internal.AdsNetworkInterceptorImpl")
        if (defaultInterceptor != null) {
            return defaultInterceptor
        }

        return null
    }

    private fun createInterceptorByName(className: String): AdNetworkInterceptor? {
        val clazz = findClass(className)
        if (clazz != null) {
            return instantiateInterceptor(clazz)
        }

        return null
    }

    /**
     * Only ClassNotFoundException is swallowed, and it turns into a null result.
     */
    private fun findClass(className: String): Class<*>? {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (ex: ClassNotFoundException) {
            // noop
        }

        return clazz
    }

    /**
     * Requires a public no-arg constructor, and each reflection failure is rethrown wrapped in
     * IllegalStateException.
     */
    private fun instantiateInterceptor(clazz: Class<*>): AdNetworkInterceptor {
        try {
            return clazz.getConstructor().newInstance() as AdNetworkInterceptor
        } catch (ex1: NoSuchMethodException) {
            throw IllegalStateException(ex1)
        } catch (ex2: IllegalAccessException) {
            throw IllegalStateException(ex2)
        } catch (ex3: InstantiationException) {
            throw IllegalStateException(ex3)
        } catch (ex4: InvocationTargetException) {
            throw IllegalStateException(ex4)
        }
    }

    override fun loadAd(adView: MaxAdView, callback: LoadAction) {
        // The early return makes the caller's action run in place of the interceptor, so the ad
        // still loads when no interceptor exists.
        val interceptor = interceptor ?: return callback.load()

        interceptor.loadBanner(adView, AdLoadCallback(callback))
    }

    override fun loadAd(interstitialAd: MaxInterstitialAd, callback: LoadAction) {
        val interceptor = interceptor ?: return callback.load()

        interceptor.loadInterstitial(interstitialAd, AdLoadFinishCallback(callback))
    }

    override fun loadAd(rewardedAd: MaxRewardedAd, callback: LoadAction) {
        val interceptor = interceptor ?: return callback.load()

        interceptor.loadRewardedVideo(rewardedAd, AdLoadCompleteCallback(callback))
    }

}
