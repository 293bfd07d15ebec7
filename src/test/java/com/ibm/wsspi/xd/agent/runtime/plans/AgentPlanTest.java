/*
 * Checks the agent runtime plan's three parallel arrays, which hold nine service names, their
 * implementing classes and their config manager class names, all indexed alike. Only indexes 2 and
 * 3 are expected to name the agent HTTP service config manager, and every other entry is null.
 */
package com.ibm.wsspi.xd.agent.runtime.plans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AgentPlanTest {

    @Test
    void plansNineServicesWithTheirClassesAndConfigManagers() {
        // Typed as the base plan, so the arrays are read through the base class's getters.
        BaseRuntimePlan plan = new AgentPlan();
        String[] names = plan.getServiceNames();
        String[] classes = plan.getServiceClassNames();
        String[] configs = plan.getServiceConfigManager();
        assertEquals(9, names.length);
        assertEquals(names.length, classes.length);
        assertEquals(names.length, configs.length);
        assertEquals("SonAgentService", names[0]);
        assertEquals("com.ibm.son.agent.SonAgentServiceImpl", classes[0]);
        assertEquals("HttpService", names[3]);
        assertEquals("com.ibm.ws.xd.agent.httpservice.runtime.component.HttpInboundComponentImpl", classes[3]);
        String http = "com.ibm.ws.xd.agent.httpservice.config.XDAgentHttpServiceConfig";
        assertArrayEquals(new String[] {null, null, http, http, null, null, null, null, null}, configs);
    }
}
