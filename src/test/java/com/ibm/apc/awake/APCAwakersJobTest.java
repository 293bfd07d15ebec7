/*
 * Checks the timing of the delay awaker, the no-delay awaker it feeds, and inhibition. A Counting
 * awakee records awake and prod calls in atomic counters, because the delay awaker calls it from
 * another thread. The delay window is 300 ms; the checks at 100 ms and 700 ms lie on either side
 * of it.
 */
package com.ibm.apc.awake;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The awakers as APCRunnable chains them: the delay awaker wakes the no-delay awaker after the
 * configuration change window, and that one wakes the loop.
 */
class APCAwakersJobTest {

	/**
	 * Counts calls only; the delay tests read the counters from the test thread.
	 */
	static class Counting implements APCAwakee {
		final AtomicInteger awakes = new AtomicInteger(), prods = new AtomicInteger();
		public void awake() { awakes.incrementAndGet(); }
		public void prod() { prods.incrementAndGet(); }
	}

	@Test
	void delayAwakerWakesOnceAfterTheWindowThroughTheNoDelayAwaker() throws Exception {
		Counting loop = new Counting();
		APCAwakerNoDelay noDelay = new APCAwakerNoDelay();
		noDelay.addAwakee(loop);
		APCAwakerDelay delay = new APCAwakerDelay(300, new VSPTimeBridgeRealImpl());
		delay.addAwakee(noDelay);

		delay.awake();
		delay.awake();
		// At 100 ms the 300 ms window is still open.
		Thread.sleep(100);
		assertEquals(0, loop.awakes.get(), "nothing before the window closes");
		// At 700 ms in all, the window has closed and the two awakes have produced one wake-up.
		Thread.sleep(600);
		assertEquals(1, loop.awakes.get(), "two awakes in one window wake once");
		assertEquals(0, loop.prods.get());
	}

	@Test
	void anAwakeWhileAwakeesAreNotifiedOpensTheNextWindow() throws Exception {
		APCAwakerDelay delay = new APCAwakerDelay(300, new VSPTimeBridgeRealImpl());
		Counting changer = new Counting() {
			// Only the first notification calls awake again, so the expected total is 2 and not an
			// endless chain.
			public void awake() { if (awakes.incrementAndGet() == 1) delay.awake(); }
		};
		delay.addAwakee(changer);

		delay.awake();
		// Polls every 50 ms for up to 10 seconds, stopping early once the second wake-up arrives.
		for (long end = System.currentTimeMillis() + 10000; changer.awakes.get() < 2 && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertEquals(2, changer.awakes.get(), "the awake made while notifying wakes once more");
	}

	@Test
	void inhibitedAwakerProdsInsteadUntilPermitted() {
		Counting loop = new Counting();
		APCAwakerNoDelay noDelay = new APCAwakerNoDelay();
		noDelay.addAwakee(loop);

		// While inhibited, awake is turned into a prod to each awakee.
		noDelay.inhibitAwake();
		noDelay.awake();
		assertEquals(0, loop.awakes.get());
		assertEquals(1, loop.prods.get());

		noDelay.permitAwake();
		noDelay.awake();
		assertEquals(1, loop.awakes.get());

		// After removal, awake reaches no one, so the count stays at 1.
		noDelay.removeAllAwakees();
		noDelay.awake();
		assertEquals(1, loop.awakes.get(), "no awakees, nobody woken");
	}
}
