/*
 * Checks the availability manager's placement advice for one three-host pool, built in memory, of
 * each pool type. advise wraps the pool id in a job and a job context, asks the handler's
 * registered advisor for advice, and indexes the result by element type. Because one element is
 * kept per type, the tests compare at most one element of each kind, and the count check catches
 * any extra types.
 */
package com.ibm.ensemble.local.am.advisor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.am.handler.AvailabilityHandlerServiceImpl;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.AdviceRigorType;
import com.ibm.vrps.iface.RegisteredAdvisor;

/** The availability manager's placement advice on a small pool. */
class AvailabilityAdviceTest {

    @Test
    void powerPoolGetsFrozenResilientAndMayNotLocateAdvice() throws Exception {
        Map<AdviceElementType, AdviceElement> advice = advise(pool(EnsembleInfo.EnsembleType.P));

        // Exactly three kinds: the frozen host, the resilient server and the host that may not
        // receive it.
        assertEquals(3, advice.size(), advice.toString());
        AdviceElement frozen = advice.get(AdviceElementType.FROZEN_PE_AE);
        // Only h2, the host built with state 2, is frozen, and this element must be obeyed rather
        // than merely wanted.
        assertEquals("[h2]", frozen.getPhysicalEntityIDs().toString());
        assertEquals(AdviceRigorType.REQUIRE, frozen.getAdviceRigor());
        AdviceElement resilient = advice.get(AdviceElementType.RESILIENT_VE_AE);
        // Only v1 is resilient, because its collection c1 has availability policy true; v2's
        // collection has false, so v2 is left out.
        assertEquals("[v1]", resilient.getVirtualEntityIDs().toString());
        assertEquals(AdviceRigorType.WANT, resilient.getAdviceRigor());
        AdviceElement mayNotLocate = advice.get(AdviceElementType.MAY_NOT_LOCATE_AE);
        // h3 is built with mobility 0, and on this pool type it is barred from taking v1.
        assertEquals("[h3]", mayNotLocate.getPhysicalEntityIDs().toString());
        assertEquals("[v1]", mayNotLocate.getVirtualEntityIDs().toString());
    }

    @Test
    void kvmHostsWithoutMobilitySettingsStillTakeResilientServers() throws Exception {
        Map<AdviceElementType, AdviceElement> advice = advise(pool(EnsembleInfo.EnsembleType.KVM));

        // The same pool as KVM gets no may-not-locate element, so h3 stays a candidate for v1
        // despite mobility 0.
        assertEquals(Set.of(AdviceElementType.FROZEN_PE_AE, AdviceElementType.RESILIENT_VE_AE), advice.keySet());
    }

    private static Map<AdviceElementType, AdviceElement> advise(EnsembleInfo pool) throws Exception {
        JobImpl job = new JobImpl("advice");
        job.setProperty(IJob.Property.ENSEMBLE_ID, pool.getEnsembleId());
        // A fresh handler is created for each call, so no advisor state carries over between the
        // two tests.
        RegisteredAdvisor advisor = new AvailabilityHandlerServiceImpl().asAdvisor();
        Map<AdviceElementType, AdviceElement> byType = new HashMap<AdviceElementType, AdviceElement>();
        // The advisor gets the job context, the pool and the value 1, and its list is flattened
        // into the map; a repeated type would keep only the last element.
        for (AdviceElement ae : advisor.getOptimizedPlacementAdvice(new JobContextImpl(job), pool, 1)) {
            byType.put(ae.getAdviceElementType(), ae);
        }
        return byType;
    }

    /**
     * Three hosts: h1 running v1 (collection with availability management on) and v2 (off), h2
     * stopped (state 2), h3 running but with no partition mobility.
     */
    private static EnsembleInfo pool(EnsembleInfo.EnsembleType type) {
        EnsembleInfo pool = new EnsembleInfo();
        pool.setEnsembleId("pool1");
        pool.setType(type);
        pool.addHS(host("h1", 3, 1, "v1", "v2"));
        pool.addHS(host("h2", 2, 1));
        pool.addHS(host("h3", 3, 0));
        pool.addVSC(collection("c1", "true", vs("v1", "c1")));
        pool.addVSC(collection("c2", "false", vs("v2", "c2")));
        return pool;
    }

    /**
     * The one mobility value is set as both active and inactive migration, so 0 turns off both
     * kinds and 1 turns on both.
     */
    private static HSInfo host(String id, int state, int mobility, String... vsIds) {
        HSInfo hs = new HSInfo();
        hs.setHsId(id);
        hs.setState(state);
        hs.setIsHidden(false);
        hs.setActiveMigration(mobility);
        hs.setInactiveMigration(mobility);
        hs.setVsIds(Arrays.asList(vsIds));
        return hs;
    }

    private static VSInfo vs(String id, String vscId) {
        VSInfo vs = new VSInfo("pool1", id, vscId);
        vs.setVsId(id);
        vs.setIsEncapsulated(true);
        return vs;
    }

    /**
     * The policy is stored as the string true or false, and each collection here holds exactly one
     * server.
     */
    private static VSCInfo collection(String id, String availabilityPolicy, VSInfo vs) {
        VSCInfo vsc = new VSCInfo();
        vsc.setId(id);
        vsc.setAvailabilityPolicy(availabilityPolicy);
        vsc.addVS(vs);
        return vsc;
    }
}
