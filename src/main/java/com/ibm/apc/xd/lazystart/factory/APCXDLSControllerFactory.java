package com.ibm.apc.xd.lazystart.factory;

import com.ibm.apc.xd.lazystart.APCXDLSController;
import com.ibm.apc.xd.mapper.APCXDMapManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the lazy-start controller of a map manager, one per manager.
 */
public class APCXDLSControllerFactory {
	private static final Map<APCXDMapManager, APCXDLSController> controllers = new WeakHashMap<APCXDMapManager, APCXDLSController>();

	// static only
	private APCXDLSControllerFactory() {
	}

	public static synchronized APCXDLSController getLSController(APCXDMapManager mapManager) {
		APCXDLSController c = controllers.get(mapManager);
		if (null == c) {
			c = new APCXDLSController();
			controllers.put(mapManager, c);
		}
		return c;
	}
}
