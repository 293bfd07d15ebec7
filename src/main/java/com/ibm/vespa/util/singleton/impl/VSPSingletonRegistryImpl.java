package com.ibm.vespa.util.singleton.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the singletons in a map keyed by class and identifier, in the order they were made.
 * A factory may itself ask the registry for other singletons.
 */
public class VSPSingletonRegistryImpl implements VSPSingletonRegistry {

	private static final String fullClassName = VSPSingletonRegistryImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	private final Map<Map.Entry<Class<?>, String>, VSPSingleton> singletons = VSPGenericsHelpers.newLinkedHashMap();

	@Override
	public synchronized <T extends VSPSingleton> T getOrCreateSingleton(Class<T> cls, String thingIdentifier, VSPSingletonFactory<T> factory) {
		final Map.Entry<Class<?>, String> key = new AbstractMap.SimpleImmutableEntry<Class<?>, String>(cls, thingIdentifier);
		VSPSingleton instance = singletons.get(key);
		if (instance == null) {
			instance = factory.create();
			singletons.put(key, instance);
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, "getOrCreateSingleton", "Created " + cls.getName() + " id=" + thingIdentifier);
			}
		}
		return cls.cast(instance);
	}

	/**
	 * A singleton whose tearDown throws is logged and the others are still torn down.
	 */
	@Override
	public void tearDownAll() {
		final List<VSPSingleton> toTearDown;
		synchronized (this) {
			toTearDown = new ArrayList<VSPSingleton>(singletons.values());
			singletons.clear();
		}
		Collections.reverse(toTearDown);
		for (VSPSingleton singleton : toTearDown) {
			try {
				singleton.tearDown();
			} catch (RuntimeException e) {
				logger.logp(Level.WARNING, fullClassName, "tearDownAll", "Tear down of " + singleton.getClass().getName() + " failed", e);
			}
		}
	}
}
