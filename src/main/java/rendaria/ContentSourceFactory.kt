/*
 * Builds the remote content source as a SwitchingDataSource over an OkHttp source and an asset
 * source. Both share the storage provider and one network check read from the ConnectivityManager.
 */
package rendaria

import android.content.Context
import android.net.ConnectivityManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal class ContentSourceFactory {
    private val context = DynamicScreen2.context
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The lazy delegate derives the client from the shared DynamicScreen2 client once per factory,
     * on first use. newBuilder keeps that client's settings and changes only the connect timeout,
     * to 15 seconds.
     */
    private val httpClientLazy = lazy { withTimeout(DynamicScreen2.httpClient) }

    fun getContentSource(): RemoteDataSource = createCombinedSource()

    private fun createCombinedSource(): RemoteDataSource = SwitchingDataSource(DynamicScreen2.storageProvider, createHttpSource(), createAssetSource())

    private fun createAssetSource(): RemoteDataSource = AssetContentSource(DynamicScreen2.storageProvider, context.assets, object : AssetContentSource.ConnectivityChecker {
        override fun isConnected(): Boolean = isNetworkConnected()
    })

    private fun createHttpSource(): RemoteDataSource = OkHttpDataSource(
        getHttpClient(),
        AtomicFileWriter(),
        { isNetworkConnected() })

    private fun getHttpClient(): OkHttpClient {
        return httpClientLazy.value
    }

    /**
     * Reports false when there is no active network, because activeNetworkInfo is then null.
     */
    private fun isNetworkConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

    private fun withTimeout(client: OkHttpClient): OkHttpClient = client.newBuilder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()
}
