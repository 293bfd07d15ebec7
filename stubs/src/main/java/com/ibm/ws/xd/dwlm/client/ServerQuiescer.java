// Stand-in for the dynamic workload manager's server quiescer (com.ibm.ws.xd.dwlm.client), which cannot be
// had: marks this server as quiescing, so no new requests are routed to it while in-flight ones finish.
package com.ibm.ws.xd.dwlm.client;

public class ServerQuiescer {
    private static volatile boolean quiescing;

    public static void quiesceSelf() {
        quiescing = true;
    }

    public static boolean isQuiescing() {
        return quiescing;
    }
}
