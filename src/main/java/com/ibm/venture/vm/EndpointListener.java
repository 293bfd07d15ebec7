package com.ibm.venture.vm;

import java.util.EventListener;

/**
 * Told of the changes to the management endpoints of a shim.
 */
public interface EndpointListener extends EventListener {
	public void endpointAdded(EndpointEvent event);
	public void endpointConfigured(EndpointEvent event);
	public void endpointRemoved(EndpointEvent event);
	public void statusChanged(EndpointEvent event);
	public void duplicateEndpoint(EndpointEvent event);
	public void overlappingEndpoint(EndpointEvent event);
}
