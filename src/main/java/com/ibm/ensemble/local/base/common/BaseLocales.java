/*
 * Looks up localized message text in the bundle named by BUNDLE_NAME through
 * LocalizedStringFetcher. Numeric ids become keys by prefixing "MSG_", a null locale falls back to
 * the JVM default, and getFormattedString fills placeholders with MessageFormat.
 */
package com.ibm.ensemble.local.base.common;

import com.ibm.sysmgmt.utils.LocalizedStringFetcher;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseLocales {

    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Northwind Systems\n" + "Program License Number: L-LHIH-7RRKU8\n"
        + "(C) Copyright Northwind Systems 2009, 2010. All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

    public static final String BUNDLE_NAME = "com.ibm.ensemble.local.nl1.LRTMMessages";

    private static final String className = BaseLocales.class.getCanonicalName();

    public static String getFormattedString(long msgId, Locale locales, Object[] args) {

        // Resolves id 42 as key "MSG_42" before any formatting is applied.
        String msg = getString(msgId, locales);

        /*
         * If there are arguments to put into the formatted String, grab them and format in the base string.
         */
        if (args == null || args.length <= 0) {
            // With null or empty args the text is returned exactly as fetched, without passing
            // through MessageFormat.
            return msg;
        } else {
            try {
                // For example, text "Host {0} down" with args {"a"} gives "Host a down"; if
                // formatting throws, the unformatted text is returned instead.
                return new MessageFormat(msg).format(args);
            } catch (Exception ex) {
                /*
                 * Log this exception, but just return the message we already retrieved.
                 */
                LOGGER.log(Level.FINE, className + ".getFormattedString() " + " Unexpected error creating message.", ex);
                return msg;
            }
        }
    }

    public static String getString(long messageID) {
        return getString("MSG_" + messageID, null);
    }

    public static String getString(long messageID, Locale locales) {
        return getString("MSG_" + messageID, locales);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, Locale locales) {


        if (locales == null) {
            // A null locale is replaced here, so every overload that passes null ends up using the
            // JVM default locale.
            locales = Locale.getDefault();
        }

        return LocalizedStringFetcher.getString(BaseLocales.class.getClassLoader(), key, BUNDLE_NAME, locales);
    }
}
