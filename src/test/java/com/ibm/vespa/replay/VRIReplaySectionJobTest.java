package com.ibm.vespa.replay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.replayer.DataForPrepareFromFileAPCOneShot;
import com.ibm.vespa.replay.process.VRIInputReturn;
import com.ibm.vespa.replay.process.VRIPrepareFromFile;
import com.ibm.vespa.replay.reflect.VRICreateReplayHolder;
import com.ibm.vespa.replay.reflect.VRIExtendedReplayerHolder;
import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFile;
import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFileImpl;
import com.ibm.vespa.util.replayer.VSPReplayResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The replay package reads the one-shot section of a log: only the objects between the markers,
 * whole over several lines, each rebuilt by its own class.
 */
class VRIReplaySectionJobTest {
	@TempDir
	Path dir;

	private static final String FN = "VSPBoundedLinearFunction";

	@Test
	void replaysOnlyTheObjectsOfTheSection() throws Exception {
		Path log = write("Dec 17, 2026 1:00:00 AM some.Class before",
				"INFO: {" + FN + " xMin=9.0, xMax=9.0, slope=9.0, intercept=9.0}",
				"FINE: ++BEGIN APCONESHOTSOLVER++",
				"Dec 17, 2026 1:00:01 AM some.Class fire",
				"FINE: CONFIG {" + FN + " xMin=0.0,",
				"  xMax=10.0, slope=2.0, intercept=1.0}",
				"FINE: {" + FN + " xMin=1.0, xMax=2.0, slope=3.0, intercept=4.0}",
				"FINE: ++INTERMEDIATE APCONESHOTSOLVER++",
				"FINE: {" + FN + " xMin=5.0, xMax=6.0, slope=7.0, intercept=8.0}");
		VRIInputReturn section = VRIPrepareFromFile.prepare(log.toString(), new DataForPrepareFromFileAPCOneShot(), 0L);
		assertTrue(section.inputLinesAreGood);

		VRIExtendedReplayerHolder rh = VRICreateReplayHolder.create(Logger.getLogger("test"));
		List<String> replayed = new ArrayList<>();
		List<String> heads = new ArrayList<>();
		long at = section.startOffset;
		while (true) {
			VSPOffsetRandomAccessFile raf = new VSPOffsetRandomAccessFileImpl(log.toString());
			raf.setStartingOffset(at);
			raf.setEndingOffset(section.endOffset);
			raf.seek(0L);
			VRIInputReturn next;
			try {
				next = rh.findComplexThingInRAF(raf);
			} catch (IOException endOfSection) {
				next = null;
			}
			if (next == null || !next.inputLinesAreGood) {
				raf.close();
				break;
			}
			VSPReplayResponse<?> rr = rh.regenerateFromRAF(next.raf);
			raf.close();
			assertTrue(rr.getProblemsEncountered().isEmpty(), rr.getProblemsEncountered().toString());
			replayed.add(rr.getReplayedObject().toString());
			heads.add(next.headStr);
			at += next.endOffset;
		}
		assertEquals(List.of("{" + FN + " xMin=0.0, xMax=10.0, slope=2.0, intercept=1.0}",
				"{" + FN + " xMin=1.0, xMax=2.0, slope=3.0, intercept=4.0}"), replayed);
		assertTrue(heads.get(0).contains("CONFIG"));
	}

	@Test
	void aFileWithoutTheMarkersHasNoSection() throws Exception {
		Path log = write("FINE: {" + FN + " xMin=1.0, xMax=2.0, slope=3.0, intercept=4.0}");
		assertFalse(VRIPrepareFromFile.prepare(log.toString(), new DataForPrepareFromFileAPCOneShot(), 0L).inputLinesAreGood);
	}

	@Test
	void aMalformedObjectGivesAProblemAndNoObject() {
		VRIExtendedReplayerHolder rh = VRICreateReplayHolder.create(Logger.getLogger("test"));
		VSPReplayResponse<?> bad = rh.regenerateFromString("{" + FN + " xMin=oops, xMax=2.0, slope=3.0, intercept=4.0}");
		assertNull(bad.getReplayedObject());
		assertTrue(bad.getProblemsEncountered().iterator().next().contains(FN), bad.getProblemsEncountered().toString());
		VSPReplayResponse<?> unknown = rh.regenerateFromString("{NoSuchThing a=1}");
		assertTrue(unknown.getProblemsEncountered().iterator().next().contains("NoSuchThing"));
	}

	private Path write(String... lines) throws IOException {
		Path log = dir.resolve("trace.log");
		Files.write(log, List.of(lines));
		return log;
	}
}
