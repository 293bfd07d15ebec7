// Stand-in for the application server's trace service (com.ibm.ejs.ras), which cannot be had:
// writes trace through java.util.logging; messages are looked up in the component's bundle when it has one.
package com.ibm.ejs.ras;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Tr {
    public static TraceComponent register(Class<?> cls, String group, String bundleName) {
        return register(cls.getName(), group, bundleName);
    }

    public static TraceComponent register(String name, String group, String bundleName) {
        return new TraceComponent(name, group, bundleName);
    }

    public static void debug(TraceComponent tc, String msg) {
        tc.logger.finest(msg);
    }

    public static void debug(TraceComponent tc, String msg, Object data) {
        tc.logger.finest(msg + " " + text(data));
    }

    public static void entry(TraceComponent tc, String method) {
        tc.logger.finer("ENTRY " + method);
    }

    public static void entry(TraceComponent tc, String method, Object data) {
        tc.logger.finer("ENTRY " + method + " " + text(data));
    }

    public static void exit(TraceComponent tc, String method) {
        tc.logger.finer("RETURN " + method);
    }

    public static void exit(TraceComponent tc, String method, Object data) {
        tc.logger.finer("RETURN " + method + " " + text(data));
    }

    public static void info(TraceComponent tc, String key, Object data) {
        tc.logger.info(message(tc, key, data));
    }

    public static void warning(TraceComponent tc, String key, Object data) {
        tc.logger.warning(message(tc, key, data));
    }

    public static void error(TraceComponent tc, String key, Object data) {
        tc.logger.severe(message(tc, key, data));
    }

    static String message(TraceComponent tc, String key, Object data) {
        Object[] args = data instanceof Object[] ? (Object[]) data : new Object[] { data };
        if (tc.bundleName != null) {
            try {
                return MessageFormat.format(ResourceBundle.getBundle(tc.bundleName).getString(key), args);
            } catch (MissingResourceException e) {
                // no bundle or no key: fall back to the key and its arguments
            }
        }
        return key + " " + Arrays.deepToString(args);
    }

    static String text(Object data) {
        return data instanceof Object[] ? Arrays.deepToString((Object[]) data) : String.valueOf(data);
    }
}
