/*
 * Checks how the fake and the cheat AMPCFactory answer a controller's questions about
 * power-managed machines. Each test takes a sensor and an effector from one factory and unhooks
 * both in a finally block, so a failed assertion still releases them. The cheat test also
 * subscribes a client, gives up control of a machine, and polls for up to 20 seconds because the
 * change notice reaches subscribers on another thread.
 */
package com.ibm.amp.statesensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpPowerData;
import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.clientside.AMPCSensorClient;
import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.factory.cheat.AMPCFactoryCheatImpl;
import com.ibm.amp.statesensor.factory.fake.AMPCFactoryFakeImpl;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The power manager's control state as the environments hand it out: the fake knows no power
 * manager, the cheat simulates one that has given every machine to this controller.
 */
class AMPCSensorFactoriesJobTest {

	@Test
	void fakeFactoryReportsNoPowerManager() {
		AMPCFactory factory = AMPCFactoryFakeImpl.getInstance(new VSPTimeBridgeRealImpl());
		AMPCSensor sensor = factory.getAMPCSensor();
		AMPCEffector effector = factory.getAMPCEffector();
		try {
			AMPCSensorControlState state = sensor.doIOrCouldIControl("pm1");
			// With no power manager the machine counts as this controller's own, but it offers no
			// power management.
			assertEquals(AMPCSensorControlState.NOT_AMP, state);
			assertTrue(state.isMine());
			assertEquals(false, state.canIPowerManage());
			// The fake has no machine data and cannot hand over control, so both calls give null.
			assertNull(sensor.getMachineData("pm1"));
			assertNull(effector.gainControlOfMachine("pm1"));
		} finally {
			sensor.unhook();
			effector.unhook();
		}
	}

	@Test
	void cheatFactorySimulatesMachinesAndTellsSubscribersOfGivingUp() throws Exception {
		AMPCFactory factory = AMPCFactoryCheatImpl.getInstance(new VSPTimeBridgeRealImpl());
		AMPCSensor sensor = factory.getAMPCSensor();
		AMPCEffector effector = factory.getAMPCEffector();
		// The callback arrives on another thread, so the list must allow adding and reading across
		// threads.
		final List<AmpMachineData> changed = new CopyOnWriteArrayList<AmpMachineData>();
		AMPCSensorClient client = new AMPCSensorClient() {
			public void ampMachineChanged(AmpMachineData md) { changed.add(md); }
			public void ampMachineUpdated(AmpPowerData md) { }
			public void ampMachineRemoved(String machineID) { }
		};
		try {
			// "cheat-pm1" is a machine the cheat factory simulates; its display name is the same
			// id.
			AmpMachineData md = sensor.getMachineData("cheat-pm1");
			assertEquals("cheat-pm1", md.getDisplayName());
			AMPCSensorControlState state = sensor.doIOrCouldIControl("cheat-pm1");
			assertEquals(AMPCSensorControlState.AMP_MINE, state);
			assertTrue(state.canIPowerManage());

			sensor.subscribe(client, false);
			effector.giveUpControlOfMachine("cheat-pm1");
			// The state changes at once, before any subscriber has been told.
			assertEquals(AMPCSensorControlState.AMP_AVAILABLE, sensor.doIOrCouldIControl("cheat-pm1"));
			// Polls every 20 ms until a notice arrives or 20 seconds have passed, whichever comes
			// first.
			long end = System.currentTimeMillis() + 20000;
			while (changed.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// Exactly one change notice is expected for the single give-up.
			assertEquals(1, changed.size(), "the subscriber is told on the deferred thread");
			assertEquals(Boolean.TRUE, changed.get(0).isAssignable());
			// After giving up, the machine is assignable and no client id is recorded on it.
			assertNull(changed.get(0).getClientId());
		} finally {
			// Unsubscribing before unhooking stops the client from getting further notices.
			sensor.unsubscribe(client);
			sensor.unhook();
			effector.unhook();
		}
	}
}
