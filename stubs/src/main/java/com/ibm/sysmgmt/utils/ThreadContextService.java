// Stand-in for the systems-management server's thread context service (the locale of the current request).
package com.ibm.sysmgmt.utils;

import java.util.Locale;

/** The locale the current thread's request runs in. */
public final class ThreadContextService {
    private ThreadContextService() { }

    /** @return the request's locale; outside a request the JVM's default */
    public static Locale getLocale() { return Locale.getDefault(); }
}
