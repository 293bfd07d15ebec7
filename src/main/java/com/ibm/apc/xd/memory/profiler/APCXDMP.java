package com.ibm.apc.xd.memory.profiler;

/**
 * Memory figures per instance and node; the visitor treats an instance size of zero or below as no
 * data.
 */
public interface APCXDMP {

    /** Unhook / deregister */
    void unhook();

    /**
     * @return whether any valid instance sizes were obtained
     */
    boolean gotAnyValidInstSizes();

    /**
     * @return   the InstSize of the instance with the name instanceName
     */
    long getInstSize(String instanceName);

    /**
     * @param nodeName
     * @return the NodeFreeMem of the node with the name nodeName
     */
    long getNodeFreeMem(String nodeName);

    public abstract void addNodeExceededCallback(APCXDMPNodeExceeded nodeExceededCallback) ;

    public abstract void removeNodeExceededCallback(APCXDMPNodeExceeded nodeExceededCallback);

    /** The size of an instance that is stopped now, from its samples while it ran; -1 if unknown. */
    long getInstSizeIfStopped(String instanceName);

    /** The identifier of this profiler (one per map manager). */
    String getThingIdentifier();

}
