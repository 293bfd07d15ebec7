package com.ibm.usmi.kernel.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The server with the pool manager on the simulated cloud runs an environment file's script at its
 * console: a malformed OVF's deploy fails and leaves nothing behind that stops a later removal of a
 * host; a host goes into maintenance mode (its virtual system moves away) and back; a host failure
 * restarts its virtual system on the other host. Pool and simulator agree after each step.
 */
class ServerHostScriptTest {

    @Test
    void scriptRunsAtTheConsoleAndPoolAndSimulatorAgreeAfterEachStep() throws Exception {
        ServerHost host = new ServerHost();
        host.start(new File("target/felix-script-cache"), true);
        try {
            List<String> steps = host.runEnvironment(new File("src/test/resources/com/ibm/usmi/kernel/host/script.xml"),
                    System.out);

            assertEquals(5, steps.size());
            for (String step : steps) {
                assertTrue(step.endsWith("the pools' data and the simulated cloud agree: true"), step);
            }
            assertTrue(steps.get(0).startsWith("step 1 DEPLOY: failed") && steps.get(0).contains("OVFParseException"),
                    steps.get(0));
            assertTrue(steps.get(1).contains("ENTER_MAINTENANCE_MODE [") && steps.get(1).contains("completed; host h1 state 2; v1 on h2"),
                    steps.get(1));
            assertTrue(steps.get(2).contains("completed; host h1 state 8;"), steps.get(2));
            assertTrue(steps.get(3).contains("event.host.failure on [h2]") && steps.get(3).contains(": completed;")
                    && steps.get(3).endsWith("v1 on h1; the pools' data and the simulated cloud agree: true"), steps.get(3));
            assertTrue(steps.get(4).startsWith("step 5 REMOVE_HOST: host h1 removed, completed"), steps.get(4));
        } finally {
            host.stop();
        }
    }
}
