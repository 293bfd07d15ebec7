// Stand-in for the systems-management server's image manager environment (locale and activation of an image request).
package com.ibm.director.im.common;

import java.util.Locale;

import com.ibm.usmi.services.task.IActivationContext;

/** The locale and activation an image request runs in. */
public class IMEnvironment {
    private final Locale locale;
    private final IActivationContext context;

    public IMEnvironment(Locale locale, IActivationContext context) {
        this.locale = locale;
        this.context = context;
    }

    public Locale getLocale() { return locale; }

    public IActivationContext getActivationContext() { return context; }
}
