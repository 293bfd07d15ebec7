// Stand-in for the systems-management server's side of the simulated cloud: a predictive failure
// alert injected into the simulator becomes the server's events (one per alert key, built from the
// plug-in's event definition of that key) on the event router; a user request on managed systems
// is carried out through the plug-in's member controller.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.CloudSimulator.HPFA;
import com.ibm.CloudSimulator.IRequestHandler;
import com.ibm.CloudSimulator.UserRequest;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinition;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinitionUtils;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

/** Hands the simulator's alerts and user requests to the server and the plug-in. */
public class CloudRequests implements IRequestHandler {
    private final EventRouter eventRouter;
    private final BundleContext context;

    public CloudRequests(EventRouter eventRouter, BundleContext context) {
        this.eventRouter = eventRouter;
        this.context = context;
    }

    /** An event of the server about a managed system. */
    static final class HostEvent implements IEvent {
        private static final long serialVersionUID = 1L;
        private final long meId;
        private String componentType;
        private String conditionType;
        private String conditionValue;
        private final List<IEventDetail> details = new ArrayList<IEventDetail>();

        HostEvent(long meId) { this.meId = meId; }

        public long getMEID() { return meId; }
        public String getComponentType() { return componentType; }
        public String getConditionType() { return conditionType; }
        public String getConditionValue() { return conditionValue; }
        public List<IEventDetail> getDetails() { return details; }
    }

    /** Routes, for each key of the alert, an event with the values its definition names. */
    @Override
    public void handleAmRequest(HPFA alert) {
        for (String key : alert.getKeySet()) {
            AMIEventDefinition definition = AMIEventDefinitionUtils.getEventDefinition(key);
            if (definition == null) {
                continue;
            }
            HostEvent event = new HostEvent(Long.parseLong(alert.getHostId()));
            String[] kv = definition.getKeyValueArray();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                final String name = kv[i];
                final String value = kv[i + 1];
                if ("ComponentType".equals(name)) {
                    event.componentType = value;
                } else if ("ConditionType".equals(name)) {
                    event.conditionType = value;
                } else if ("ConditionValue".equals(name)) {
                    event.conditionValue = value;
                } else {
                    event.details.add(new Detail(name, value));
                }
            }
            eventRouter.route(event);
        }
    }

    /** A text detail of an event. */
    static final class Detail implements IEventDetail, java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String id;
        private final String data;

        Detail(String id, String data) {
            this.id = id;
            this.data = data;
        }

        public String getID() { return id; }
        public Object getData() { return data; }
        public int getDataType() { return 1; }
    }

    /** Puts the systems in or out of maintenance mode ("ENTER_MAINTENANCE_MODE", "EXIT_MAINTENANCE_MODE"). */
    @Override
    public void handleUserRequest(UserRequest request) {
        ServiceTracker tracker = new ServiceTracker(context, EnsembleMemberController.class.getName(), null);
        tracker.open();
        try {
            EnsembleMemberController members = (EnsembleMemberController) tracker.waitForService(30000);
            for (String oid : request.getOidSet()) {
                if ("ENTER_MAINTENANCE_MODE".equals(request.getAction())) {
                    members.enterMaintenanceMode(Long.parseLong(oid), null);
                } else if ("EXIT_MAINTENANCE_MODE".equals(request.getAction())) {
                    members.exitMaintenanceMode(Long.parseLong(oid), null);
                } else {
                    throw new IllegalArgumentException("Unknown user request " + request.getAction());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("User request " + request.getAction() + " failed", e);
        } finally {
            tracker.close();
        }
    }
}
