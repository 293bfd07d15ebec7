package com.ibm.usmi.console.advanceddiscovery;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

/**
 * Common base of the advanced discovery page beans: the logger of the plug-in and the lookup of
 * its localized texts.
 */
public class DiscoveryBaseBean
{
    /**
     * Class name used for logging.
     */
    private static final String CLASSNAME = DiscoveryBaseBean.class.getName();

    /**
     * Base name of the message bundle of the advanced discovery pages.
     */
    public static final String BUNDLE_NAME = "com.ibm.usmi.console.advanceddiscovery.nls.DiscoveryResources";

    /**
     * Logger of the advanced discovery plug-in.
     */
    protected static final Logger logger = Logger.getLogger("com.ibm.usmi.console.advanceddiscovery");

    /**
     * Returns the text for the key in the locale of the current request, or in the default
     * locale outside a request. A key without text is returned as it is.
     *
     * @param key the key of the text in the message bundle
     * @return the localized text
     */
    public static String getStringForKey(String key)
    {
        FacesContext fc = FacesContext.getCurrentInstance();
        Locale locale = fc == null ? Locale.getDefault() : fc.getExternalContext().getRequestLocale();
        try
        {
            return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            if (logger.isLoggable(Level.WARNING))
            {
                logger.logp(Level.WARNING, CLASSNAME, "getStringForKey", "No text for key " + key);
            }
            return key;
        }
    }
}
