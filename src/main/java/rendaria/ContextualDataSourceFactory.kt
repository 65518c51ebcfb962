/*
 * Builds a ConfigLocaleProvider from either an explicit Context or, by default, from
 * DynamicScreen2.context.
 */
package rendaria

import android.content.Context

internal class ContextualDataSourceFactory {

    fun createDefaultDataSource(): LocaleProvider {
        return createDataSource(context = DynamicScreen2.context)
    }

    fun createDataSource(context: Context): LocaleProvider {
        return ConfigLocaleProvider(context)

    }

}
