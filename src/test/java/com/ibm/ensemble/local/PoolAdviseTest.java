/*
 * Runs the pool on the simulator through PoolHost and follows one advise recovery from alert to
 * completion, then drives BaseCompletion directly for a partly failed recovery. The first test
 * listens on the pool's event topic, deploys a collection in ADVISE mode, injects a memory failure
 * alert on its host, takes the job id from the confirmation-pending event, accepts it through
 * AdviseManager, and waits for the VM to move, the completion code to read -1 and the pool and
 * simulator to agree. The second builds a recovery job by hand and feeds it two completions in
 * turn.
 */
package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.ensemble.local.am.recovery.AMRecoveryAction;
import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.events.advise.AdviseManager;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import net.sf.json.JSONObject;

/**
 * Advise and completion messages: a collection kept on advice; its host's failure alert opens an advise
 * request to the server, the server's confirmation runs the recovery, and its completion is handled.
 */
class PoolAdviseTest {

    /**
     * Deploy descriptor for collection db with the single system db-1; it differs from
     * PoolJobsTest's only in its ids and the quantity 2048 of the type 4 item.
     */
    private static final String OVF = "<Envelope xmlns='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:ovf='http://schemas.dmtf.org/ovf/envelope/1'"
        + " xmlns:rasd='http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData'>"
        + "<VirtualSystemCollection ovf:id='db'><VirtualSystem ovf:id='db-1'><VirtualHardwareSection>"
        + "<Item><rasd:ResourceType>3</rasd:ResourceType><rasd:VirtualQuantity>1</rasd:VirtualQuantity>"
        + "<rasd:Reservation>500</rasd:Reservation><rasd:Weight>1000</rasd:Weight></Item>"
        + "<Item><rasd:ResourceType>4</rasd:ResourceType><rasd:VirtualQuantity>2048</rasd:VirtualQuantity>"
        + "<rasd:Weight>1000</rasd:Weight></Item>"
        + "</VirtualHardwareSection></VirtualSystem></VirtualSystemCollection></Envelope>";

    @Test
    void adviseIsConfirmedAndTheRecoveryCompletes() throws Exception {
        String poolId = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles().get("pool-two-hosts")
                .getEnsembleId();
        // the server's side of the pool's events
        List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();
        // Each event's "event" property is parsed as JSON and collected in a copy-on-write list,
        // so await can iterate over it while the handler adds events.
        Hashtable<String, Object> topic = new Hashtable<String, Object>();
        topic.put(EventConstants.EVENT_TOPIC, "com/ibm/ensemble/local/events");
        PoolHost.HOST.getContext().registerService(EventHandler.class.getName(), (EventHandler) (Event e) ->
                events.add(JSONObject.fromObject(e.getProperty("event"))), topic);

        EnsembleVirtualSystemController virt = PoolHost.service(EnsembleVirtualSystemController.class);
        // Deployed with availability management on and in ADVISE mode, so the recovery below has
        // to wait for the confirmation the test gives.
        virt.executePlan(virt.computeDeployPlan(poolId, OVF, VirtualSystemCollection.AVAILABILITY_MANAGEMENT_ON,
                VirtualSystemCollection.ADVISE, null), 1L, new CustomizationCollection(new Capability(), new Properties()), null);
        // The one VM of the pool and the host it sits on, from the simulator's placement map.
        Map.Entry<String, String> vm = Cloud.getInstance().getPlacement(poolId).entrySet().iterator().next();

        long deadline = System.currentTimeMillis() + 45000;
        // Waits up to 45 s for the AvailabilityManager subscriber so the alert below has a
        // listener; past the deadline the test goes on anyway.
        while (DirectorIEventListener.getFilterSubscribers().get("AvailabilityManager") == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // Reset here so that a -1 read later can only come from this recovery's completion.
        BaseCompletion.setJUnitCompletionCode(BaseCompletion.NOT_SET);
        Cloud.getInstance().injectHPFA(poolId, vm.getValue(), Set.of("event.memory.pfa"), "evacuate", 0, 60000);
        await(events, "recoveryStarted");
        JSONObject pending = await(events, "confirmationPending");
        // The job id is read from details.jobIDEventDetail of the pending event and names the job
        // the confirmation answers.
        long jobId = Long.parseLong(pending.getJSONObject("details").getString("jobIDEventDetail"));

        // the administrator accepts the advice at the server's console
        AdviseManager.getInstance().handleAdviseRequest(jobId, IJob.ConfirmationIdProperty.PROCESS_REQUEST.toString());

        await(events, "confirmationAccepted");
        deadline = System.currentTimeMillis() + 60000;
        // Polls every 200 ms, up to 60 s, until the VM's host differs from the one it had before
        // the alert.
        while (vm.getValue().equals(Cloud.getInstance().getPlacement(poolId).get(vm.getKey()))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertNotEquals(vm.getValue(), Cloud.getInstance().getPlacement(poolId).get(vm.getKey()));
        // the recovery's completion is handled as a success, and the pool has recorded the move
        deadline = System.currentTimeMillis() + 30000;
        // Both must hold at the same time, completion code -1 and agreement with the simulator,
        // within 30 s.
        while ((BaseCompletion.getJUnitCompletionCode() != -1 || !Cloud.compareEnvs())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals(-1, BaseCompletion.getJUnitCompletionCode());
        assertTrue(Cloud.compareEnvs());
    }

    @Test
    void failedRecoveryStepLeavesTheJobOpenToItsNextCompletion() throws Exception {
        // Three servers of collection vsc are registered as started, but only vs1 and vs2 get
        // completions.
        AMRecoveryAction recovery = new AMRecoveryAction();
        for (String vs : new String[] {"vs1", "vs2", "vs3"}) {
            recovery.addAutomateVirtualServer(vs, AMRecoveryAction.STARTED, "vsc");
        }
        JobImpl job = new JobImpl("recovery");
        job.setProperty(IJob.Property.RECOVERY_ID, recovery);
        job.setProperty(IJob.Property.STATUS_ID, "4");
        String evacuate = IJob.ACTIONIdProperty.EVACUATE.toString();

        job.setProperty(IJob.Property.VS_ID, Set.of("vs1"));
        // vs1 completes as failed-safe first; the job must still take vs2's later OK completion
        // and mark vs2 successful.
        BaseCompletion.processCompletion(job, new PlanExecutionResult(null, "vs1", TaskStatus.COMPLETED_FAILED_SAFE, null), evacuate);
        job.setProperty(IJob.Property.VS_ID, Set.of("vs2"));
        BaseCompletion.processCompletion(job, new PlanExecutionResult(null, "vs2", TaskStatus.COMPLETED_OK, null), evacuate);

        assertEquals(AMRecoveryAction.SUCCESSFUL, recovery.getStatus("vs2"));
    }

    /**
     * Scans all collected events every 100 ms, up to 60 s, and returns the first whose
     * ConditionValue matches; events are never removed, so a later call can match an older event,
     * and a timeout fails with the full list.
     */
    private static JSONObject await(List<JSONObject> events, String condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            for (JSONObject e : events) {
                if (condition.equals(e.optString("ConditionValue"))) {
                    return e;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + condition + " event in " + events);
    }
}
