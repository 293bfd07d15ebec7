// Stand-in for the XD agent's runtime information (com.ibm.ws.xd.agent.runtime), which cannot be had:
// whether the agent runs on its own (system property xd.agent.standalone) rather than inside a server.
package com.ibm.ws.xd.agent.runtime;

public class RuntimeInfo {
    private static final RuntimeInfo instance = new RuntimeInfo();
    private final boolean standAlone = Boolean.getBoolean("xd.agent.standalone");

    public static RuntimeInfo instance() {
        return instance;
    }

    public boolean isStandAlone() {
        return standAlone;
    }
}
