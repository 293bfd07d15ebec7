/*
 * Tests a PVU bucket of entitlements inside a PlaceMap, and the equality and ordering of bucket
 * IDs. SIZER sizes a machine or VM from the core-count and per-core-cost properties of a
 * VSPProperties object, which machine() builds. The bucket calls SIZER back when it caps
 * consumption per physical machine. The test also checks that a copied map holds a distinct bucket
 * with the same count and enforcement mode. It checks that the default mode acts on the bucket
 * while COMPUTE does not.
 */
package com.ibm.entitlements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.impl.PlaceMapImpl;
import com.ibm.apc.placemap.impl.demand.ExtantDemandsImpl;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.boe.BucketOfEntitlementsPM;
import com.ibm.entitlements.core.FixedProps;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.impl.BoEIDImpl;
import com.ibm.entitlements.core.id.impl.BoEPIDImpl;
import com.ibm.entitlements.core.id.impl.ECIDImpl;
import com.ibm.entitlements.core.id.impl.ECPIDImpl;
import com.ibm.entitlements.ec.ECBackToTheMap;
import com.ibm.entitlements.impl.boe.pvu.BoEPVUImpl;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.Collection;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * PVU buckets: what one machine can consume of a bucket, the bucket in a copied map, and the IDs.
 * (Charging the clients of a map is in PlaceMapModelTest.)
 */
class PVUEntitlementTest {

    /** Sizes machines and VMs from their core count and per-core cost properties. */
    private static final ECBackToTheMap SIZER = new ECBackToTheMap() {
        // The getBoE lookup is not needed by these tests and always returns null.
        public BucketOfEntitlements getBoE(BoEID boeID) { return null; }
        public int getPerCorePVUcost(Object host) { return ((VSPProperties) host).getPropertyInt(FixedProps.PER_CORE_PVU_COST); }
        public int computevCPUs(Object toVM) { return ((VSPProperties) toVM).getPropertyInt(FixedProps.CORE_COUNT_PROP_NAME); }
        // A stack is sized by its root alone, so the other stack members add nothing.
        public int computevCPUsForStack(Collection<?> stack, Object root) { return computevCPUs(root); }
    };

    private static VSPProperties machine(int cores, int pvusPerCore) {
        VSPProperties p = new VSPPropertiesImpl();
        p.setProperty(FixedProps.CORE_COUNT_PROP_NAME, cores);
        p.setProperty(FixedProps.PER_CORE_PVU_COST, pvusPerCore);
        return p;
    }

    @Test
    void bucketInAMapIsCappedPerMachineAndCopiedWithTheMap() throws Exception {
        BoEID boeID = new BoEIDImpl("db2", new BoEPIDImpl("vendor"));
        BoEPVUImpl boe = new BoEPVUImpl(boeID, "PVU");
        boe.setCount(400);
        PlaceMap map = new PlaceMapImpl(null, new Date(0), new ExtantDemandsImpl(), false);
        map.addBoE(boe);
        // An equal but separately built ID finds the same bucket object, so the map looks buckets
        // up by ID equality rather than by identity.
        assertSame(boe, map.getBoE(new BoEIDImpl("db2", new BoEPIDImpl("vendor"))));

        // a machine of 8 cores at 70 PVUs holds at most 560, so a request for 600 is cut to 560
        BucketOfEntitlementsPM pm = (BucketOfEntitlementsPM) map.getBoE(boeID);
        assertEquals(560, pm.getPMMaximum(machine(8, 70), SIZER));
        assertEquals(560, pm.getConsumedOnPM(machine(8, 70), 600, SIZER));
        // A request below the machine's cap of 560 comes back unchanged.
        assertEquals(300, pm.getConsumedOnPM(machine(8, 70), 300, SIZER));

        // the copy of the map holds a copy of the bucket, with its count and mode
        boe.setEnforcementMode(BoEMode.NO_PERFORMANCE_SACRIFICE);
        BucketOfEntitlements copied = map.reallyInsaneDeepDup().getBoE(boeID);
        assertNotSame(boe, copied);
        assertEquals(400, copied.getCount());
        assertEquals(BoEMode.NO_PERFORMANCE_SACRIFICE, copied.getEnforcementMode());
    }

    @Test
    void bucketsAreEnforcedUnlessOnlyComputed() {
        BoEPVUImpl boe = new BoEPVUImpl(new BoEIDImpl("b", new BoEPIDImpl("p")), "PVU");
        // A new bucket's default mode acts on the bucket; COMPUTE mode only computes.
        assertTrue(boe.getEnforcementMode().takeActionsBasedOnBoE());
        boe.setEnforcementMode(BoEMode.COMPUTE);
        assertFalse(boe.getEnforcementMode().takeActionsBasedOnBoE());
    }

    @Test
    void idsDifferByKindAndProvider() {
        BoEID a = new BoEIDImpl("x", new BoEPIDImpl("p1"));
        assertEquals(a, new BoEIDImpl("x", new BoEPIDImpl("p1")));
        assertNotEquals(a, new BoEIDImpl("x", new BoEPIDImpl("p2")));
        // A BoE ID and an EC ID with the same names are never equal, and compareTo keeps them
        // apart as well.
        assertNotEquals(a, new ECIDImpl("x", new ECPIDImpl("p1")));
        assertNotEquals(0, a.compareTo(new ECIDImpl("x", new ECPIDImpl("p1"))));
        assertEquals("{BoEIDImpl name=x, provider={BoEPIDImpl name=p1}}", a.completeToString());
    }
}
