package com.ibm.vespa.replay.reflect;

import java.util.Collection;

/**
 * Reflection helpers for the replayer.
 */
public class VRIReplayInspector {
	private VRIReplayInspector() {
	}

	/**
	 * Adds to out every interface that the class implements, through its super-classes and
	 * super-interfaces too.
	 */
	public static void getAllImplementedInterfaces(Class<?> cls, Collection<Class<?>> out) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (!out.contains(i)) {
					out.add(i);
					getAllImplementedInterfaces(i, out);
				}
			}
		}
	}
}
