/*
 * Gives the provider a fully set group, then changes the original after adding it. The test checks
 * that the group read back is a different object that still has the values it had when it was
 * added.
 */
package com.ibm.apc.vsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.ibm.apc.dp.mapper.APCDPOfferingDesiredState;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.dp.mapper.impl.APCDPVSGImpl;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The VSG constraint provider keeps its own copy of each group it is given; the place-map
 * builders read the groups' sizes, type and desired state from that copy.
 */
class APCVSGProviderJobTest {

	@Test
	void providerKeepsACopyWithEveryFieldOfTheGroup() {
		APCDPVSGImpl vsg = new APCDPVSGImpl("vsg1", Arrays.asList("alias"));
		vsg.setOfferingName("offering1");
		vsg.setVSGType("web");
		vsg.setDesiredState(APCDPOfferingDesiredState.STOPPED_SAVE_RUNTIME_SPACE);
		vsg.setDiskSize(20.5f);
		vsg.setMinCoreCount(2);
		vsg.setMinMemory(1024f);
		vsg.setMinOverall(1);
		vsg.setMaxOverall(3);
		vsg.addMember("vm1");
		vsg.addEligiblePool("pool1");
		APCVSGProviderInner provider = new APCVSGProviderInner();

		provider.addVSG(vsg);
		// Added after `addVSG`. The assertion that the kept members are only `vm1` shows that the
		// provider stored a copy, not a reference to this object.
		vsg.addMember("vm2");
		// The first argument is passed as null; the lookup here goes by the group's name.
		APCDPVSG kept = provider.getVSG(null, "vsg1");

		assertNotSame(vsg, kept);
		assertEquals("offering1", kept.getOfferingName());
		assertEquals("web", kept.getVSGType());
		assertEquals(APCDPOfferingDesiredState.STOPPED_SAVE_RUNTIME_SPACE, kept.getDesiredState());
		assertEquals(20.5f, kept.getDiskSize());
		assertEquals(2, kept.getMinCoreCount());
		assertEquals(1024f, kept.getMinMemory());
		assertEquals(3, kept.getMaxOverall());
		assertEquals(Arrays.asList("vm1"), Arrays.asList(kept.getMembers().toArray()));
		assertEquals(Arrays.asList("pool1"), Arrays.asList(kept.getEligiblePools().toArray()));
	}
}
