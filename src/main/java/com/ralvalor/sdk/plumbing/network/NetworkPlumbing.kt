/*
 * Holds one process-wide OkHttp client, which is a default client until installSharedOkHttpClient
 * replaces it.
 */
package com.ralvalor.sdk.plumbing.network

import okhttp3.OkHttpClient

object NetworkPlumbing {
    var sharedOkHttpClient: OkHttpClient = OkHttpClient()
        private set

    fun installSharedOkHttpClient(okHttpClient: OkHttpClient) {
        sharedOkHttpClient = okHttpClient
    }
}
