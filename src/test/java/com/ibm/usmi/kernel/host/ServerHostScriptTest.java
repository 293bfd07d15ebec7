package com.ibm.usmi.kernel.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The server with the pool manager on the simulated cloud runs an environment file's script at its
 * console: a Power pool is made; a malformed OVF's deploy fails and leaves nothing behind that stops a
 * later removal of a host; a deployed virtual system is relocated; a host goes into maintenance mode
 * (its virtual system moves away) and back; a host failure restarts its virtual system on the other
 * host; an urgent evacuation of two hosts at once moves all their virtual systems to the third host,
 * none to the other failing host. Pool and simulator agree after each step (a virtual system of 1000 MHz
 * keeps its 1000 MHz).
 */
class ServerHostScriptTest {

    @Test
    void scriptRunsAtTheConsoleAndPoolAndSimulatorAgreeAfterEachStep() throws Exception {
        ServerHost host = new ServerHost();
        host.start(new File("target/felix-script-cache"), true);
        try {
            List<String> steps = host.runEnvironment(new File("src/test/resources/com/ibm/usmi/kernel/host/script.xml"),
                    System.out);

            assertEquals(9, steps.size());
            for (String step : steps) {
                assertTrue(step.endsWith("the pools' data and the simulated cloud agree: true"), step);
            }
            assertTrue(steps.get(0).startsWith("step 1 CREATE_ENSEMBLE: pool power ("), steps.get(0));
            assertTrue(steps.get(1).startsWith("step 2 DEPLOY: failed") && steps.get(1).contains("OVFParseException"),
                    steps.get(1));
            assertTrue(steps.get(2).contains("deployed: [web-1 on h") && steps.get(2).contains("], completed;"), steps.get(2));
            assertTrue(steps.get(3).startsWith("step 4 EVAC: web-1 relocated, completed; web-1 on h"), steps.get(3));
            assertTrue(steps.get(4).contains("ENTER_MAINTENANCE_MODE [") && steps.get(4).contains("completed; host h1 state 2;")
                    && steps.get(4).contains("v1 on h2"), steps.get(4));
            assertTrue(steps.get(5).contains("completed; host h1 state 8;"), steps.get(5));
            assertTrue(steps.get(6).contains("event.host.failure on [h2]") && steps.get(6).contains(": completed;")
                    && steps.get(6).contains("v1 on h1"), steps.get(6));
            assertTrue(steps.get(7).startsWith("step 8 REMOVE_HOST: host h1 removed, completed"), steps.get(7));
            assertTrue(steps.get(8).contains("host t1 state 2, host t2 state 2; mail-1 on t3, mail-2 on t3, news-1 on t3;"),
                    steps.get(8));
        } finally {
            host.stop();
        }
    }
}
