package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.GeneralContext;
import com.ibm.ensemble.local.data.recommendation.iface.HSAvailableResourcesInfo;

import java.util.Set;

/**
 * Available resources of a host system.
 *
 */
public class HSAvailableResourcesInfoImpl implements
        HSAvailableResourcesInfo {
// Constants

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

// Instance variables
    
    /**
     * Host ID.
     */
    private transient String id = null;

    /**
     * Host available memory.
     */
    private transient long availableMemory = 0; 

    /**
     * Host available CPU capacity.
     */
    private transient long availableCPU    = 0; 

    /**
     * Host available Virtual CPU capacity.
     */
    private transient long availableVCPU    = 0; 
    
    /**
     * Set of general context.
     */
    private transient Set <GeneralContext> generalContextSet = null;

    
    /**
     * Constructor.
     * @param id - host ID.
     * @param availableMemory - host available memory.
     * @param availableCPU - host system available CPU.
     * @param availableVCPU - host system available virtual CPU.
     * @param generalContextSet - set of general context.
     */
    public HSAvailableResourcesInfoImpl(String        id, 
                                    long          availableMemory, 
                                    long          availableCPU,
                                    long          availableVCPU,
                                    Set <GeneralContext> generalContextSet)
    {
        // Values are fixed at construction, and the class has no setters.
        super();
        this.id = id;
        // dump() labels this value as MB.
        this.availableMemory = availableMemory;
        // dump() labels this value as MHz.
        this.availableCPU = availableCPU;
        // dump() prints this as "Available Processor count".
        this.availableVCPU = availableVCPU;
        // Stored as passed, so it may be null or shared with the caller.
        this.generalContextSet = generalContextSet;
    }
    
// Methods from the HsAvailableResourcesInfo Interface.    

    /**
     * Get host ID.
     * @return host id.
     */
    public String getId() {
        return id;
    }

    /**
     * Get host available memory.
     * @return host available memory.
     */
    public long getAvailableMemory() {
        return availableMemory;
    }

    /**
     * Get host available CPU. 
     * @return host available CPU.
     */
    public long getAvailableCPU() {
        return availableCPU;
    }
    
    /**
     * Get host available virtual CPU count. 
     * @return host available virtual CPU count.
     */
    public long getAvailableVCPU() {
        return availableVCPU;
    }

    /**
     * Get the general context for the object.
     * @return context set.
     */
    public Set <GeneralContext> getContext() {
        // Returns the stored reference, possibly null. dump() does not print this set.
        return generalContextSet;
    }

}
