// Stand-in for the systems-management server's localized string fetcher.
package com.ibm.sysmgmt.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Reads a localized string from a resource bundle. */
public final class LocalizedStringFetcher {
    private LocalizedStringFetcher() { }

    /** @return the bundle's text for the key, or the key where the bundle or key is missing */
    public static String getString(ClassLoader loader, String key, String bundleName, Locale locale) {
        try {
            return ResourceBundle.getBundle(bundleName, locale, loader).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
