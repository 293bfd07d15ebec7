// Stand-in for the server's platform helper (com.ibm.ws.util), which cannot be had: tells whether the
// server runs on z/OS.
package com.ibm.ws.util;

public class PlatformHelper {
    public boolean isZOS() {
        return "z/OS".equalsIgnoreCase(System.getProperty("os.name"));
    }
}
