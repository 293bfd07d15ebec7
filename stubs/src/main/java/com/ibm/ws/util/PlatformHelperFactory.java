// Stand-in for the server's platform helper factory (com.ibm.ws.util), which cannot be had.
package com.ibm.ws.util;

public class PlatformHelperFactory {
    private static final PlatformHelper helper = new PlatformHelper();

    public static PlatformHelper getPlatformHelper() {
        return helper;
    }
}
