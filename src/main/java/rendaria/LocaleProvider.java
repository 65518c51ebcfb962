package rendaria;

/**
 * Supplies the current language-country tag as a string, e.g. fr-FR.
 */
public interface LocaleProvider {

    /**
     * Get the current locale
     *
     * @return ex: fr-FR
     */
    String getLanguageTag();
}
