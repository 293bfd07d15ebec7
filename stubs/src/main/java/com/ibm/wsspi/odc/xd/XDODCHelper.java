// Stand-in for the application server's extended ODC types (com.ibm.wsspi.odc.xd), which cannot be had:
// the node types and property keys of the stand-in cell's ODC tree.
package com.ibm.wsspi.odc.xd;

import com.ibm.wsspi.odc.ODCEventType;

/**
 * One shared instance whose fields are distinct ODCEventType objects, each giving its name from
 * getName() and toString(). Without an equals override, types match only by identity, so lookups
 * must use these same fields.
 */
public class XDODCHelper {
    private static final XDODCHelper instance = new XDODCHelper();

    public final ODCEventType cell = type("cell");
    public final ODCEventType node = type("node");
    public final ODCEventType nodeSpeed = type("nodeSpeed");
    public final ODCEventType nodeMemory = type("nodeMemory");
    public final ODCEventType nodeCPUs = type("nodeCPUs");
    public final ODCEventType nodePlatform = type("nodePlatform");
    public final ODCEventType nodeBackgroundCPU = type("nodeBackgroundCPU");
    public final ODCEventType cluster = type("cluster");
    public final ODCEventType clusterType = type("clusterType");
    public final ODCEventType server = type("server");
    public final ODCEventType serverState = type("serverState");
    public final ODCEventType webModule = type("webModule");
    public final ODCEventType txcls = type("txcls");
    public final ODCEventType svccls = type("svccls");
    public final ODCEventType svcgoal = type("svcgoal");
    public final ODCEventType svcgoalImportance = type("svcgoalImportance");

    public static XDODCHelper getXdInstance() {
        return instance;
    }

    private static ODCEventType type(final String name) {
        return new ODCEventType() {
            public String getName() {
                return name;
            }

            public String toString() {
                return name;
            }
        };
    }
}
