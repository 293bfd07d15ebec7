// Stand-in for the XD container state sensor factory (com.ibm.ws.xd.container.state), which cannot be had:
// one sensor serves every server of the cell.
package com.ibm.ws.xd.container.state;

import com.ibm.ws.xd.admin.utils.ServerKey;

public class StateSensorFactory {
    private static final StateSensor sensor = new StateSensor();

    public static StateSensor getStateSensor(ServerKey key) {
        return sensor;
    }
}
