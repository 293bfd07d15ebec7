package com.ibm.wsspi.xd.agent.runtime.plans;

/**
 * A runtime plan names the services that the agent runtime starts. The three arrays run in
 * parallel: index i of each describes the same service (its name, the class that implements it
 * and the class of its configuration manager, null when it has none).
 */
public abstract class BaseRuntimePlan {

    /**
     * @return the names of the services, in start order
     */
    public abstract String[] getServiceNames();

    /**
     * @return the implementation class name of each service named by getServiceNames
     */
    public abstract String[] getServiceClassNames();

    /**
     * @return the configuration manager class name of each service, or null for none
     */
    public abstract String[] getServiceConfigManager();
}
