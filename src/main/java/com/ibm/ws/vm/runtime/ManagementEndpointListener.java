package com.ibm.ws.vm.runtime;

/**
 * Told when the connection status of a management endpoint changes.
 */
public interface ManagementEndpointListener {
	void statusChange(final ManagementEndpoint me);
}
