// Stand-in for the systems-management server's console, driven by the script of an environment file:
// each test step is a user's action at the console, made through the pool manager's services (pools,
// members, the virtual-system controller and its evacuation) with a job activation of its own;
// maintenance mode goes through the simulated cloud's user requests and urgent evacuation through its
// host alerts. After each step it tells whether the pool's data and the simulated cloud agree.
package com.ibm.usmi.kernel.host;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.director.im.common.customization.CustomizationCollection;
import com.ibm.director.vsm.common.capabilities.Capability;
import com.ibm.ensemble.common.context.DeployContext;
import com.ibm.ensemble.local.EnsembleController;
import com.ibm.ensemble.local.am.definitions.AMIEventConstants;
import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.EnvironmentSetting;
import com.ibm.ensemble.test.env.HostSetting;
import com.ibm.ensemble.test.env.ScriptSetting;
import com.ibm.ensemble.test.env.TestStepSetting;
import com.ibm.ensemble.test.env.util.PoolDMManager;

/**
 * Runs a script step by step. A collection is deployed from the OVF named after it ({@code <name>.ovf}
 * in the folder given), with availability management on and automated recovery. An evacuation of hosts
 * puts them into maintenance mode (ExecuteNotCancel true) or takes them out of it (false); one of
 * virtual systems relocates them. An urgent evacuation alerts each host named: a predicted failure
 * (recovered by live migration) or, without LiveMigrate, a host failure (recovered by remote restart);
 * the host fails in the simulator {@link #TIME_TO_FAILURE} ms after the alert.
 */
public class ScriptConsole {
    /** How long the asynchronous part of a step (a user request, a recovery) may take. */
    static final long STEP_WAIT = 60000;
    /** How long after its alert an alerted host fails in the simulated cloud. */
    static final long TIME_TO_FAILURE = 60000;
    /** The event definitions of the pool manager that a predicted failure or a host failure raise. */
    private static final String PREDICTED_FAILURE = "event.memory.pfa";
    private static final String PREDICTED_FAILURE_POWER = "event.asm.fw_code";
    private static final String HOST_FAILURE = "event.host.failure";

    private final ServerHost host;
    private final PoolDMManager dm;
    private final File ovfFolder;
    private final EnsembleController pools;
    private final EnsembleMemberController members;
    private final EnsembleVirtualSystemController virt;
    /** The collections deployed, by pool and the name the script gives them. */
    private final Map<String, Long> deployed = new HashMap<String, Long>();

    public ScriptConsole(ServerHost host, PoolDMManager dm, File ovfFolder) throws InterruptedException {
        this.host = host;
        this.dm = dm;
        this.ovfFolder = ovfFolder;
        pools = host.service(EnsembleController.class);
        members = host.service(EnsembleMemberController.class);
        virt = host.service(EnsembleVirtualSystemController.class);
    }

    /** Runs the steps in order, printing each one's result; @return the lines printed */
    public List<String> run(ScriptSetting script, PrintStream out) throws Exception {
        List<String> lines = new ArrayList<String>();
        int n = 0;
        for (TestStepSetting step : script.getTestSteps()) {
            String result;
            try {
                result = run(step);
            } catch (Exception e) {
                result = "failed: " + e;
            }
            String line = "step " + (++n) + " " + step.getStepType() + ": " + result
                    + "; the pools' data and the simulated cloud agree: " + agree();
            out.println(line);
            lines.add(line);
        }
        return lines;
    }

    private String run(TestStepSetting step) throws Exception {
        switch (step.getStepType()) {
            case CREATE_ENSEMBLE: {
                EnvironmentSetting env = new EnvironmentSetting();
                env.addEnsemble(step.getEnsembleSetting());
                EnsembleSetting made = dm.initializeFromEnv(env).getEnsembles().values().iterator().next();
                return "pool " + made.getEnsembleName() + " (" + made.getEnsembleId() + ") with " + describe(made);
            }
            case REMOVE_ENSEMBLE:
                dm.removeEnsemble(pool(step));
                return "pool " + step.getEnsembleName() + " removed";
            case CREATE_HOST:
                return "host " + step.getHostSetting().getHostName() + " ("
                        + dm.createHost(pool(step), step.getHostSetting()) + ") added";
            case REMOVE_HOST: {
                String pool = pool(step);
                long oid = host(pool, step.getHostName());
                JobScheduler.Activation activation = host.jobScheduler.activation("Remove " + step.getHostName());
                members.removeMember(oid, activation);
                // a host that has left the pool leaves the simulated pool too
                boolean removed = members.getMember(oid) == null && Cloud.getInstance().removeHost(pool, Long.toString(oid));
                return "host " + step.getHostName() + (removed ? " removed, " : " kept, ") + status(activation);
            }
            case DEPLOY:
                return deploy(step);
            case REMOVE_VSC: {
                String pool = pool(step);
                long vscId = collection(pool, step.getVscName());
                JobScheduler.Activation activation = host.jobScheduler.activation("Remove " + step.getVscName());
                if (!step.isExecute()) {
                    members.cancelPlan(virt.computeRemovePlan(pool, Long.toString(vscId), activation).getPlanId());
                    return "removal of " + step.getVscName() + " planned and cancelled";
                }
                virt.removeVirtualSystemCollection(pool, vscId, activation);
                return "collection " + step.getVscName() + " removed, " + status(activation);
            }
            case EVAC:
                return step.isEvacHostNotVm() ? maintenance(step) : relocate(step);
            case URGENT_EVAC:
                return alert(step);
            default:
                return "not run: the pool manager offers the console no " + step.getStepType();
        }
    }

    private String deploy(TestStepSetting step) throws Exception {
        String name = step.getVirtualSystemCollectionSetting().getVscName();
        String ovf = new String(Files.readAllBytes(new File(ovfFolder, name + ".ovf").toPath()), "UTF-8");
        JobScheduler.Activation activation = host.jobScheduler.activation("Deploy " + name);
        PlanResult plan = virt.computeDeployPlan(pool(step), ovf, VirtualSystemCollection.AVAILABILITY_MANAGEMENT_ON,
                VirtualSystemCollection.AUTOMATE, activation);
        if (plan == null || !plan.isValidPlan()) {
            if (plan != null) {
                members.cancelPlan(plan.getPlanId());
            }
            return "no valid plan to deploy " + name + " " + activation.getMessages();
        }
        if (!step.isExecute()) {
            members.cancelPlan(plan.getPlanId());
            return "deploy of " + name + " planned and cancelled";
        }
        DeployContext context = (DeployContext) plan.getPlanComputationResult().getPlan().getContext();
        if (!step.isAutoStart()) {
            // the deploy task's AutoStart=false: the plan's job is not to start the virtual systems
            ((Set<?>) context.getJobContext().getJob().getProperty(IJob.Property.INVOCATION_QUALIFIERS))
                    .remove(IJob.InvocationQualifier.AUTO_START);
        }
        String vscId = context.getVsgId();
        virt.executePlan(plan, Long.valueOf(vscId), new CustomizationCollection(new Capability(), new Properties()),
                activation);
        deployed.put(pool(step) + "/" + name, Long.valueOf(vscId));
        return "collection " + name + " (" + vscId + ") deployed: " + serversOf(Long.parseLong(vscId)) + ", "
                + status(activation);
    }

    /** Puts the hosts into maintenance mode, or takes them out, by a user request to the simulated cloud. */
    private String maintenance(TestStepSetting step) throws Exception {
        String pool = pool(step);
        Set<String> oids = new LinkedHashSet<String>();
        for (String name : step.getEvacSet()) {
            oids.add(Long.toString(host(pool, name)));
        }
        String action = (step.isExecute() ? IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE
                : IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE).toString();
        List<String> servers = new ArrayList<String>();
        for (String name : step.getEvacSet()) {
            servers.addAll(serversOn(host(pool, name)));
        }
        Cloud.getInstance().injectUserRequest(pool, oids, action, 0);
        String outcome = host.cloudRequests.awaitUserRequest(STEP_WAIT);
        return (outcome == null ? action + ": no answer in " + STEP_WAIT + " ms" : outcome) + "; " + states(pool, step)
                + whereabouts(pool, servers);
    }

    /** Relocates the virtual systems named, each by an evacuation plan of its own. */
    private String relocate(TestStepSetting step) throws Exception {
        List<String> result = new ArrayList<String>();
        for (String name : step.getEvacSet()) {
            VirtualServer vs = server(pool(step), name);
            if (vs.getOid() == null) {
                throw new IllegalStateException("virtual system " + name + " has no object id of the server");
            }
            PlanResult plan = virt.generateEvacuationPlan(vs.getOid(), PlanResult.RELOCATION);
            if (step.isExecute()) {
                JobScheduler.Activation activation = host.jobScheduler.activation("Relocate " + name);
                virt.executeEvacuation(vs.getOid(), plan.getPlanId(), activation);
                result.add(name + " relocated, " + status(activation) + whereabouts(pool(step), List.of(name)));
            } else {
                virt.cancelEvacuation(vs.getOid(), plan.getPlanId());
                result.add(name + " relocation planned and cancelled");
            }
        }
        return String.join("; ", result);
    }

    /** Alerts each host named and waits for the recoveries that the pool manager starts as server jobs. */
    private String alert(TestStepSetting step) throws Exception {
        String pool = pool(step);
        boolean power = pools.getEnsemble(pool).getType().startsWith("Power");
        String key = step.isLiveMigrate() ? (power ? PREDICTED_FAILURE_POWER : PREDICTED_FAILURE) : HOST_FAILURE;
        // the pool manager's availability manager hears the server's events once it has set itself up
        long ready = System.currentTimeMillis() + STEP_WAIT;
        while (!DirectorIEventListener.getFilterSubscribers().containsKey("AvailabilityManager")
                && System.currentTimeMillis() < ready) {
            Thread.sleep(200);
        }
        Set<Long> before = new HashSet<Long>();
        host.jobScheduler.getJobs().forEach(j -> before.add(j.getID()));
        List<String> result = new ArrayList<String>();
        List<String> servers = new ArrayList<String>();
        for (String name : step.getEvacSet()) {
            long oid = host(pool, name);
            servers.addAll(serversOn(oid));
            Set<String> keys = new HashSet<String>();
            keys.add(key);
            Cloud.getInstance().injectHPFA(pool, Long.toString(oid), keys,
                    step.isLiveMigrate() ? AMIEventConstants.EVACUATE_HOST : AMIEventConstants.REMOTE_RESTART_HOST,
                    0, TIME_TO_FAILURE);
        }
        long deadline = System.currentTimeMillis() + STEP_WAIT;
        List<JobScheduler.Job> recoveries = new ArrayList<JobScheduler.Job>();
        while (System.currentTimeMillis() < deadline && (recoveries.size() < step.getEvacSet().size() || !ended(recoveries))) {
            Thread.sleep(200);
            recoveries.clear();
            host.jobScheduler.getJobs().stream().filter(j -> !before.contains(j.getID())).forEach(recoveries::add);
        }
        for (JobScheduler.Job job : recoveries) {
            for (JobScheduler.Activation a : job.getActivations()) {
                result.add(job.getName() + ": " + state(a));
            }
        }
        // the pool puts a recovered host into maintenance mode just after its job has ended (up to 10 s)
        long settled = System.currentTimeMillis() + 10000;
        while (states(pool, step).matches(".*state 8\\b.*") && System.currentTimeMillis() < settled) {
            Thread.sleep(200);
        }
        result.add(states(pool, step));
        return key + " on " + step.getEvacSet() + ": " + String.join("; ", result) + whereabouts(pool, servers);
    }

    /** @return the state of each host of the step in the pool (8 in service, 2 in maintenance) */
    private String states(String pool, TestStepSetting step) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String name : step.getEvacSet()) {
            b.append(b.length() == 0 ? "" : ", ").append("host ").append(name).append(" state ")
                    .append(members.getMember(host(pool, name)).getState());
        }
        return b.toString();
    }

    /** @return where the virtual systems named are now */
    private String whereabouts(String pool, List<String> servers) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String name : servers) {
            VirtualServer vs = server(pool, name);
            b.append(b.length() == 0 ? "; " : ", ").append(name).append(" on ")
                    .append(vs.getMember() == null ? "no host" : vs.getMember().getName());
        }
        return b.toString();
    }

    private static boolean ended(List<JobScheduler.Job> jobs) {
        return jobs.stream().allMatch(j -> !j.getActivations().isEmpty()
                && j.getActivations().stream().allMatch(a -> a.getStatus() < 0));
    }

    /** @return how the user's action, whose call has returned, ended */
    private static String status(JobScheduler.Activation activation) {
        activation.complete();
        return state(activation);
    }

    private static String state(JobScheduler.Activation activation) {
        return activation.getStatus() == -1 ? "completed" : activation.getStatus() == -2
                ? "failed " + activation.getMessages() : "still running (status " + activation.getStatus() + ")";
    }

    /** @return the pool's hosts and virtual systems */
    private static String describe(EnsembleSetting pool) {
        StringBuilder b = new StringBuilder();
        for (HostSetting h : pool.getHosts().values()) {
            b.append(b.length() == 0 ? "" : ", ").append("host ").append(h.getHostName()).append(" (").append(h.getHostId())
                    .append(") running ").append(h.getVirtualServers().size()).append(" virtual system(s)");
        }
        return b.toString();
    }

    private String pool(TestStepSetting step) {
        for (Iterator<String> i = pools.listEnsembles(); i.hasNext();) {
            String id = i.next();
            if (pools.getEnsemble(id).getName().equals(step.getEnsembleName())) {
                return id;
            }
        }
        throw new IllegalArgumentException("no pool " + step.getEnsembleName());
    }

    private long host(String pool, String name) throws Exception {
        for (Iterator<Long> i = members.getMembers(pool); i.hasNext();) {
            long oid = i.next();
            if (members.getMember(oid).getName().equals(name)) {
                return oid;
            }
        }
        throw new IllegalArgumentException("no host " + name + " in pool " + pool);
    }

    /** @return the pool's collection of that name: a deployed one, or one of the environment file */
    private long collection(String pool, String name) throws Exception {
        for (Iterator<Long> i = virt.listVirtualSystemCollections(); i.hasNext();) {
            VirtualSystemCollection vsc = virt.getVirtualSystemCollection(i.next());
            if (vsc != null && vsc.getEnsemble() != null && pool.equals(vsc.getEnsemble().getId())
                    && (vsc.getId().equals(deployed.get(pool + "/" + name)) || name.equals(vsc.getName()))) {
                return vsc.getId();
            }
        }
        throw new IllegalArgumentException("no collection " + name + " in pool " + pool);
    }

    private VirtualServer server(String pool, String name) throws Exception {
        for (Iterator<Long> i = virt.listVirtualServers(null); i.hasNext();) {
            VirtualServer vs = virt.getVirtualServer(i.next());
            if (vs != null && pool.equals(vs.getEnsembleId()) && name.equals(vs.getName())) {
                return vs;
            }
        }
        throw new IllegalArgumentException("no virtual system " + name + " in pool " + pool);
    }

    /** @return the names of the virtual systems on the host */
    private List<String> serversOn(long hostOid) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Iterator<Long> i = virt.listVirtualServers(null); i.hasNext();) {
            VirtualServer vs = virt.getVirtualServer(i.next());
            if (vs != null && vs.getMember() != null && vs.getMember().getId() == hostOid) {
                names.add(vs.getName());
            }
        }
        return names;
    }

    /** @return the names of the collection's virtual systems, with their hosts */
    private List<String> serversOf(long vscId) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Iterator<Long> i = virt.listVirtualServers(null); i.hasNext();) {
            VirtualServer vs = virt.getVirtualServer(i.next());
            if (vs != null && vs.getVsc() != null && vs.getVsc().getId() == vscId) {
                names.add(vs.getName() + " on " + (vs.getMember() == null ? "no host" : vs.getMember().getName()));
            }
        }
        return names;
    }

    /** @return whether the pools' data and the simulated cloud agree, once the pool has recorded the step (up to 10 s) */
    private static boolean agree() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!Cloud.compareEnvs()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(500);
        }
        return true;
    }
}
