/*
 * Creates an ad banner view for the given context and calls show on it before returning it.
 */
package com.priraren.swipewipe.compose.main

import android.content.Context

import com.ralvalor.sdk.publishing.AdBannerView

object AdBannerFactory : (Context) -> AdBannerView {
    override fun invoke(context: Context): AdBannerView {
        return AdBannerView(context).apply { show() }
    }
}
