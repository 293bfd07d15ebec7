package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.ExtendedHostMachine;

/**
 * Implementation of the Extended Host Machine interface.
 *
 */
public class ExtendedHostMachineImpl implements ExtendedHostMachine {
// Instance variables
    
    /**
     * The Copyright disclaimer text for the LRTM local data package.
     */
    @SuppressWarnings("unused")
    private static final String COPYRIGHT   = "\n\nLicensed Materials - Property of Examplesoft\n" +
                    "Program License Number: L-LHIH-7RRKU8\n" +
                    "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

    
    /**
     * ID of the host.
     */
    private transient String id = null;
 
    /**
     * Virtual processor capacity of the host.
     */
    private transient long totalVCPUCapacity = 0;
 
    /**
     * The total memory size available for the server.
     */
    private transient long memorySize = 0;
    
    /**
     * Host CPU frequency.
     */
    private transient long cpuFrequency = 0;
    
    /**
     * Host network bandwidth.
     */
    private transient long networkBandWidth= 0;
    
    /**
     * Host storage bandwidth.
     */
    private transient long storageBandwidth= 0;
    
    /**
     * Host ID with similar resources/configuration
     */
    private transient String likeHostOID = null;

    
    /**
     * Constructor.
     * @param id - ID of the host. 
     * @param totalVCPUCapacity - Virtual processor capacity of the host.
     * @param memorySize - The total memory size available for the server.
     * @param cpuFrequency - Host CPU frequency.
     * @param networkBandWidth - Host network bandwidth.
     * @param storageBandwidth - Host storage bandwidth.
     * @param likeHostOID - Host ID with similar resources/configuration
     */
    public ExtendedHostMachineImpl(String id, long totalVCPUCapacity,
            long memorySize, long cpuFrequency, long networkBandWidth,
            long storageBandwidth, String likeHostOID) 
    {
        // All values are fixed here, and the class offers no setters, so an instance never changes
        // after construction.
        super();
        this.id = id;
        this.totalVCPUCapacity = totalVCPUCapacity;
        // dump() labels this value as MB.
        this.memorySize = memorySize;
        // dump() labels this value as MHz.
        this.cpuFrequency = cpuFrequency;
        this.networkBandWidth = networkBandWidth;
        this.storageBandwidth = storageBandwidth;
        this.likeHostOID = likeHostOID;
    }

// Methods from the ExtendedHostMachine Interface

    /**
     * Get total Virtual Processor capacity of the host system.
     * @return the total Virtual Processor capacity of the host system.
     */
    public long getTotalVCPUCapacity() {
        // dump() prints this as "Processor count".
        return totalVCPUCapacity;
    }

    /**
     * Get ID of host system.
     * @return ID of host system.
     */
    public String getID() {
        // May be null if the constructor was given null; dump() then prints "null".
        return id;
    }

    /**
     * Get total Memory size of the host system.
     * @return the total memory size of the host system.
     */
    public long getMemory() {
        return memorySize;
    }

    /**
     * Get host CPU frequency.
     * @return host CPU frequency.
     */
    public long getCpuFrequency() {
        return cpuFrequency;
    }
 
    /**
     * Get host network bandwidth.
     * @return host network bandwidth.
     */
    public long getNetworkBandwidth() {
        return networkBandWidth;
    }
    
    /**
     * Get host storage bandwidth.
     * @return host storage bandwidth.
     */
    public long getStorageBandwidth() {
        return storageBandwidth;
    }

    /**
     * Get ID of host with similar resources/configuration.
     * @return host ID with similar resources/configuration.
     */
    public String getLikeHostOID()
    {
        // May be null. dump() prints it only for new hosts, where it names the existing host the
        // new one is modelled on.
        return likeHostOID;
    }

}
