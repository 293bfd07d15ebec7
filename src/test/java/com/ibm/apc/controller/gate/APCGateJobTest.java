/*
 * Tests the gate server's lock rules and the gate client's open and close over several servers.
 * Most tests use FastTimeBridge so the server's renewal window passes in milliseconds; one uses a
 * bridge that renews at a chosen moment. A and B act as two controllers inside the gate network,
 * and "other_a" as one outside it. Every test dismantles each server it made in a finally block.
 */
package com.ibm.apc.controller.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The gate network: each controller's gate server lets one controller at a time unlock and open it,
 * and kicks a holder that stops renewing; the gate client opens all gates before a pass.
 */
class APCGateJobTest {

	/** Real time, with sleeps a hundred times shorter: the gate's 22 s renewal window is 220 ms. */
	static class FastTimeBridge extends VSPTimeBridgeRealImpl {
		/**
		 * Integer division: 22000 ms becomes 220 ms, while anything under 100 ms becomes 0 and
		 * does not sleep at all.
		 */
		public void sleep(long ms) throws InterruptedException {
			Thread.sleep(ms / 100);
		}
	}

	/**
	 * Both IDs share the prefix the first test shows the server admitting, while "other_a" is
	 * refused.
	 */
	static final String A = "APC_GATENET_a", B = "APC_GATENET_b";

	@Test
	void serverLetsOneHolderUnlockOpenAndClose() {
		// The server is built with a null first argument, a host name and the fast bridge.
		APCGateServer gate = new APCGateServer(null, "host", new FastTimeBridge());
		try {
			assertFalse(gate.unlockMultiAPCGate("other_a"), "outside the gate network");
			// Nothing is unlocked yet, so open is refused even for a network member.
			assertFalse(gate.openMultiAPCGate(A), "open needs an unlock first");
			assertTrue(gate.unlockMultiAPCGate(A));
			// A second unlock by the current holder counts as a renewal and succeeds.
			assertTrue(gate.unlockMultiAPCGate(A), "the holder may renew");
			// While A holds the lock, B can neither unlock nor open.
			assertFalse(gate.unlockMultiAPCGate(B));
			assertFalse(gate.openMultiAPCGate(B));
			assertTrue(gate.openMultiAPCGate(A));
			// Only the holder may close: B's close fails and A's close succeeds.
			assertFalse(gate.closeLockMultiAPCGate(B));
			assertTrue(gate.closeLockMultiAPCGate(A));
			// After A's close the gate is free again, so B's unlock succeeds.
			assertTrue(gate.unlockMultiAPCGate(B), "closed again, free for the next");
		} finally {
			gate.dismantleGate();
		}
	}

	@Test
	void serverKicksASilentHolderButKeepsARenewingOne() throws Exception {
		APCGateServer gate = new APCGateServer(null, "host", new FastTimeBridge());
		try {
			assertTrue(gate.unlockMultiAPCGate(A));
			// Six renewals 100 ms apart, each inside the 220 ms window, cover 600 ms, which is
			// longer than one window.
			for (int i = 0; i < 6; i++) {
				Thread.sleep(100);
				assertTrue(gate.unlockMultiAPCGate(A));
			}
			assertFalse(gate.unlockMultiAPCGate(B), "renewed within the window");

			// 700 ms without a renewal spans about three windows, so A is dropped and B can take
			// the gate.
			Thread.sleep(700);
			assertTrue(gate.unlockMultiAPCGate(B), "the silent holder was kicked");
		} finally {
			gate.dismantleGate();
		}
	}

	@Test
	void aRenewalAsTheWindowEndsKeepsTheHolder() throws Exception {
		// A one-slot array lets the anonymous bridge reach the server it is passed to; the slot is
		// filled only after the constructor returns.
		final APCGateServer[] gate = new APCGateServer[1];
		final CountDownLatch secondWindow = new CountDownLatch(1);
		gate[0] = new APCGateServer(null, "host", new VSPTimeBridgeRealImpl() {
			// Counts calls to sleep, meaning renewal windows started by the server.
			int windows = 0;
			public void sleep(long ms) throws InterruptedException {
				// On the first call the bridge renews A instead of sleeping, so the first window
				// ends at once with a fresh renewal.
				if (++windows == 1) {
					// the holder renews just as the first window runs out
					gate[0].unlockMultiAPCGate(A);
				} else {
					// The second window signals the test and then sleeps in real time, keeping the
					// holder's state stable while the test checks it.
					secondWindow.countDown();
					Thread.sleep(ms);
				}
			}
		});
		try {
			assertTrue(gate[0].unlockMultiAPCGate(A));
			// Waits up to 30 s for the second window to begin, which comes only after the first
			// window ended with A's renewal.
			secondWindow.await(30, TimeUnit.SECONDS);
			assertFalse(gate[0].unlockMultiAPCGate(B), "the renewed holder keeps the gate");
		} finally {
			gate[0].dismantleGate();
		}
	}

	@Test
	void clientOpensEveryGateAndClosesThemAgain() {
		FastTimeBridge tb = new FastTimeBridge();
		APCGateServer local = new APCGateServer(null, "mine", tb);
		APCGateServer remote1 = new APCGateServer(null, "r1", tb);
		APCGateServer remote2 = new APCGateServer(null, "r2", tb);
		// The client has the same ID as the local server, and its remote list names remote2 before
		// remote1.
		APCGateClient client = new APCGateClient(null, "mine", tb);
		try {
			client.replaceListOfRemoteGateEndpoints(Arrays.<APCGateInteractor>asList(
				new APCGateInteractorLocalImpl(client.getMyAPCID(), remote2),
				new APCGateInteractorLocalImpl(client.getMyAPCID(), remote1)));
			// The local server is passed directly, and the remotes are reached through the
			// interactors registered above.
			client.openAllGates(local);

			assertEquals(APCGateClient.GATE_STATE_ALL_OPEN, client.getGateState());
			for (APCGateServer s : Arrays.asList(local, remote1, remote2)) {
				// B is refused on all three servers, the local one included.
				assertFalse(s.unlockMultiAPCGate(B), s.getMyAPCID() + " is held by the client");
			}

			client.closeAllGates();
			assertEquals(APCGateClient.GATE_STATE_ALL_CLOSED, client.getGateState());
			for (APCGateServer s : Arrays.asList(local, remote1, remote2)) {
				assertTrue(s.unlockMultiAPCGate(B), s.getMyAPCID() + " was closed");
			}
		} finally {
			// The remote list is cleared before the servers are dismantled, so the client no
			// longer points at them.
			client.replaceListOfRemoteGateEndpoints(Collections.<APCGateInteractor>emptyList());
			for (APCGateServer s : Arrays.asList(local, remote1, remote2)) {
				s.dismantleGate();
			}
		}
	}
}
