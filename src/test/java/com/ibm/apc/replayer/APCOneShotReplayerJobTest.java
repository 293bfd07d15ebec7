/*
 * Tests the one-shot replayer against recordings. recordSolve builds a VV map and configuration
 * from replay text, installs a replay environment and runs a one-shot solve. A FINE file handler
 * on "com.ibm.apc" captures the solver's section in a log, and the changes are then computed from
 * the solve's maps. replay runs the replayer's command line, capturing stderr and the fake
 * executor's messages. replayedChanges requires exit 0 and a single message, which tests compare
 * with asLogged of the recorded changes, sometimes after editing the log or a shipped sample.
 * Handlers and the level of "com.ibm.apc" are shared state, undone after each test.
 */
package com.ibm.apc.replayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.change.simple.execer.APCFindAllSimpleChanges;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.fakeimpl.APCExecutorChangesFakeImpl;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.replayer.vv.ReplayAMPPlaceMapSubBuilder;
import com.ibm.apc.replayer.vv.ReplayVVPlaceMapSubBuilder;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironmentAbstract;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.apc.vv.collocation.APCVVCollocationProviderInner;
import com.ibm.apc.vv.mapper.impl.APCVVMapImpl;
import com.ibm.vespa.replay.reflect.VRICreateReplayHolder;
import com.ibm.vespa.util.main.VSPMain;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A one-shot solve recorded in a log at FINE is replayed by the replayer, which finds the same
 * changes, under the recorded constraint providers and licences, also for the XD cell controller's
 * map; a log without the section and a bad object are reported.
 */
class APCOneShotReplayerJobTest {
	@TempDir
	Path dir;

	/**
	 * Held in a field so the handlers and level set on it can be undone after each test, and so
	 * the logger is not collected while configured.
	 */
	private final Logger apc = Logger.getLogger("com.ibm.apc");

	/**
	 * Every handler either helper attaches is listed here, so cleanup runs even when a test fails
	 * partway through.
	 */
	private final List<Handler> added = new ArrayList<>();

	/**
	 * Power is off, and every host is listed under BlackBoxPMs.
	 */
	private static final String CONFIG = "{APCConfigurationReplayImpl isAPCEnabled=true, considerPower=false,"
			+ " interCycleSleepMS=60000, afterChangeSleepMS=30000, approvalTimeoutMS=0, maxInterCycleSleepMS=60000,"
			+ " configChangeWindowLengthMS=10000, xdVVOperationTimeoutMS=600000, xdOperationTimeoutMS=300000,"
			+ " maintModeOnStartFail=false, maintModeOffStartDetected=false, neverChangeAnything=false,"
			+ " mBeanName=PlacementControllerMBean, arbitrary={BlackBoxPMs=(*)}}";

	/**
	 * Both hosts are identical: 4 cores, 4000 CPU and 8192 memory, with a flat cost.
	 */
	private static String pm(String name) {
		return "{APCVVPhysicalMachineImpl name=" + name + ", printName=" + name + ", type=PHYSICAL_MACHINE, evac=false,"
				+ " state=STARTED, maint=false, cpuStr=null, cpuCores=4, cpu=4000.0, memory=8192.0, cpuUtil=0.0,"
				+ " memUsed=0.0, cpuBack=0.0, memBack=0.0, storage=[ds1], ampYour=AMP_MINE, ampData={APCAMPDataImpl costF={VSPBoundedLinearFunction xMin=0.0, xMax=100000.0, slope=0.0, intercept=200.0}, prepTime=60}}";
	}

	/**
	 * A 2-core VM in the given state on the given host.
	 */
	private static String vm(String name, String state, String on, float cpuUtil) {
		return "{APCVVVirtualMachineImpl name=" + name + ", printName=" + name + ", type=VIRTUAL_MACHINE, evac=false,"
				+ " state=" + state + ", containedBy=" + on + ", containedByType=PHYSICAL_MACHINE, cpuCores=2,"
				+ " cpuLimit=100.0, cpuReserved=0.0, cpuMin=0.0, cpuShares=1000, memory=1024.0, memReserved=0.0,"
				+ " cpuUtil=" + cpuUtil + ", memUsed=512.0, cpuBack=0.0, memBack=0.0, licences=null}";
	}

	@AfterEach
	void removeHandlers() {
		// Handlers are removed and closed, and the level is reset to inherit from the parent
		// logger.
		for (Handler h : added) {
			apc.removeHandler(h);
			h.close();
		}
		apc.setLevel(null);
	}

	/** Records a solve of a small VV map under the providers and returns the changes it found. */
	private Collection<String> recordSolve(Path log, APCConstraintProvider... providers) throws Exception {
		// vm1 and vm2 both start on pm1 and leave pm2 empty.
		APCVVMapImpl vvMap = (APCVVMapImpl) VRICreateReplayHolder.create(Logger.getLogger("test")).regenerateFromString(
				"{APCVVMapImpl originID=3, vvNodes=[], vvVMs=[" + vm("vm1", "STARTED", "pm1", 3500f) + ", "
						+ vm("vm2", "STARTED", "pm1", 3500f) + "], vvPMs=[" + pm("pm1") + ", " + pm("pm2")
						+ "], vvStorages=[]}").getReplayedObject();
		APCConfigurationWrite config = (APCConfigurationWrite) VRICreateReplayHolder.create(Logger.getLogger("test"))
				.regenerateFromString(CONFIG).getReplayedObject();
		// Installed before the sub-builders are created, using the map's origin ID, 3.
		APCEnvironmentHolder.setEnvironment(new APCOneShotReplayEnvironmentImpl(vvMap.getOriginID(), config));
		// The VV and AMP sub-builders read the same map.
		final List<APCPlaceMapSubBuilder> subBuilders = List.of(
				new ReplayVVPlaceMapSubBuilder.ReplayVVPlaceMapSubBuilderFactory(vvMap).create(),
				new ReplayAMPPlaceMapSubBuilder.ReplayAMPPlaceMapSubBuilderFactory(vvMap).create());
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironmentAbstract() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return subBuilders;
			}

			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				// With no providers passed, the solve runs unconstrained.
				return List.of(providers);
			}
		};
		FileHandler file = new FileHandler(log.toString());
		// SimpleFormatter writes each message on a line prefixed with its level, such as "FINE: ",
		// which is the form the replayer's section lines take.
		file.setFormatter(new SimpleFormatter());
		file.setLevel(Level.FINE);
		added.add(file);
		apc.addHandler(file);
		// The level must be lowered as well as the handler's, or FINE records never reach the
		// handler.
		apc.setLevel(Level.FINE);
		InAndOutPlaceMaps iaopms = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, config,
				new VSPTimeBridgeRealImpl()).create(new VSPTokenSimpleImpl(null)).fire();
		// Detached and closed straight after the solve, so the log holds only the solve and is
		// complete before tests read it.
		apc.removeHandler(file);
		file.close();
		apc.setLevel(null);
		// Changes are computed after logging stops, so they do not appear in the recorded log.
		APCFindAllSimpleChanges all = new APCFindAllSimpleChanges.APCFindAllSimpleChangesFactory(env).create();
		all.compute(iaopms);
		List<String> changes = new ArrayList<>();
		all.getAllChanges().forEach(c -> changes.add(c.toString()));
		return changes;
	}

	/** Runs the replayer's command line; returns its exit status and what it wrote and logged. */
	private Object[] replay(String... args) throws Exception {
		List<String> logged = new ArrayList<>();
		// Sits on "com.ibm.apc", which the fake executor's logger is nested under, and keeps only
		// that logger's messages.
		Handler changes = new Handler() {
			public void publish(LogRecord r) {
				if (r.getLoggerName().equals(APCExecutorChangesFakeImpl.class.getName())) {
					logged.add(r.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		added.add(changes);
		apc.addHandler(changes);
		PrintStream err = System.err;
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		// Stderr goes to an auto-flushing buffer and is restored in the finally block, even when
		// the run throws.
		System.setErr(new PrintStream(errBytes, true));
		int status;
		try {
			status = VSPMain.run(args, APCOneShotReplayer.class);
		} finally {
			System.setErr(err);
		}
		// Returns the exit status, the stderr text and the captured messages, in that order.
		return new Object[] { status, errBytes.toString(), logged };
	}

	/** Replays the log and returns the changes the replay logged, as the executor logs them. */
	private String replayedChanges(Path log) throws Exception {
		Object[] result = replay("-q", log.toString());
		// Stderr serves as the failure message if the replay does not exit 0.
		assertEquals(0, result[0], (String) result[1]);
		@SuppressWarnings("unchecked")
		List<String> logged = (List<String>) result[2];
		assertEquals(1, logged.size(), result[1] + " " + logged);
		return logged.get(0);
	}

	/**
	 * Builds the executor's message format; two changes give "Changes: 2", then each change on its
	 * own line indented two spaces.
	 */
	private static String asLogged(Collection<String> changes) {
		String logged = "Changes: " + changes.size();
		for (String c : changes) {
			logged += System.lineSeparator() + "  " + c;
		}
		return logged;
	}

	@Test
	void aRecordedSolveReplaysToTheSameChanges() throws Exception {
		Path log = dir.resolve("controller.log");
		Collection<String> recorded = recordSolve(log);
		String text = Files.readString(log);
		// Both markers must appear, or the replayer would find no section.
		assertTrue(text.contains("++BEGIN APCONESHOTSOLVER++") && text.contains("++INTERMEDIATE APCONESHOTSOLVER++"), text);

		assertEquals(asLogged(recorded), replayedChanges(log));
		// Checked so the comparison above is not between two empty change sets.
		assertTrue(recorded.size() > 0, recorded.toString());
	}

	@Test
	void aRecordedNodeOnNoMachineReplays() throws Exception {
		Path log = dir.resolve("node.log");
		Collection<String> recorded = recordSolve(log);
		// the VV map as the recorder writes it with a node that no machine hosts
		String text = Files.readString(log);
		// The recorder writes an empty node list, which is swapped below for a node with no
		// containing machine.
		assertTrue(text.contains("vvNodes=[]"), text);
		Files.writeString(log, text.replace("vvNodes=[]", "vvNodes=[{APCVVNodeImpl name=n1, cell=c1,"
				+ " containedBy=null, containedByType=null, cpu=0.0, memory=0.0, running=false}]"));

		assertEquals(asLogged(recorded), replayedChanges(log));
	}

	@Test
	void aRecordedCollocationConstraintChangesTheReplayedPlacement() throws Exception {
		Collection<String> together = recordSolve(dir.resolve("free.log"));
		APCVVCollocationProviderInner apart = new APCVVCollocationProviderInner();
		// The ban keeps vm1 and vm2 apart, and the log must record the provider so the replay
		// applies it too.
		apart.forbidCollocation("vm2", "vm1");
		Path log = dir.resolve("apart.log");
		Collection<String> recorded = recordSolve(log, apart);
		assertTrue(Files.readString(log).contains("CONSTRAINTPROVIDER {APCVVCollocationProviderInner forbidden=[vm1 <-> vm2]}"));

		assertEquals(asLogged(recorded), replayedChanges(log));
		// both VMs leave pm1 for pm2 when they may share it; kept apart, one of them stays
		assertEquals(2, together.size(), together.toString());
		// Together, both VMs leave pm1 (2 changes); apart, only one moves (1 change).
		assertEquals(1, recorded.size(), recorded.toString());
	}

	@Test
	void aLogRecordedFromTheCellControllerReplaysToTheChangesItLogged() throws Exception {
		// The path is relative to the working directory.
		Path sample = Path.of("samples/xd-replay.log");
		List<String> logged = new ArrayList<>();
		for (String line : Files.readAllLines(sample)) {
			// Each change the controller logged is on a line with this prefix, which is stripped
			// before comparing.
			if (line.startsWith("INFO:   {APCSimpleChange")) {
				logged.add(line.substring("INFO:   ".length()));
			}
		}
		assertEquals(1, logged.size());
		assertEquals(asLogged(logged), replayedChanges(sample));
	}

	@Test
	void aClusterOverReplicationZonesWithAMinimumAboveTheirCountReplays() throws Exception {
		// dc1, a minimum of 3 over one zone per node, gets an appl per zone; its member started on
		// node1 joins the appl of node1's zone
		String sample = Files.readString(Path.of("samples/xd-replay.log"));
		Path zoned = dir.resolve("zoned.log");
		// Each replaceFirst takes the first "ogZones=[]" still left, so the first three become
		// [zoneA], [zoneB] and [zoneA, zoneB] in turn, and the first 1..2 limit becomes 3..3.
		Files.writeString(zoned, sample.replaceFirst("ogZones=\\[\\]", "ogZones=[zoneA]")
				.replaceFirst("ogZones=\\[\\]", "ogZones=[zoneB]").replaceFirst("ogZones=\\[\\]", "ogZones=[zoneA, zoneB]")
				.replaceFirst("MIN_OVERALL=1,MAX_OVERALL=2", "MIN_OVERALL=3,MAX_OVERALL=3"));
		assertTrue(replayedChanges(zoned).contains("subject=dc1"));
	}

	@Test
	void aLicenceBucketTooSmallForAVMHoldsItAndALargerOneDoesNot() throws Exception {
		// vm3, stopped, is a user of licence db2: its 2 cores at 50 PVUs take 100 PVUs of a bucket of 50
		String sample = Files.readString(Path.of("samples/oneshot-replay.log"));
		// Confirms the sample holds the licence line at 50, so the replace below has something to
		// change.
		assertTrue(sample.contains("FINE: LICENCE {APCLMLicencePVUImpl licenceName=db2, licenceType=PVU_LICENCE, licenceQuantity=50}"));
		Path small = dir.resolve("small.log");
		Files.writeString(small, sample);
		// 100 PVUs do not fit in 50, so vm3 is not started.
		assertFalse(replayedChanges(small).contains("subject=vm3"));

		Path large = dir.resolve("large.log");
		Files.writeString(large, sample.replace("licenceQuantity=50", "licenceQuantity=100"));
		// At 100 the bucket fits vm3's 100 PVUs exactly, and vm3 is started on a host.
		assertTrue(replayedChanges(large).contains("{APCSimpleChange kind=START, subject=vm3, from=null, to=pm"));
	}

	@Test
	void aLogWithoutTheSectionIsReportedAndTheOptionsSetTheLevel() throws Exception {
		Path log = dir.resolve("other.log");
		Files.writeString(log, "INFO: nothing recorded here\n");
		Logger root = Logger.getLogger("");
		Level before = root.getLevel();
		try {
			// Without -q the replayer sets the root level to FINE and reports the missing section
			// on stderr.
			Object[] verbose = replay(log.toString());
			assertEquals(Level.FINE, root.getLevel());
			assertTrue(((String) verbose[1]).contains("ERROR: Could not find APCOneShotSolver section in input file."),
					(String) verbose[1]);
			// Reset between runs so the INFO check below shows the effect of -q rather than a
			// leftover level.
			root.setLevel(before);
			replay("-q", log.toString());
			assertEquals(Level.INFO, root.getLevel());
		} finally {
			root.setLevel(before);
		}
	}

	@Test
	void aMalformedObjectGivesItsReplayProblem() throws Exception {
		Path log = dir.resolve("bad.log");
		// originID=three is not a number, so the map cannot be rebuilt from the text.
		Files.writeString(log, "FINE: ++BEGIN APCONESHOTSOLVER++\nFINE: {APCVVMapImpl originID=three, vvNodes=[],"
				+ " vvVMs=[], vvPMs=[], vvStorages=[]}\nFINE: ++INTERMEDIATE APCONESHOTSOLVER++\n");
		Object[] result = replay("-q", log.toString());
		// A replay failure exits 1, and stderr names both the class and the bad value.
		assertEquals(1, result[0]);
		assertTrue(((String) result[1]).contains("ERROR: Could not replay APCVVMapImpl"), (String) result[1]);
		assertTrue(((String) result[1]).contains("three"), (String) result[1]);
	}
}
