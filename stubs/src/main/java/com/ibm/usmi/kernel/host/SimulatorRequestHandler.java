// Stand-in for the systems-management server's hardware monitoring: turns the simulator's injected host alerts into server events.
package com.ibm.usmi.kernel.host;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.CloudSimulator.HPFA;
import com.ibm.CloudSimulator.IRequestHandler;
import com.ibm.CloudSimulator.UserRequest;

/**
 * A host alert's keys are "name:value" pairs: ComponentType, ConditionType and ConditionValue make
 * the event's condition, every other key an event detail. The event is on the host's managed element
 * (its object id is the host id) and goes out through the event router.
 */
public class SimulatorRequestHandler implements IRequestHandler {

    private static final String CLASS = SimulatorRequestHandler.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS);

    private final EventRouter router;

    public SimulatorRequestHandler(EventRouter router) {
        this.router = router;
    }

    public void handleAmRequest(HPFA alert) {
        String component = null;
        String conditionType = null;
        String conditionValue = null;
        java.util.Map<String, String> details = new java.util.LinkedHashMap<String, String>();
        for (String key : alert.getKeySet()) {
            int colon = key.indexOf(':');
            String name = colon < 0 ? key : key.substring(0, colon);
            String value = colon < 0 ? "" : key.substring(colon + 1);
            if (name.equals("ComponentType")) {
                component = value;
            } else if (name.equals("ConditionType")) {
                conditionType = value;
            } else if (name.equals("ConditionValue")) {
                conditionValue = value;
            } else {
                details.put(name, value);
            }
        }
        ServerEvent event = new ServerEvent(Long.parseLong(alert.getHostId()), component, conditionType, conditionValue);
        for (java.util.Map.Entry<String, String> d : details.entrySet()) {
            event.addDetail(d.getKey(), d.getValue());
        }
        router.route(event);
    }

    public void handleUserRequest(UserRequest userRequest) {
        LOGGER.log(Level.WARNING, CLASS + ".handleUserRequest() the server takes no user requests from the simulator");
    }
}
