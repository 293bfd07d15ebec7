/*
 * Caches one memory profiler per map manager, creating it on first request with default window
 * settings and an identifier built from the manager's origin id; the cache holds managers as weak
 * keys, so an entry goes once its manager is otherwise unreachable.
 */
package com.ibm.apc.xd.memory.profiler.factory;

import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.memory.profiler.APCXDMP;
import com.ibm.apc.xd.memory.profiler.impl.APCXDMPConfs;
import com.ibm.apc.xd.memory.profiler.impl.APCXDMPImpl;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the memory profiler of a map manager, one per manager.
 */
public class APCXDMPFactory {
	private static final Map<APCXDMapManager, APCXDMP> controllers = new WeakHashMap<APCXDMapManager, APCXDMP>();

	// static only
	private APCXDMPFactory() {
	}

	/**
	 * Synchronized because WeakHashMap is not thread-safe, and so that two callers cannot both
	 * create a profiler, and subscribe it, for one manager.
	 */
	public static synchronized APCXDMP getMPController(APCXDMapManager manager) {
		APCXDMP mp = controllers.get(manager);
		if (null == mp) {
			mp = new APCXDMPImpl(manager, "APCXDMP_" + manager.getOriginID(), new APCXDMPConfs());
			controllers.put(manager, mp);
		}
		return mp;
	}
}
