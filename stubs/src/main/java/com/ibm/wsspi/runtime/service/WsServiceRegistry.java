// Stand-in for the application server's service registry (com.ibm.wsspi.runtime.service), which cannot be had:
// one instance of each service class, made on first request.
package com.ibm.wsspi.runtime.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsServiceRegistry {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    /** The service, or null if the class cannot be made. */
    public static Object getService(Object caller, Class<?> type) {
        Object s = services.get(type);
        if (s == null) {
            try {
                s = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            Object old = services.putIfAbsent(type, s);
            s = old != null ? old : s;
        }
        return s;
    }
}
