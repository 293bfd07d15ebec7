/*
 * Builds a place map in code before each test, on the empty map a fresh SuperMapImpl provides. A
 * node BLCI offers 1000 CPU and 4096 RAM, and a container instance "server" on it has a CPU demand
 * of 50. The group "gold" holds web (automatic) and batch (manual), with instances at 250, 100 and
 * 200 CPU, all on server. An offering "shop" contains web, and a collocation ban keeps web and
 * batch apart. The tests check structure queries, how completing construction freezes manual
 * applications, refusal of duplicates, group ordering, deep copies and dumps, capacity sums and
 * PVU entitlement use.
 */
package com.ibm.apc.placemap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.brain.entitlements.EntitlementHelper;
import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.artefacts.ApplFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.impl.artefacts.ApplInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrFactory;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.impl.artefacts.OfferingFactory;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;
import com.ibm.entitlements.BoEMode;
import com.ibm.entitlements.core.FixedProps;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.impl.BoEIDImpl;
import com.ibm.entitlements.core.id.impl.BoEPIDImpl;
import com.ibm.entitlements.core.id.impl.ECIDImpl;
import com.ibm.entitlements.core.id.impl.ECPIDImpl;
import com.ibm.entitlements.impl.boe.pvu.BoEPVUImpl;
import com.ibm.entitlements.impl.ec.pvu.ECPVUImpl;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Builds a place map in code as a map builder does, on the map the super map starts with: one node (BLCI) with a server container
 * instance on it, a group with two applications, instances, an offering and a collocation ban.
 */
class PlaceMapModelTest {

    /**
     * One utility function shared by both applications.
     */
    private static final UtilityFunction LINEAR = new UtilityFunctionLinear(1000f, 1f);

    /**
     * Taken from the map's configuration, so every artefact is named by the same factories as the
     * map.
     */
    private NameCreators names;
    private ExtantDemands extant;
    /**
     * The map's driving LD demand, used as CPU throughout the sums below.
     */
    private Demand cpu;
    /**
     * The map's driving LID demand, used as RAM.
     */
    private Demand ram;
    private PlaceMap map;
    private CntrInstance node;
    private CntrInstance server;
    private ApplGroup group;
    private Appl web;
    private Appl batch;
    private ApplInstance webInst;

    /**
     * Makes a Demands over the map's extant demands with only CPU and RAM set; demands(1000, 4096)
     * gives the node its capacity.
     */
    private Demands demands(float cpuVal, float ramVal) {
        Demands d = names.getDemandsFactory().create(extant);
        d.setDemand(cpu, cpuVal);
        d.setDemand(ram, ramVal);
        return d;
    }

    /**
     * Builds a transactional application needing 0 CPU and 256 RAM; with the limits passed here,
     * web.getMaxOverall() reads back as 4.
     */
    private Appl appl(String name, OperationalMode mode) throws PlaceMapException {
        return ApplFactory.createTransactionalAppl(names, name, mode, demands(0, 256), LINEAR, null, 0, 4, 0, 4,
                false, false, null, new HashMap<PrimName<PrimCntr>, Integer>(), extant, new HashMap<>(),
                new VSPPropertiesImpl());
    }

    /**
     * Puts an instance of appl on server with the given CPU and 256 RAM and adds it to the map at
     * once, so each call raises getNumApplInsts by one.
     */
    private ApplInstance inst(Appl appl, float cpuVal) throws PlaceMapException {
        ApplInstance i = ApplInstanceFactory.createApplInstance(names, appl, server.getInstName(), null, extant,
                demands(cpuVal, 256), 1.0f, new HashMap<>(), new VSPPropertiesImpl());
        map.addApplInst(i);
        return i;
    }

    @BeforeEach
    void buildMap() throws Exception {
        // Built at time zero; only the place map is kept, not the super map.
        map = new SuperMapImpl(null, new Date(0)).getPlaceMap();
        names = map.getConfig().getNameFactories();
        extant = map.getExtantDemands();
        cpu = extant.getDrivingLDdemand();
        ram = extant.getDrivingLIDdemand();

        // The node goes into the map before server is created, because server is made on node.
        node = BLCIFactory.createBLCI(names, "node1", extant, demands(1000, 4096), new HashMap<>(), new VSPPropertiesImpl());
        map.addCntrInst(node);
        Cntr jvm = CntrFactory.createCntr(names, OperationalMode.AUTOMATIC, extant, demands(0, 512),
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new VSPPropertiesImpl());
        map.addCntr(jvm);
        server = CntrInstanceFactory.createCntrInstance(names, jvm, node, extant, new HashMap<>(), new VSPPropertiesImpl());
        // The server's own 50 CPU counts in node's totals but not in server's contained demand.
        server.setDemand(cpu, 50);
        map.addCntrInst(server);

        // The group is added before any application is placed in it.
        group = ApplGroupFactory.createTransactional(names, "gold");
        map.addApplGroup(group);
        web = appl("web", OperationalMode.AUTOMATIC);
        batch = appl("batch", OperationalMode.MANUAL);
        map.addAppl(web, group);
        map.addAppl(batch, group);
        // Only the first web instance is kept, for tests that look it up or delete it.
        webInst = inst(web, 250);
        inst(web, 100);
        inst(batch, 200);

        Offering offer = OfferingFactory.createOffering(names, "shop");
        offer.addAppl(web.getName());
        map.addOffering(offer);

        // The ban forbids web and batch sharing a container.
        CollocationRestrictionsImpl cres = new CollocationRestrictionsImpl();
        cres.forbidCollocation(web.getName(), batch.getName());
        map.setCollocationRestrictions(cres);
    }

    @Test
    void builtMapAnswersStructureAndFreezesManualAppls() {
        // Completing construction returns true the first time and false on any later call.
        assertTrue(map.initialConstructionIsComplete());
        assertFalse(map.initialConstructionIsComplete(), "runs once");

        // The stack runs from the bottom up, node then server, so the bottom is node.
        assertEquals(node.getInstName(), map.getBottomCntrInstance(webInst.getInstName()));
        assertEquals(Arrays.asList(node.getInstName(), server.getInstName()), map.getStackOfCntrInsts(webInst.getInstName()));
        // All three instances sit on server, which sits on node, so node counts all three above
        // it.
        assertEquals(3, map.getApplInstsAboveCntrInst(node.getInstName()).size());
        // The two containers hold four prim instances between them.
        assertEquals(4, map.getPrimInstsInCntrInst(server.getInstName()).size() + map.getPrimInstsInCntrInst(node.getInstName()).size());
        // the manual appl is frozen where it is: pinned to its node, one instance on one node
        assertEquals(1, batch.getMinOverall());
        // Completion pins batch's one instance to node and limits batch to one BLCI.
        assertEquals(1, batch.getMaxBLCIs());
        for (PrimInstName<?> n : map.getApplInsts(batch.getName())) {
            // crossConvertPrimInstName turns the listed name into the form getApplInst takes.
            assertEquals(node.getInstName(), map.getApplInst(PrimConverters.crossConvertPrimInstName(n)).pinnedToWhat());
        }
        assertEquals(4, web.getMaxOverall(), "automatic appls keep their limits");
        // Instances added while building count as present in the input map.
        assertTrue(map.getApplInst(webInst.getInstName()).wasInInputMap());
        assertEquals(web, map.getAppl(web.getName()));
        assertFalse(map.getCollocationRestrictions().canCollocate(
                PrimConverters.downConvertPrimName(web.getName()), PrimConverters.downConvertPrimName(batch.getName())));
    }

    @Test
    void duplicateNamesAreRefusedAndApplsWithInstancesStay() {
        // Adding the same instance again throws, and so does deleting an application that still
        // has instances.
        assertThrows(PlaceMapException.class, () -> map.addApplInst(webInst));
        assertThrows(PlaceMapException.class, () -> map.delAppl(web.getName()));
        // Deleting web's first instance leaves 3 − 1 = 2 instances in the map and one for web.
        map.delApplInst(webInst.getInstName());
        assertEquals(2, map.getNumApplInsts());
        assertEquals(1, map.getApplInsts(web.getName()).size());
    }

    @Test
    void transactionalAndBlackBoxGroupsFindTheirMembersInASortedSet() {
        // Both group kinds must supply a comparator that orders applications consistently, or
        // TreeSet's contains and remove would miss them.
        for (ApplGroup g : new ApplGroup[] {group, ApplGroupFactory.createBlackBox(names, "box")}) {
            TreeSet<Appl> members = new TreeSet<>(g.getComparator());
            members.add(web);
            members.add(batch);
            assertTrue(members.contains(web), g.toString());
            assertTrue(members.remove(batch), g.toString());
            assertEquals(1, members.size(), g.toString());
        }
    }

    @Test
    void deepCopyIsIndependentAndDumpShowsTheMap() {
        // Construction is completed first, so the copy is taken of a finished map.
        map.initialConstructionIsComplete();
        PlaceMap copy = map.reallyInsaneDeepDup();
        assertNotSame(map.getAppl(web.getName()), copy.getAppl(web.getName()));
        // Changing the copy's demand leaves the original at 250, so instances are not shared
        // between the two maps.
        copy.getApplInst(webInst.getInstName()).setDemand(cpu, 10);
        assertEquals(250f, map.getApplInst(webInst.getInstName()).getDemand(cpu));
        assertEquals(3, copy.getNumApplInsts());
        assertEquals(1, copy.getNumOfferings());

        StringWriter out = new StringWriter();
        // The dump is framed by the two marker strings passed in.
        map.dropMapDump(out, "BEGIN", "END");
        String dump = out.toString();
        assertTrue(dump.startsWith("BEGIN"), dump);
        assertTrue(dump.endsWith("END"), dump);
        assertTrue(dump.contains("web") && dump.contains("node1") && dump.contains("shop"), dump);
    }

    @Test
    void capacityOverNestedContainerInstances() {
        // the node offers 1000 CPU; the server takes 50 and its instances 250 + 100 + 200
        assertEquals(1000f, CapacityHelpers.getEffectiveCapacity(map, node, cpu));
        // Node's demand is the server's 50 plus its instances' 550, which makes 600; that is under
        // the 1000 capacity, so used equals demand.
        assertEquals(600f, CapacityHelpers.getEffectiveDemandInCntrInst(map, node, cpu));
        assertEquals(600f, CapacityHelpers.getEffectiveUsedCapacity(map, node, cpu));
        // Server counts only what it contains: 250 + 100 + 200 = 550.
        assertEquals(550f, CapacityHelpers.getEffectiveDemandInCntrInst(map, server, cpu));
        // Web's instances give 250 + 100 = 350, and the group adds batch's 200 for 550.
        assertEquals(350f, CapacityHelpers.getSatisfiedDemand(map, web, cpu));
        assertEquals(550f, CapacityHelpers.getSatisfiedDemand(map, group, cpu));
        // a contained instance gets its capacity fraction of what its host offers beyond overhead
        node.getOverheads().setDemand(cpu, 200);
        server.getCapacityFractions().setDemand(cpu, 0.5f);
        assertEquals(400f, CapacityHelpers.getEffectiveCapacity(map, server, cpu));
        // Server's contained demand of 550 exceeds its capacity of 400, so used is capped at 400.
        assertEquals(400f, CapacityHelpers.getEffectiveUsedCapacity(map, server, cpu), "used stops at capacity");
    }

    @Test
    void pvuEntitlementsAreChargedOverTheMap() throws Exception {
        // 8 cores at 50 PVUs on the node, the server gets 4 cores: each web instance costs 200
        node.getProperties().setProperty(FixedProps.CORE_COUNT_PROP_NAME, 8);
        node.getProperties().setProperty(FixedProps.PER_CORE_PVU_COST, 50);
        server.getProperties().setProperty(FixedProps.CORE_COUNT_PROP_NAME, 4);
        // One PVU bucket, db2, with a count of 300.
        BoEID boeID = new BoEIDImpl("db2", new BoEPIDImpl("vendor"));
        BoEPVUImpl boe = new BoEPVUImpl(boeID, "PVU");
        boe.setCount(300);
        map.addBoE(boe);
        // The counter gives the two web instances distinct client IDs, web0 and web1, both charged
        // to the db2 bucket.
        int i = 0;
        for (PrimInstName<?> n : map.getApplInsts(web.getName())) {
            map.getApplInst(PrimConverters.crossConvertPrimInstName(n)).addEntitlementClient(
                    new ECPVUImpl(new ECIDImpl("web" + i++, new ECPIDImpl("hv")), "PVU", boeID));
        }
        // Construction is completed after the clients are attached, before the observer reads the
        // map.
        map.initialConstructionIsComplete();

        EntitlementObserver eo = PlaceMapUpconverter.getMapWrapper(map).getEntitlementObserver();
        // Two web instances at 4 cores × 50 = 200 each use 400, which is 100 over the bucket's
        // 300.
        assertEquals(400, eo.getPerBucketUsage().get(boeID));
        assertEquals(100, eo.getAmountOver(boeID));
        // The over-limit bucket is the only one that can be acted on.
        assertEquals(List.of(boeID), List.copyOf(EntitlementHelper.getActionableBoEsOver(eo, map)));
        // In COMPUTE mode the bucket is still over its limit but is no longer returned as one to
        // act on.
        boe.setEnforcementMode(BoEMode.COMPUTE);
        assertTrue(EntitlementHelper.getActionableBoEsOver(eo, map).isEmpty(), "a computed bucket is not acted on");
    }
}
