/*
 * Tests primeFromFile on a six-line file, with now fixed at 10000 and a predictor subclass that
 * records each push. Unreadable lines are skipped and the rest are pushed in file order, with
 * signed times taken as offsets from now.
 */
package com.ibm.apc.predictor.primer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.predictor.APCPredictorData;
import com.ibm.apc.predictor.impl.fake.APCPredictorFakeImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * A predictor is primed from a file of observations: artefact, metric, time (absolute, or an offset
 * from now with a sign), value; lines it cannot read are skipped.
 */
class APCPredictorPrimerJobTest {

	@Test
	void primesTheReadableObservationsInOrder() throws Exception {
		File f = File.createTempFile("observations", ".csv");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "vm1,CPU,1000,0.5\n"
			+ "vm1,CPU,-200,0.75\n"
			+ "vm1,CPU,2000\n"
			+ "vm1,CPU,soon,0.9\n"
			+ " ,CPU,3000,0.9\n"
			+ "vm2, RAM ,+50,2048\n");
		final List<APCPredictorData> pushed = new CopyOnWriteArrayList<APCPredictorData>();
		APCPredictorFakeImpl predictor = new APCPredictorFakeImpl() {
			// Records the observation and reports success, so every readable line counts as
			// pushed.
			public boolean pushObservation(APCPredictorData pd) {
				pushed.add(pd);
				return true;
			}
		};

		// The third argument is the "now" that signed times are measured from.
		assertTrue(APCPredictorPrimer.primeFromFile(f.getPath(), predictor, 10000L));

		assertEquals(3, pushed.size(), String.valueOf(pushed));
		assertEquals(1000L, pushed.get(0).getTimeStamp());
		assertEquals(9800L, pushed.get(1).getTimeStamp());
		assertEquals(0.75f, pushed.get(1).getValue());
		assertEquals("vm2", pushed.get(2).getArtefactID());
		assertEquals("RAM", pushed.get(2).getMetricID());
		assertEquals(10050L, pushed.get(2).getTimeStamp());
	}

	@Test
	void missingFilePrimesNothing() {
		// An unreadable path gives false and pushes nothing.
		assertFalse(APCPredictorPrimer.primeFromFile("/nonexistent/observations.csv", new APCPredictorFakeImpl(), 0L));
	}
}
