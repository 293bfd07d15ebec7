// Stand-in for the XD security helper (com.ibm.ws.xd.util), which cannot be had: runs a thread as the
// server identity; push returns the identity the thread had, pop puts it back.
package com.ibm.ws.xd.util;

public class SecurityHelper {
    /** The identity a thread runs as. */
    public static class Subject {
        private final String name;

        Subject(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    static final Subject SERVER = new Subject("server");
    private static final ThreadLocal<Subject> current = new ThreadLocal<Subject>();

    public static Subject pushServerCredentials() {
        Subject old = current.get();
        current.set(SERVER);
        return old;
    }

    public static void popServerCredentials(Subject old) {
        current.set(old);
    }

}
