package com.ibm.apc.replayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.Collections;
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
 * changes; a log without the section and a bad object are reported.
 */
class APCOneShotReplayerJobTest {
	@TempDir
	Path dir;

	private final Logger apc = Logger.getLogger("com.ibm.apc");

	private final List<Handler> added = new ArrayList<>();

	private static final String CONFIG = "{APCConfigurationReplayImpl isAPCEnabled=true, considerPower=false,"
			+ " interCycleSleepMS=60000, afterChangeSleepMS=30000, approvalTimeoutMS=0, maxInterCycleSleepMS=60000,"
			+ " configChangeWindowLengthMS=10000, xdVVOperationTimeoutMS=600000, xdOperationTimeoutMS=300000,"
			+ " maintModeOnStartFail=false, maintModeOffStartDetected=false, neverChangeAnything=false,"
			+ " mBeanName=PlacementControllerMBean, arbitrary={BlackBoxPMs=(*)}}";

	private static String pm(String name) {
		return "{APCVVPhysicalMachineImpl name=" + name + ", printName=" + name + ", type=PHYSICAL_MACHINE, evac=false,"
				+ " state=STARTED, maint=false, cpuStr=null, cpuCores=4, cpu=4000.0, memory=8192.0, cpuUtil=0.0,"
				+ " memUsed=0.0, cpuBack=0.0, memBack=0.0, storage=[ds1], ampYour=AMP_MINE, ampData={APCAMPDataImpl costF={VSPBoundedLinearFunction xMin=0.0, xMax=100000.0, slope=0.0, intercept=200.0}, prepTime=60}}";
	}

	private static String vm(String name, String state, String on, float cpuUtil) {
		return "{APCVVVirtualMachineImpl name=" + name + ", printName=" + name + ", type=VIRTUAL_MACHINE, evac=false,"
				+ " state=" + state + ", containedBy=" + on + ", containedByType=PHYSICAL_MACHINE, cpuCores=2,"
				+ " cpuLimit=100.0, cpuReserved=0.0, cpuMin=0.0, cpuShares=1000, memory=1024.0, memReserved=0.0,"
				+ " cpuUtil=" + cpuUtil + ", memUsed=512.0, cpuBack=0.0, memBack=0.0, licences=null}";
	}

	@AfterEach
	void removeHandlers() {
		for (Handler h : added) {
			apc.removeHandler(h);
			h.close();
		}
		apc.setLevel(null);
	}

	/** Records a solve of a small VV map and returns the changes it found. */
	private Collection<String> recordSolve(Path log) throws Exception {
		APCVVMapImpl vvMap = (APCVVMapImpl) VRICreateReplayHolder.create(Logger.getLogger("test")).regenerateFromString(
				"{APCVVMapImpl originID=3, vvNodes=[], vvVMs=[" + vm("vm1", "STARTED", "pm1", 3500f) + ", "
						+ vm("vm2", "STARTED", "pm1", 3500f) + "], vvPMs=[" + pm("pm1") + ", " + pm("pm2")
						+ "], vvStorages=[]}").getReplayedObject();
		APCConfigurationWrite config = (APCConfigurationWrite) VRICreateReplayHolder.create(Logger.getLogger("test"))
				.regenerateFromString(CONFIG).getReplayedObject();
		APCEnvironmentHolder.setEnvironment(new APCOneShotReplayEnvironmentImpl(vvMap.getOriginID(), config));
		final List<APCPlaceMapSubBuilder> subBuilders = List.of(
				new ReplayVVPlaceMapSubBuilder.ReplayVVPlaceMapSubBuilderFactory(vvMap).create(),
				new ReplayAMPPlaceMapSubBuilder.ReplayAMPPlaceMapSubBuilderFactory(vvMap).create());
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironmentAbstract() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return subBuilders;
			}

			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return Collections.emptyList();
			}
		};
		FileHandler file = new FileHandler(log.toString());
		file.setFormatter(new SimpleFormatter());
		file.setLevel(Level.FINE);
		added.add(file);
		apc.addHandler(file);
		apc.setLevel(Level.FINE);
		InAndOutPlaceMaps iaopms = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, config,
				new VSPTimeBridgeRealImpl()).create(new VSPTokenSimpleImpl(null)).fire();
		apc.removeHandler(file);
		file.close();
		apc.setLevel(null);
		APCFindAllSimpleChanges all = new APCFindAllSimpleChanges.APCFindAllSimpleChangesFactory(env).create();
		all.compute(iaopms);
		List<String> changes = new ArrayList<>();
		all.getAllChanges().forEach(c -> changes.add(c.toString()));
		return changes;
	}

	/** Runs the replayer's command line; returns its exit status and what it wrote and logged. */
	private Object[] replay(String... args) throws Exception {
		List<String> logged = new ArrayList<>();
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
		System.setErr(new PrintStream(errBytes, true));
		int status;
		try {
			status = VSPMain.run(args, APCOneShotReplayer.class);
		} finally {
			System.setErr(err);
		}
		return new Object[] { status, errBytes.toString(), logged };
	}

	@Test
	void aRecordedSolveReplaysToTheSameChanges() throws Exception {
		Path log = dir.resolve("controller.log");
		Collection<String> recorded = recordSolve(log);
		String text = Files.readString(log);
		assertTrue(text.contains("++BEGIN APCONESHOTSOLVER++") && text.contains("++INTERMEDIATE APCONESHOTSOLVER++"), text);

		Object[] result = replay("-q", log.toString());
		assertEquals(0, result[0], (String) result[1]);
		@SuppressWarnings("unchecked")
		List<String> logged = (List<String>) result[2];
		assertEquals(1, logged.size(), result[1] + " " + logged);
		String expected = "Changes: " + recorded.size();
		for (String c : recorded) {
			expected += System.lineSeparator() + "  " + c;
		}
		assertEquals(expected, logged.get(0));
		assertTrue(recorded.size() > 0, expected);
	}

	@Test
	void aLogWithoutTheSectionIsReportedAndTheOptionsSetTheLevel() throws Exception {
		Path log = dir.resolve("other.log");
		Files.writeString(log, "INFO: nothing recorded here\n");
		Logger root = Logger.getLogger("");
		Level before = root.getLevel();
		try {
			Object[] verbose = replay(log.toString());
			assertEquals(Level.FINE, root.getLevel());
			assertTrue(((String) verbose[1]).contains("ERROR: Could not find APCOneShotSolver section in input file."),
					(String) verbose[1]);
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
		Files.writeString(log, "FINE: ++BEGIN APCONESHOTSOLVER++\nFINE: {APCVVMapImpl originID=three, vvNodes=[],"
				+ " vvVMs=[], vvPMs=[], vvStorages=[]}\nFINE: ++INTERMEDIATE APCONESHOTSOLVER++\n");
		Object[] result = replay("-q", log.toString());
		assertEquals(1, result[0]);
		assertTrue(((String) result[1]).contains("ERROR: Could not replay APCVVMapImpl"), (String) result[1]);
		assertTrue(((String) result[1]).contains("three"), (String) result[1]);
	}
}
