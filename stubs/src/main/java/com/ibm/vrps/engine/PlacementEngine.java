// Stand-in for the outside placement engine behind the pool manager's placement service: computes
// deploy, remove and evacuation plans on a pool's hosts (first fit on memory, less the hypervisor's
// share, and CPU, honouring the advisors' frozen-host and may-not-locate advice, and placing nothing on
// a host out of service or being evacuated, when planned or when run; an evacuation moves live, or
// restarts where the method is remote restart; a deploy's virtual systems start unless asked not to)
// and executes them step by step through the
// registered handlers and the south-bound service. It also keeps the collections registered for
// deployment. The domain services (advisors, handlers) are the classes named, comma separated, in
// the pool's service configuration under "Domains", and the south-bound service.
package com.ibm.vrps.engine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.avsm.planning.iface.Context;
import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.iface.UnplacedVeViolation;
import com.ibm.avsm.planning.operation.common.iface.CreateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RelocateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RemoveVEOperation;
import com.ibm.avsm.planning.operation.common.iface.VEOperation;
import com.ibm.ensemble.common.context.DeployContext;
import com.ibm.ensemble.common.control.services.Configuration;
import com.ibm.ensemble.common.control.services.RegisteredDomainService;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.InvalidInputSetException;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.exceptions.InvalidTaskIdException;
import com.ibm.ensemble.common.exceptions.InvalidVscIdException;
import com.ibm.ensemble.common.exceptions.OVFParseException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;
import com.ibm.ensemble.common.handler.RegisteredHandler;
import com.ibm.ensemble.common.handler.StepInfo;
import com.ibm.ensemble.common.handler.StepStatus;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.IVSCRepositoryService;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;
import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.PhysicalEntity;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.Placement;
import com.ibm.vrps.iface.RegisteredAdvisor;
import com.ibm.vrps.iface.VirtualEntityID;

/** The placement engine and its repository of collections to deploy. */
public class PlacementEngine implements IPlacementService, IVSCRepositoryService {
    private static final Logger LOGGER = Logger.getLogger(PlacementEngine.class.getName());
    /** The configuration key of the domain services' class names. */
    public static final String DOMAINS_KEY = "Domains";

    private static final AtomicLong NEXT_ID = new AtomicLong(100);
    private static final Map<String, Plan> TASKS = new ConcurrentHashMap<String, Plan>();
    private static final Map<String, VSCInfo> REPOSITORY = new ConcurrentHashMap<String, VSCInfo>();
    /** How the relocations of each evacuation plan move their virtual systems, by task id. */
    private static final Map<String, MigrationMethod> METHODS = new ConcurrentHashMap<String, MigrationMethod>();
    /**
     * The hosts that each evacuation of hosts (maintenance mode, urgent evacuation) leaves, by task id, until
     * it has run and the others have run too (the pool records that a host has left service only after the
     * plan); those of one that could not place all it moves, also until the others have run.
     */
    private static final Map<String, Set<String>> LEAVING = new ConcurrentHashMap<String, Set<String>>();
    private static final String KEPT = "kept ";
    /** The advice each evacuation or deploy plan was made with, by task id, until it has run. */
    private static final Map<String, Advice> ADVICE = new ConcurrentHashMap<String, Advice>();
    private static List<RegisteredDomainService> domains;

    /** @return the domain services: the configured ones and the south-bound service */
    private static synchronized List<RegisteredDomainService> domains() {
        if (domains == null) {
            List<RegisteredDomainService> found = new ArrayList<RegisteredDomainService>();
            String names = Configuration.getInstance().getServiceConfigProperties().getProperty(DOMAINS_KEY, "");
            for (String name : names.split(",")) {
                if (!name.trim().isEmpty()) {
                    try {
                        found.add((RegisteredDomainService) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        LOGGER.log(Level.SEVERE, "Domain service " + name + " could not be made", e);
                    }
                }
            }
            ISouthBoundService southBound = ServicesFactory.getSouthBoundService();
            if (southBound != null) {
                found.add(southBound);
            }
            domains = found;
        }
        return domains;
    }

    private static List<RegisteredHandler> handlers() {
        List<RegisteredHandler> result = new ArrayList<RegisteredHandler>();
        for (RegisteredDomainService d : domains()) {
            if (d.asHandler() != null) {
                result.add(d.asHandler());
            }
        }
        return result;
    }

    private static List<RegisteredAdvisor> advisors() {
        List<RegisteredAdvisor> result = new ArrayList<RegisteredAdvisor>();
        for (RegisteredDomainService d : domains()) {
            if (d.asAdvisor() != null) {
                result.add(d.asAdvisor());
            }
        }
        return result;
    }

    private static String ensembleOf(IJobContext jobContext) throws InvalidEnsembleIdException {
        Object id = jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
        if (id == null) {
            throw new InvalidEnsembleIdException("The job names no pool");
        }
        return id.toString();
    }

    private static EnsembleInfo environment(IJobContext jobContext, String ensembleId)
            throws InvalidEnsembleIdException, DataModelException {
        EnsembleInfo env = ServicesFactory.getDataModelService().getEnsembleInfo(jobContext, ensembleId, true);
        if (env == null) {
            throw new InvalidEnsembleIdException("No pool " + ensembleId);
        }
        return env;
    }

    private static PlanComputationResult result(IJobContext jobContext, Plan plan)
            throws InvalidEnsembleIdException, PlacementServiceException {
        String taskId = String.valueOf(NEXT_ID.incrementAndGet());
        TASKS.put(taskId, plan);
        PlanComputationResult pcr = new PlanComputationResult(jobContext, taskId, TaskStatus.COMPLETED_OK, null);
        pcr.setPlan(plan);
        pcr.setFlowDetails(plan.length() + " operation(s)");
        return pcr;
    }

    /** The capacity left on each host: memory and CPU, less the reservations of the virtual systems on it. */
    private static final class Capacity {
        final Map<String, long[]> free = new HashMap<String, long[]>();

        Capacity(EnsembleInfo env) {
            Map<String, VSInfo> byId = new HashMap<String, VSInfo>();
            for (String vscId : env.getVSCIds()) {
                byId.putAll(env.getVSC(vscId).getVSs());
            }
            for (PhysicalEntity pe : env.getAllPEs()) {
                HSInfo hs = (HSInfo) pe;
                long mem = hs.getTotalMemorySize() == null ? 0 : hs.getTotalMemorySize();
                // as the simulator counts it, the hypervisor keeps 2% of the memory, at least 160 MB (500 MB on Power)
                mem -= env.getType() == EnsembleInfo.EnsembleType.TEST ? 0
                        : Math.max(env.getType() == EnsembleInfo.EnsembleType.P ? 500 : 160, mem / 50);
                long cpu = hs.getCpuStrength() == null ? 0 : hs.getCpuStrength() * (hs.getCoreNumber() == null ? 1 : hs.getCoreNumber());
                if (hs.getVsIds() != null) {
                    for (String vsId : hs.getVsIds()) {
                        VSInfo vs = byId.get(vsId);
                        if (vs != null) {
                            mem -= value(vs.getMemoryReservation());
                            cpu -= value(vs.getCpuReservation());
                        }
                    }
                }
                free.put(hs.getHsId(), new long[] {mem, cpu});
            }
        }

        boolean take(String hsId, VSInfo vs) {
            long[] f = free.get(hsId);
            long mem = value(vs.getMemoryReservation());
            long cpu = value(vs.getCpuReservation());
            if (f == null || f[0] < mem || f[1] < cpu) {
                return false;
            }
            f[0] -= mem;
            f[1] -= cpu;
            return true;
        }

        void give(String hsId, VSInfo vs) {
            long[] f = free.get(hsId);
            if (f != null) {
                f[0] += value(vs.getMemoryReservation());
                f[1] += value(vs.getCpuReservation());
            }
        }

        private static long value(Long l) { return l == null ? 0 : l; }
    }

    /** Hosts frozen by required advice, and the hosts each virtual entity may not go to. */
    private static final class Advice {
        final Set<String> frozen = new HashSet<String>();
        final Map<String, Set<String>> mayNotLocate = new HashMap<String, Set<String>>();

        Advice(Set<AdviceElement> elements) {
            for (AdviceElement ae : elements) {
                if (ae.getAdviceRigor() != AdviceRigorType.REQUIRE) {
                    continue;
                }
                if (ae.getAdviceElementType() == AdviceElementType.FROZEN_PE_AE) {
                    for (PhysicalEntityID pe : ae.getPhysicalEntityIDs()) {
                        frozen.add(pe.toString());
                    }
                } else if (ae.getAdviceElementType() == AdviceElementType.MAY_NOT_LOCATE_AE) {
                    for (VirtualEntityID ve : ae.getVirtualEntityIDs()) {
                        for (PhysicalEntityID pe : ae.getPhysicalEntityIDs()) {
                            mayNotLocate.computeIfAbsent(ve.toString(), k -> new HashSet<String>()).add(pe.toString());
                        }
                    }
                }
            }
        }

        boolean allows(String vsId, String hsId) {
            return !frozen.contains(hsId) && !mayNotLocate.getOrDefault(vsId, Collections.<String>emptySet()).contains(hsId);
        }
    }

    /** @return the first host, in the pool's order, in service, that the advice allows, not excluded and with room */
    private static String firstFit(EnsembleInfo env, VSInfo vs, Set<String> excluded, Advice advice, Capacity capacity) {
        for (PhysicalEntity pe : env.getAllPEs()) {
            String hsId = ((HSInfo) pe).getHsId();
            if (!excluded.contains(hsId) && inService(pe) && advice.allows(vs.getVsId(), hsId) && capacity.take(hsId, vs)) {
                return hsId;
            }
        }
        return null;
    }

    /** @return the hosts that the evacuations other than the task's leave (all of them, where the task is null) */
    private static Set<String> leaving(String taskId) {
        Set<String> hosts = new HashSet<String>();
        LEAVING.forEach((id, left) -> hosts.addAll(id.equals(taskId) ? Collections.<String>emptySet() : left));
        return hosts;
    }

    /** @return whether the host is in the pool and active (not in maintenance mode, not failed) */
    private static boolean inService(PhysicalEntity pe) {
        return pe != null && (((HSInfo) pe).getState() == null || DirectorUtils.isMemberActive(((HSInfo) pe).getState()));
    }

    private static InvalidPlacementException unplaced(String taskId, Plan plan, Set<VirtualEntityID> ves) {
        Set<UnplacedVeViolation> violations = new HashSet<UnplacedVeViolation>();
        violations.add(new UnplacedVeViolation(new HashSet<PhysicalEntityID>(), ves));
        return new InvalidPlacementException("No host has room for " + ves, taskId, plan, null, null, null, violations, null);
    }

    @Override
    public PlanComputationResult computeEvacuationPlan(IJobContext jobContext, boolean async, Set<String> ids,
            boolean memberEvac, MigrationMethod method, boolean noRelocation, boolean noRelocationCheck,
            boolean rejectConcurrent) throws InvalidEnsembleIdException, InvalidPlacementException,
            InvalidInputSetException, AdvisorException, DataModelException, PlacementServiceException {
        return evacuation(jobContext, ids, memberEvac, method, noRelocation, memberEvac);
    }

    /** Plans to move the virtual systems passed, and only those, off their hosts by the method. */
    @Override
    public PlanComputationResult retrieveUrgentEvacuationPlan(IJobContext jobContext, boolean async, Set<String> vsIds,
            MigrationMethod method) throws InvalidEnsembleIdException, InvalidInputSetException,
            com.ibm.ensemble.common.exceptions.InvalidResiliencyStateException, DataModelException,
            PlacementServiceException {
        try {
            return evacuation(jobContext, vsIds == null ? Collections.<String>emptySet() : vsIds, false, method, false, true);
        } catch (InvalidPlacementException | AdvisorException e) {
            throw new PlacementServiceException(e.getMessage(), e);
        }
    }

    /** @return the pool's virtual system of that id, or else of that object id of the server */
    private static VSInfo virtualSystem(IJobContext jobContext, EnsembleInfo env, String ensembleId, String id)
            throws DataModelException {
        VSInfo vs = (VSInfo) env.getVE(new VirtualEntityID(id));
        for (String vscId : vs == null ? env.getVSCIds() : Collections.<String>emptySet()) {
            for (String vsId : env.getVSC(vscId).getVSs().keySet()) {
                VSInfo withOid = ServicesFactory.getDataModelService().getVSInfo(jobContext, ensembleId, vsId);
                if (withOid != null && id.equals(String.valueOf(withOid.getVsOID()))) {
                    return (VSInfo) env.getVE(new VirtualEntityID(vsId));
                }
            }
        }
        return vs;
    }

    /**
     * Plans to move the virtual systems named (where memberEvac, those on the hosts named) to other
     * hosts, none of the hosts they leave nor one being evacuated; with stay, nothing moves. Where
     * leave, the hosts they leave are being evacuated until the plan has run.
     */
    private static synchronized PlanComputationResult evacuation(IJobContext jobContext, Set<String> ids, boolean memberEvac,
            MigrationMethod method, boolean stay, boolean leave) throws InvalidEnsembleIdException, InvalidPlacementException,
            InvalidInputSetException, AdvisorException, DataModelException, PlacementServiceException {
        String ensembleId = ensembleOf(jobContext);
        EnsembleInfo env = environment(jobContext, ensembleId);
        Set<String> hosts = new HashSet<String>();
        List<String> vsIds = new ArrayList<String>();
        for (String id : ids) {
            if (memberEvac) {
                HSInfo hs = (HSInfo) env.getPE(new PhysicalEntityID(id));
                if (hs == null) {
                    throw new InvalidInputSetException("No host " + id + " in pool " + ensembleId);
                }
                hosts.add(id);
                vsIds.addAll(hs.getVsIds() == null ? Collections.<String>emptyList() : hs.getVsIds());
            } else {
                VSInfo vs = virtualSystem(jobContext, env, ensembleId, id);
                if (vs == null) {
                    throw new InvalidInputSetException("No virtual system " + id + " in pool " + ensembleId);
                }
                hosts.add(vs.getHsId());
                vsIds.add(vs.getVsId());
            }
        }
        Set<PhysicalEntityID> pes = new HashSet<PhysicalEntityID>();
        for (String hsId : hosts) {
            pes.add(new PhysicalEntityID(hsId));
        }
        Set<AdviceElement> elements = new HashSet<AdviceElement>();
        for (RegisteredAdvisor advisor : advisors()) {
            elements.addAll(advisor.getEvacPEPlacementAdvice(jobContext, env, 1, pes));
        }
        Advice advice = new Advice(elements);
        Capacity capacity = new Capacity(env);
        Set<String> excluded = leaving(null);
        excluded.addAll(hosts);
        Placement target = new Placement();
        Plan plan = new Plan(new Context(ensembleId, jobContext), target);
        Set<VirtualEntityID> unplaced = new HashSet<VirtualEntityID>();
        for (String vsId : stay ? Collections.<String>emptyList() : vsIds) {
            VSInfo vs = (VSInfo) env.getVE(new VirtualEntityID(vsId));
            if (vs == null) {
                continue;
            }
            String to = firstFit(env, vs, excluded, advice, capacity);
            if (to == null) {
                unplaced.add(vs.getID());
            } else {
                capacity.give(vs.getHsId(), vs);
                target.place(vs.getID(), new PhysicalEntityID(to));
                plan.addOperation(new RelocateVEOperation(env, vs.getID(), new PhysicalEntityID(to)));
            }
        }
        PlanComputationResult pcr = result(jobContext, plan);
        METHODS.put(pcr.getTaskId(), method == null ? MigrationMethod.LIVE_MIGRATION : method);
        ADVICE.put(pcr.getTaskId(), advice);
        if (leave && !stay) {
            LEAVING.put(unplaced.isEmpty() ? pcr.getTaskId() : KEPT + pcr.getTaskId(), hosts);
        }
        if (!unplaced.isEmpty()) {
            throw unplaced(pcr.getTaskId(), plan, unplaced);
        }
        return pcr;
    }

    /**
     * Registers the collection described by the OVF (its VirtualSystem elements, with the CPU and
     * memory items of their hardware sections) and plans to create each virtual system on a host.
     */
    @Override
    public PlanComputationResult computeDeployVSCPlan(IJobContext jobContext, boolean async, String ovf,
            boolean autostart, boolean rejectConcurrent) throws InvalidEnsembleIdException, InvalidPlacementException,
            OVFParseException, AdvisorException, DataModelException, PlacementServiceException {
        String ensembleId = ensembleOf(jobContext);
        EnsembleInfo env = environment(jobContext, ensembleId);
        IDataModelService dataModel = ServicesFactory.getDataModelService();
        VSCInfo vsc = new VSCInfo();
        vsc.setId(dataModel.getNextVSCId(jobContext, ensembleId));
        vsc.setAvailabilityPolicy((String) jobContext.getJob().getProperty(IJob.Property.AVAILABILITY_POLICY));
        for (VSInfo vs : parse(ovf, ensembleId, vsc.getId())) {
            vs.setVsId(dataModel.getNextVSId(jobContext, ensembleId));
            vsc.addVS(vs);
        }
        REPOSITORY.put(vsc.getId(), vsc);
        // The advisors see the pool with the collection to place.
        env.addVSC(vsc);
        if (jobContext.getJob().getProperty(IJob.Property.GEM_VSC_ID) == null) {
            jobContext.getJob().setProperty(IJob.Property.GEM_VSC_ID, vsc.getId());
        }
        // the job keeps whether the virtual systems start once created
        jobContext.getJob().setProperty(IJob.Property.INVOCATION_QUALIFIERS, new HashSet<IJob.InvocationQualifier>(autostart
                ? Collections.singleton(IJob.InvocationQualifier.AUTO_START) : Collections.<IJob.InvocationQualifier>emptySet()));
        Set<VirtualEntityID> ves = new HashSet<VirtualEntityID>();
        for (VSInfo vs : vsc.getVSs().values()) {
            ves.add(vs.getID());
        }
        Set<AdviceElement> elements = new HashSet<AdviceElement>();
        for (RegisteredAdvisor advisor : advisors()) {
            elements.addAll(advisor.getVEPlacementAdvice(jobContext, env, 1, ves));
        }
        Advice advice = new Advice(elements);
        Capacity capacity = new Capacity(env);
        Placement target = new Placement();
        Plan plan = new Plan(new DeployContext(ensembleId, jobContext, vsc.getId()), target);
        Set<VirtualEntityID> unplaced = new HashSet<VirtualEntityID>();
        for (VSInfo vs : vsc.getVSs().values()) {
            String to = firstFit(env, vs, leaving(null), advice, capacity);
            if (to == null) {
                unplaced.add(vs.getID());
            } else {
                target.place(vs.getID(), new PhysicalEntityID(to));
                plan.addOperation(new CreateVEOperation(env, vs.getID(), new PhysicalEntityID(to)));
            }
        }
        PlanComputationResult pcr = result(jobContext, plan);
        ADVICE.put(pcr.getTaskId(), advice);
        if (!unplaced.isEmpty()) {
            throw unplaced(pcr.getTaskId(), plan, unplaced);
        }
        return pcr;
    }

    /** @return the virtual systems of the OVF's VirtualSystem elements */
    private static List<VSInfo> parse(String ovf, String ensembleId, String vscId) throws OVFParseException {
        List<VSInfo> result = new ArrayList<VSInfo>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ovf.getBytes(StandardCharsets.UTF_8)));
            NodeList systems = doc.getElementsByTagNameNS("*", "VirtualSystem");
            for (int i = 0; i < systems.getLength(); i++) {
                Element system = (Element) systems.item(i);
                String name = "";
                for (int a = 0; a < system.getAttributes().getLength(); a++) {
                    org.w3c.dom.Node attr = system.getAttributes().item(a);
                    if ("id".equals(attr.getLocalName()) || attr.getNodeName().endsWith(":id")) {
                        name = attr.getNodeValue();
                    }
                }
                VSInfo vs = new VSInfo(ensembleId, name.isEmpty() ? "vs" + i : name, vscId);
                vs.setIsEncapsulated(true);
                vs.setCpuReservation(0L);
                vs.setCpuLimit(0L);
                vs.setMemoryReservation(0L);
                vs.setMemoryLimit(0L);
                NodeList items = system.getElementsByTagNameNS("*", "Item");
                for (int j = 0; j < items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    String type = text(item, "ResourceType");
                    long quantity = Long.parseLong(text(item, "VirtualQuantity").isEmpty() ? "0" : text(item, "VirtualQuantity"));
                    String reservation = text(item, "Reservation");
                    String limit = text(item, "Limit");
                    String weight = text(item, "Weight");
                    if ("3".equals(type)) {
                        vs.setVCPUs((int) quantity);
                        vs.setCpuReservation(reservation.isEmpty() ? 0L : Long.parseLong(reservation));
                        vs.setCpuLimit(limit.isEmpty() ? vs.getCpuReservation() : Long.parseLong(limit));
                        vs.setCpuShares(weight.isEmpty() ? null : Integer.valueOf(weight));
                    } else if ("4".equals(type)) {
                        vs.setMemoryReservation(reservation.isEmpty() ? quantity : Long.parseLong(reservation));
                        vs.setMemoryLimit(limit.isEmpty() ? quantity : Long.parseLong(limit));
                        vs.setMemoryShares(weight.isEmpty() ? null : Integer.valueOf(weight));
                    }
                }
                result.add(vs);
            }
        } catch (Exception e) {
            throw new OVFParseException("The OVF could not be read: " + e.getMessage(), e);
        }
        if (result.isEmpty()) {
            throw new OVFParseException("The OVF has no VirtualSystem");
        }
        return result;
    }

    private static String text(Element parent, String localName) {
        NodeList l = parent.getElementsByTagNameNS("*", localName);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    @Override
    public PlanComputationResult computeRemoveVSCPlan(IJobContext jobContext, boolean async, String vscId,
            boolean rejectConcurrent) throws InvalidEnsembleIdException, InvalidPlacementException,
            InvalidVscIdException, DataModelException, PlacementServiceException {
        String ensembleId = ensembleOf(jobContext);
        EnsembleInfo env = environment(jobContext, ensembleId);
        VSCInfo vsc = env.getVSC(vscId);
        if (vsc == null) {
            throw new InvalidVscIdException("No collection " + vscId + " in pool " + ensembleId);
        }
        Plan plan = new Plan(new DeployContext(ensembleId, jobContext, vscId), new Placement());
        for (VSInfo vs : vsc.getVSs().values()) {
            plan.addOperation(new RemoveVEOperation(env, vs.getID(), null));
        }
        return result(jobContext, plan);
    }

    @Override
    public void checkCompliance(IJobContext jobContext, boolean async)
            throws InvalidPlacementException, InvalidEnsembleIdException, DataModelException, PlacementServiceException {
        EnsembleInfo env = environment(jobContext, ensembleOf(jobContext));
        Set<AdviceElement> elements = new HashSet<AdviceElement>();
        try {
            for (RegisteredAdvisor advisor : advisors()) {
                elements.addAll(advisor.getCheckCompliancePlacementAdvice(jobContext, env, 1));
            }
        } catch (AdvisorException e) {
            throw new PlacementServiceException(e.getMessage(), e);
        }
        Advice advice = new Advice(elements);
        Set<VirtualEntityID> misplaced = new HashSet<VirtualEntityID>();
        for (PhysicalEntity pe : env.getAllPEs()) {
            HSInfo hs = (HSInfo) pe;
            for (String vsId : hs.getVsIds() == null ? Collections.<String>emptyList() : hs.getVsIds()) {
                if (!advice.allows(vsId, hs.getHsId())) {
                    misplaced.add(new VirtualEntityID(vsId));
                }
            }
        }
        if (!misplaced.isEmpty()) {
            throw unplaced(null, null, misplaced);
        }
    }

    @Override
    public PlanExecutionResult executeUrgentEvacuationPlan(IJobContext jobContext, boolean async,
            PlanComputationResult pcr, int priority) throws HandlerException, InvalidEnsembleIdException,
            InvalidTaskIdException, DataModelException, PlacementServiceException {
        // A retrieved urgent plan runs, and reports its result, for the job that executes it.
        Plan retrieved = pcr == null ? null : TASKS.get(pcr.getTaskId());
        if (retrieved != null && jobContext != null && jobContext != retrieved.getContext().getJobContext()) {
            Plan plan = new Plan(new Context(retrieved.getContext().getEnsembleId(), jobContext), retrieved.getTargetPlacement());
            for (int i = 0; i < retrieved.length(); i++) {
                plan.addOperation(retrieved.getOperation(i));
            }
            TASKS.put(pcr.getTaskId(), plan);
        }
        return execute(jobContext, pcr);
    }

    /** The outcome of one step. */
    private static final class Step extends StepInfo {
        private final Operation op;
        private final StepStatus status;

        Step(Operation op, StepStatus status) {
            this.op = op;
            this.status = status;
        }

        @Override
        public Operation getOperation() { return op; }

        @Override
        public StepStatus getStatus() { return status; }
    }

    /**
     * Runs the plan's steps in order: the handlers' pre callbacks, the south-bound request, the
     * post callbacks and the step result; the first failed step ends the plan, and the handlers
     * then get the plan's result.
     */
    @Override
    public PlanExecutionResult executePlan(IJobContext jobContext, boolean async, PlanComputationResult pcr,
            boolean rejectConcurrent, boolean failOnStale) throws HandlerException, InvalidEnsembleIdException,
            InvalidTaskIdException, DataModelException, com.ibm.ensemble.common.exceptions.StalePlanException,
            PlacementServiceException {
        return execute(jobContext, pcr);
    }

    private PlanExecutionResult execute(IJobContext jobContext, PlanComputationResult pcr)
            throws HandlerException, InvalidEnsembleIdException, InvalidTaskIdException, PlacementServiceException {
        Plan plan = pcr == null ? null : TASKS.get(pcr.getTaskId());
        if (plan == null) {
            throw new InvalidTaskIdException("No plan for task " + (pcr == null ? null : pcr.getTaskId()));
        }
        String ensembleId = plan.getContext().getEnsembleId();
        String vsgId = plan.getContext() instanceof DeployContext ? ((DeployContext) plan.getContext()).getVsgId() : null;
        List<RegisteredHandler> handlers = handlers();
        ISouthBoundService southBound = ServicesFactory.getSouthBoundService();
        boolean deploy = plan.length() > 0 && plan.getOperation(0) instanceof CreateVEOperation;
        boolean remove = plan.length() > 0 && plan.getOperation(0) instanceof RemoveVEOperation;
        for (RegisteredHandler h : handlers) {
            h.prePlacementPlan(plan);
            if (deploy) {
                h.preDeployPlan(vsgId, plan);
            } else if (remove) {
                h.preRemovePlan(vsgId, plan);
            }
        }
        Vector<Step> steps = new Vector<Step>();
        Exception failure = null;
        for (int i = 0; i < plan.length() && failure == null; i++) {
            VEOperation op = (VEOperation) plan.getOperation(i);
            VirtualEntityID ve = (VirtualEntityID) op.getParam(com.ibm.avsm.planning.operation.common.iface.ParamNames.VEID_PARAM).getValue();
            com.ibm.avsm.planning.iface.Parameter trg = op.getParam(com.ibm.avsm.planning.operation.common.iface.ParamNames.TRG_PE_PARAM);
            PhysicalEntityID target = trg == null ? null : (PhysicalEntityID) trg.getValue();
            StepStatus status = StepStatus.OK;
            try {
                EnsembleInfo now = target == null ? null : environment(jobContext, ensembleId);
                if (target != null && (leaving(pcr.getTaskId()).contains(target.toString()) || !inService(now.getPE(target)))) {
                    // the host chosen has left service since, or another evacuation has begun to leave it: the
                    // first other host with room now
                    VSInfo vs = op instanceof CreateVEOperation ? REPOSITORY.get(vsgId).getVS(ve.toString()) : (VSInfo) now.getVE(ve);
                    Set<String> excluded = leaving(null);
                    excluded.add(vs.getHsId());
                    String to = firstFit(now, vs, excluded, ADVICE.get(pcr.getTaskId()), new Capacity(now));
                    if (to == null) {
                        throw unplaced(pcr.getTaskId(), plan, Collections.singleton(ve));
                    }
                    LOGGER.info("Host " + target + " is being evacuated or out of service: " + ve + " goes to host " + to);
                    target = new PhysicalEntityID(to);
                }
                for (RegisteredHandler h : handlers) {
                    h.prePlacementStep(op);
                    if (op instanceof CreateVEOperation) {
                        h.preCreateStep(op.getEnvironment(), ve, target, null, (CreateVEOperation) op);
                    } else if (op instanceof RelocateVEOperation) {
                        h.preRelocateStep(op.getEnvironment(), ve, target, null, (RelocateVEOperation) op);
                    } else if (op instanceof RemoveVEOperation) {
                        h.preRemoveStep(op.getEnvironment(), ve, (RemoveVEOperation) op);
                    }
                }
                if (op instanceof CreateVEOperation) {
                    Object qualifiers = plan.getContext().getJobContext().getJob().getProperty(IJob.Property.INVOCATION_QUALIFIERS);
                    southBound.createVS(jobContext, ensembleId, REPOSITORY.get(vsgId).getVS(ve.toString()), target.toString(),
                            qualifiers == null || ((Set<?>) qualifiers).contains(IJob.InvocationQualifier.AUTO_START)
                                    ? VsOperationalState.VSC_STATE_STARTED : VsOperationalState.VSC_STATE_STOPPED);
                } else if (op instanceof RelocateVEOperation && METHODS.get(pcr.getTaskId()) == MigrationMethod.REMOTE_RESTART) {
                    southBound.restartVS(jobContext, ensembleId, ve.toString(), target.toString());
                } else if (op instanceof RelocateVEOperation) {
                    southBound.relocateVS(jobContext, ensembleId, ve.toString(), target.toString(), true,
                            VsOperationalState.VSC_STATE_STARTED);
                } else if (op instanceof RemoveVEOperation) {
                    southBound.deleteVS(jobContext, ensembleId, ve.toString());
                    // the engine keeps the data model: a removed virtual system leaves it
                    ServicesFactory.getDataModelService().deleteVS(jobContext, ensembleId, ve.toString());
                }
                for (RegisteredHandler h : handlers) {
                    if (op instanceof CreateVEOperation) {
                        h.postCreateStep(op.getEnvironment(), ve, target, null, (CreateVEOperation) op);
                    } else if (op instanceof RelocateVEOperation) {
                        h.postRelocateStep(op.getEnvironment(), ve, target, null, (RelocateVEOperation) op);
                    } else if (op instanceof RemoveVEOperation) {
                        h.postRemoveStep(op.getEnvironment(), ve, (RemoveVEOperation) op);
                    }
                    h.postPlacementStep(op);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Step " + op + " failed", e);
                failure = e;
                status = StepStatus.FAILED;
            }
            Step step = new Step(op, status);
            steps.add(step);
            for (RegisteredHandler h : handlers) {
                h.stepResult(op, step);
            }
        }
        for (RegisteredHandler h : handlers) {
            if (failure == null) {
                h.postPlacementPlan(plan);
                if (deploy) {
                    h.postDeployPlan(vsgId, plan);
                } else if (remove) {
                    h.postRemovePlan(vsgId, plan);
                }
            }
            if (deploy) {
                h.resultDeployPlan(vsgId, plan, steps);
            } else if (remove) {
                h.resultRemovePlan(vsgId, plan, steps);
            }
            h.planResult(plan, steps);
        }
        TASKS.remove(pcr.getTaskId());
        METHODS.remove(pcr.getTaskId());
        ADVICE.remove(pcr.getTaskId());
        synchronized (PlacementEngine.class) {
            Set<String> left = LEAVING.remove(pcr.getTaskId());
            if (left != null) {
                LEAVING.put(KEPT + pcr.getTaskId(), left);
            }
            if (LEAVING.keySet().stream().allMatch(k -> k.startsWith(KEPT))) {
                LEAVING.clear();
            }
        }
        PlanExecutionResult per = new PlanExecutionResult(jobContext, pcr.getTaskId(),
                failure == null ? TaskStatus.COMPLETED_OK : TaskStatus.COMPLETED_FAILED_UNSAFE, failure);
        per.setCause(failure);
        return per;
    }

    @Override
    public VSCInfo getVSCInfo(IJobContext jobContext, String vscId) { return REPOSITORY.get(vscId); }
}
