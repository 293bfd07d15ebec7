/*
 * Formats messages from the com.ibm.son.nls.Messages bundle with a MessageFormat in the same
 * locale. It checks the German and French texts, and the fallback to the base English text when
 * the German bundle lacks a key.
 */
package com.ibm.son.nls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class SonMessagesLocaleTest {

    private static String format(Locale locale, String key, Object... args) {
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.son.nls.Messages", locale);
        // The same locale is passed to MessageFormat, so any number arguments would be formatted
        // for that language.
        return new MessageFormat(bundle.getString(key), locale).format(args);
    }

    @Test
    void looksUpAMessageInTwoLocales() {
        assertEquals("ODCF8601E: Unerwarteter Fehler: boom", format(Locale.GERMAN, "SON_EThrow", "boom"));
        assertEquals("ODCF8601E: Erreur inattendue : boom.", format(Locale.FRENCH, "SON_EThrow", "boom"));
    }

    @Test
    void keyMissingFromALocaleFallsBackToTheBaseText() {
        assertEquals("ODCF8517I: The unstructured overlay is operational, with security: x.",
                format(Locale.GERMAN, "SON_BootedSec", "x"));
    }
}
