/*
 * Turns a mix of extension instances and class names into a list of replay extensions, and resets
 * such lists. A name is loaded through APCOneShotReplayer's class loader, checked for
 * APCReplaySingleExtension among all the interfaces its class implements, and instantiated with
 * its no-argument constructor. A failure at any step yields no entry and, at FINER, a warning log,
 * so callers get a list that may be shorter than the input but keeps its order.
 */
package com.ibm.apc.replayer;

import com.ibm.vespa.replay.reflect.VRIReplayInspector;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCREPLoader {
    private static final String fullClassName = APCREPLoader.class.getName();

    private static final Logger logger = Logger.getLogger(fullClassName, null);

    /**
     * Instances are kept as given, strings are loaded by name, and anything else is logged at
     * FINER and dropped. For example, one instance plus two names, one of them missing, yields two
     * extensions.
     */
    public static List<APCReplaySingleExtension> loadReplayExtenstions(
            final List<?> things) {
        String mtdName = "loadReplayExtenstions";
        List<APCReplaySingleExtension> replayExtensions = VSPGenericsHelpers
                .newArrayList();
        for (Object o : things) {
            if (o instanceof APCReplaySingleExtension) {
                replayExtensions.add((APCReplaySingleExtension) o);
            } else if (o instanceof String) {
                String name = (String) o;
                APCReplaySingleExtension ext = loadAndAdd(name);
                if (ext != null) {
                    replayExtensions.add(ext);
                }
            } else if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        "WARNING: Don't know how to handle '" + o + "'.");
            }
        }
        return replayExtensions;
    }

    /**
     * Same as the list form but for names only; an empty argument list yields an empty list.
     */
    public static List<APCReplaySingleExtension> loadReplayExtenstions(
            final String... names) {
        List<APCReplaySingleExtension> replayExtensions = VSPGenericsHelpers
                .newArrayList();
        for (String name : names) {
            APCReplaySingleExtension ext = loadAndAdd(name);
            if (ext != null) {
                replayExtensions.add(ext);
            }
        }
        return replayExtensions;
    }

    /**
     * Calls reset on each extension in list order.
     */
    public static void callReset(
            final List<APCReplaySingleExtension> exts) {
        for (APCReplaySingleExtension ext : exts) {
            ext.reset();
        }
    }

    private static APCReplaySingleExtension loadAndAdd(final String className) {
        String mtdName = "loadAndAdd";
        APCReplaySingleExtension ext = loadAndInspect(className);
        if (ext == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        "WARNING: Unable to load " + className + ".");
            }
        }
        return ext;
    }

    /**
     * A class that cannot be found becomes null, which inspect turns into a null result.
     */
    private static APCReplaySingleExtension loadAndInspect(final String className) {
        ClassLoader loader = APCOneShotReplayer.class
                .getClassLoader();
        Class<? extends Object> loadedClass = null;
        try {
            loadedClass = loader.loadClass(className);
        } catch (ClassNotFoundException cnfe) {
            loadedClass = null;
        }
        return inspect(loadedClass);
    }

    /**
     * Instantiation needs an accessible no-argument constructor on a concrete class; an abstract
     * class, an interface or an inaccessible constructor gives null.
     */
    private static APCReplaySingleExtension inspect(final Class<?> loadedClass) {
        APCReplaySingleExtension retVal = null;
        if (loadedClass != null) {
            boolean gotInterface = false;
            Collection<Class<?>> implementedInterfaces = VSPGenericsHelpers.newHashSet();
            VRIReplayInspector.getAllImplementedInterfaces(loadedClass,
                    implementedInterfaces);
            for (Class<?> c : implementedInterfaces) {
                if (c.equals(APCReplaySingleExtension.class)) {
                    gotInterface = true;
                    break;
                }
            }

            if (gotInterface) {
                try {
                    retVal = (APCReplaySingleExtension) loadedClass
                            .newInstance();
                } catch (IllegalAccessException iae) {
                    retVal = null;
                } catch (InstantiationException ie) {
                    retVal = null;
                }
            }
        }
        return retVal;
    }
}
