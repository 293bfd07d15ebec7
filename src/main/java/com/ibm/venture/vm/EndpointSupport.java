package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Properties;
import java.util.Set;

/**
 * Connect to virtualization platform management endpoints (that is, vCenter or
 * equivalent), and get host-independent product information about the managed
 * entities - physical machines, virtual machines, data stores, and
 * management endpoints.
 * 
 */
public interface EndpointSupport extends VirtualizationShimAdapter {
    /**
     * Get the identifiers of all management endpoints (that is, vCenter or
     * equivalent) managed by this adapter.
     * 
     * @return list of endpoint IDs
     */
    public Set<String> getEndpointIds();
    
    /**
     * Get the current state of the connection between a
     * management endpoint (a vCenter-like endpoint) and this shim.
     * 
     * @param endpointId the management endpoint identifier
     * @return the connection status
     */
    public Constants.ConnectionStatus getConnectionStatus(String endpointId);
    
    /**
     * Get a set of properties about how this management endpoint is configured.
     * 
     * @param endpointId the management endpoint identifier
     * @return the endpoint properties
     */
    public Properties getEndpointProperties(String endpointId);
    
    /**
     * Configure a management endpoint.
     * 
     * @param endpointId the management endpoint's id
     * @param properties the properties for this endpoint
     * @return a task whose result tells whether the configuration was applied
     */
    public VSPTaskHandle<Boolean> configureEndpoint(String endpointId, Properties properties);
    
    /**
     * Remove a management endpoint from this VMShim.
     *         
     * @param endpointId the management endpoint's id
     */
    public VSPTaskHandle<Void> removeEndpoint(String endpointId);
    
    /**
     * Connect to the specified endpoint.
     * 
     * @param endpointId the management endpoint's id
     */
    public VSPTaskHandle<Void> connectEndpoint(String endpointId);
    
    /**
     * Disconnect from the specified endpoint.
     * 
     * @param endpointId the management endpoint's id
     */
    public VSPTaskHandle<Void> disconnectEndpoint(String endpointId);
    
    
    /**
     * No endpoint ID is given, so registration covers the whole adapter; a listener that cares
     * about one endpoint must filter events by getEndpointId itself.
     */
    public void addEndpointListener(EndpointListener l);
    /**
     * Takes the listener object itself, so keep the reference that was passed to
     * addEndpointListener.
     */
    public void removeEndpointListener(EndpointListener l);
    
}
