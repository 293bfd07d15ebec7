// Stand-in for the virtual appliance detection of the XD agent (com.ibm.ws.xd.agent.hypervisor), which cannot be
// had: whether this process runs on a dispensed virtual appliance (system property wca.dispensed).
package com.ibm.ws.xd.agent.hypervisor;

public class WCA {
    public static boolean dispensed() {
        return Boolean.getBoolean("wca.dispensed");
    }
}
