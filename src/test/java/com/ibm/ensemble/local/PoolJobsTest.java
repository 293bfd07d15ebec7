package com.ibm.ensemble.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

import com.ibm.CloudSimulator.Cloud;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.HostSetting;

/** The pool's jobs on the simulator, each on its own environment file; the simulator and the pool's data agree after each. */
class PoolJobsTest {

    @Test
    void poolWithTwoHostsFromAnEnvironment() throws Exception {
        EnsembleSetting pool = PoolHost.initialize("two-hosts.xml").getEnvironmentSetting().getEnsembles()
                .get("pool-two-hosts");
        Ensemble ensemble = Ensemble.get(pool.getEnsembleId());
        int hosts = 0;
        for (Iterator<Long> m = ensemble.getMembers(); m.hasNext(); hosts++) {
            Member member = Member.get(m.next());
            HostSetting host = pool.getHosts().get(member.getName());
            assertEquals(host.getHostId(), member.getId().toString());
            assertEquals(8, member.getCoreNumber().intValue());
            assertEquals(32768, member.getTotalMemorySize().intValue());
        }
        assertEquals(2, hosts);
        assertTrue(Cloud.compareEnvs());
    }
}
