/*
 * Hands the stored BaseConfig to a new GlideImageLoader, returned as an ImageLoader, on every
 * createGlideImageLoader call.
 */
package com.ralvalor.android.sdk.dynamic_screen_glide

import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import fensaro.GlideImageLoader

class GlideImageLoaderModule(private val baseConfig: BaseConfig) {

    fun createGlideImageLoader(): ImageLoader {
        return GlideImageLoader(baseConfig)
    }
}
