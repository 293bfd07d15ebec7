package com.ibm.wsspi.xd.agent.runtime.plans;

/**
 * Supplies the agent's runtime plan as three nine-entry string arrays whose positions line up: a
 * service name, the class that implements it, and an optional configuration class. Each getter
 * builds a fresh array on every call, so a caller that changes one cannot alter what later calls
 * return.
 */
public class AgentPlan extends BaseRuntimePlan {

    /* (non-Javadoc)
     * @see com.ibm.wsspi.xd.agent.runtime.plans.BaseRuntimePlan#getServiceNames()
     */
    @Override
    public String[] getServiceNames() {
        // Order sets the index that ties each name to its entry in the other two arrays; inserting
        // or removing one here without the same change there shifts every later pairing.
        return new String[]{
            "SonAgentService",
            "SecurityService",
            "ServicesContainer",
            "HttpService",
            "HttpOutBoundService",
            "NodeManagerService",
            "FileService",
            "ProcessService",
            "RemoteProcessService"
        };
    }

    /* (non-Javadoc)
     * @see com.ibm.wsspi.xd.agent.runtime.plans.BaseRuntimePlan#getServiceClassNames()
     */
    @Override
    public String[] getServiceClassNames() {
        // Index 2, ServicesContainer, maps to ServicesComponentImpl and index 3, HttpService, to
        // HttpInboundComponentImpl, so names and class names need not match.
        return new String[]{
            "com.ibm.son.agent.SonAgentServiceImpl",
            "com.ibm.ws.xd.agent.security.runtime.SecurityService",
            "com.ibm.ws.xd.agent.httpservice.runtime.component.ServicesComponentImpl",
            "com.ibm.ws.xd.agent.httpservice.runtime.component.HttpInboundComponentImpl",
            "com.ibm.ws.xd.agent.httpservice.runtime.component.HttpOutboundComponentImpl",
            "com.ibm.ws.xd.agent.node.NodeManagerServiceImpl",
            "com.ibm.ws.xd.agent.fileservice.FileServiceImpl",
            "com.ibm.ws.xd.agent.process.ProcessServiceComponentImpl",
            "com.ibm.ws.xd.agent.remoteprocess.RemoteProcessServiceComponentImpl"
        };
    }

    /* (non-Javadoc)
     * @see com.ibm.wsspi.xd.agent.runtime.plans.BaseRuntimePlan#getServiceConfigManager()
     */
    @Override
    public String[] getServiceConfigManager() {
        // Only indices 2 and 3 name a configuration class, the same one for both; null marks the
        // other seven services as having none.
        return new String[] { null, null, "com.ibm.ws.xd.agent.httpservice.config.XDAgentHttpServiceConfig", 
                   "com.ibm.ws.xd.agent.httpservice.config.XDAgentHttpServiceConfig",null, null, null, null,null };
    }

}
