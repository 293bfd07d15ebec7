// Stand-in for the systems-management server's side of the simulated cloud: a predictive failure
// alert injected into the simulator becomes the server's events (one per alert key, built from the
// plug-in's event definition of that key) on the event router; a user request on managed systems
// is carried out through the plug-in's controllers as the console's action.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ibm.CloudSimulator.HPFA;
import com.ibm.CloudSimulator.IRequestHandler;
import com.ibm.CloudSimulator.UserRequest;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinition;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinitionUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

/** Hands the simulator's alerts and user requests to the server and the plug-in. */
public class CloudRequests implements IRequestHandler {
    /** The server whose event router, job scheduler and plug-in's services the requests go to. */
    private final ServerHost host;
    /** How each user request ended, in the order they were handled. */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();

    public CloudRequests(ServerHost host) {
        this.host = host;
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
            host.eventRouter.route(event);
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

    /**
     * Puts the systems into maintenance mode (action ENTER_MAINTENANCE_MODE: the virtual-system controller
     * evacuates them for maintenance) or takes them out of it (EXIT_MAINTENACE_MODE: the member controller),
     * as the console's action with an activation of its own.
     */
    @Override
    public void handleUserRequest(UserRequest request) {
        JobScheduler.Activation activation = host.jobScheduler.activation(request.getAction());
        String outcome;
        try {
            Set<Long> oids = new LinkedHashSet<Long>();
            for (String oid : request.getOidSet()) {
                oids.add(Long.valueOf(oid));
            }
            if (IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString().equals(request.getAction())) {
                EnsembleVirtualSystemController virt = host.service(EnsembleVirtualSystemController.class);
                PlanResult plan = virt.generateEvacuationPlan(oids, PlanResult.ENTER_MAINTENANCE);
                virt.executeEvacuation(oids, plan.getPlanId(), activation);
            } else if (IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE.toString().equals(request.getAction())) {
                EnsembleMemberController members = host.service(EnsembleMemberController.class);
                for (Long oid : oids) {
                    members.exitMaintenanceMode(oid, activation);
                }
            } else {
                throw new IllegalArgumentException("Unknown user request " + request.getAction());
            }
            activation.complete();
            outcome = activation.getStatus() == -1 ? "completed" : "failed " + activation.getMessages();
        } catch (Exception e) {
            outcome = "failed: " + e + " " + activation.getMessages();
        }
        outcomes.add(request.getAction() + " " + request.getOidSet() + ": " + outcome);
    }

    /** @return how the next user request ended, waiting for it up to the time given; null if it has not */
    public String awaitUserRequest(long millis) throws InterruptedException {
        return outcomes.poll(millis, TimeUnit.MILLISECONDS);
    }
}
