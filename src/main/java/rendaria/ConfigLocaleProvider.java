/*
 * Supplies the device's current locale as a language-country tag read from the context's resource
 * configuration. getLanguageTag builds the tag on its first call and keeps it for the provider's
 * lifetime, so later configuration changes are not picked up.
 */
package rendaria;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public class ConfigLocaleProvider implements LocaleProvider {

    private final Context context;
    private String cachedLanguageTag;

    public ConfigLocaleProvider(final Context context) {
        NullChecks.requireNonNull(context);

        this.context = context;
    }

    private String formatLanguageCountry() {
        final Locale locale = this.getCurrentLocale();
        // Joins the two codes with a hyphen: language "fr" and country "FR" give "fr-FR", and an
        // empty country gives "fr-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    private Locale getCurrentLocale() {
        return getLocaleFromConfiguration(context.getResources().getConfiguration());
    }

    @Override
    public String getLanguageTag() {
        if (cachedLanguageTag == null) {
            cachedLanguageTag = formatLanguageCountry();
        }

        return cachedLanguageTag;
    }

    private Locale getLocaleFromConfiguration(final Configuration config) {
        final LocaleList localeList = config.getLocales();
        if (localeList.isEmpty()) {
            return getLegacyLocale(config);
        }

        // The first list entry is the top preference; the deprecated single locale is used only
        // when the list is empty.
        return localeList.get(0);
    }

    @SuppressWarnings("deprecation")
    private Locale getLegacyLocale(final Configuration config) {
        return config.locale;
    }
}
