// Stand-in for the systems-management server's JNDI naming service: an in-memory name space that
// a new InitialContext reaches when java.naming.factory.initial names this class.
package com.ibm.usmi.kernel.host;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/** The server's names: bind and look up objects by name. */
public class HostNaming implements InitialContextFactory {
    private static final Map<String, Object> NAMES = new ConcurrentHashMap<String, Object>();

    /** Binds the object under the name for every later InitialContext of this JVM. */
    public static void bind(String name, Object object) { NAMES.put(name, object); }

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lookup": {
                            Object o = NAMES.get(String.valueOf(args[0]));
                            if (o == null) {
                                throw new NameNotFoundException(String.valueOf(args[0]));
                            }
                            return o;
                        }
                        case "bind":
                        case "rebind":
                            NAMES.put(String.valueOf(args[0]), args[1]);
                            return null;
                        case "close":
                            return null;
                        case "getEnvironment":
                            return new Hashtable<Object, Object>(environment);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
