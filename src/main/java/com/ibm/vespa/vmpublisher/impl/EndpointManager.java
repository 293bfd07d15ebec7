package com.ibm.vespa.vmpublisher.impl;

import java.util.Collection;
import java.util.Properties;

/**
 * Maps the endpoint property sets of several clients onto shared shim endpoints, and tells a
 * {@link ChangeListener} which shim endpoints to add or remove.
 */
public abstract class EndpointManager {

	/**
	 * Receives the shim endpoint property sets (with the shim id under "id") to add or remove.
	 */
	public interface ChangeListener {
		void add(Properties shimProps) throws Exception;
		void remove(Properties shimProps) throws Exception;
	}

	public abstract void addEndpoint(Properties fromClient, ChangeListener l) throws Exception;

	public abstract void removeEndpoint(String otherID, ChangeListener l) throws Exception;

	/**
	 * @return the client ids that share the shim endpoint of the given id
	 */
	public abstract Collection<String> getOtherIds(String shimId);

	public abstract void traceState();

	protected void notifyAdd(Properties shimProps, ChangeListener l) throws Exception {
		if (l != null)
			l.add(shimProps);
	}

	protected void notifyRemove(Properties shimProps, ChangeListener l) throws Exception {
		if (l != null)
			l.remove(shimProps);
	}
}
