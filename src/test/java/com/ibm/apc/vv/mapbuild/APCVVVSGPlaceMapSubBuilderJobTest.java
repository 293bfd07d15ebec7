/*
 * Checks how the one-shot solver builds its input place map from a VV map replayed from text. Each
 * test regenerates an APCVVMapImpl and a configuration from replay strings, then installs a
 * one-shot replay environment in the global APCEnvironmentHolder. It wraps the chosen sub-builders
 * and constraint providers in an anonymous solve environment, fires the solver once and inspects
 * only the input map. The pm and vm helpers produce replay text for single machines; the second
 * test edits that text with String.replace to change state and container type.
 */
package com.ibm.apc.vv.mapbuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.dp.mapper.impl.APCDPVSGImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.replayer.APCOneShotReplayEnvironmentImpl;
import com.ibm.apc.replayer.vv.ReplayVVPlaceMapSubBuilder;
import com.ibm.apc.replayer.vv.ReplayVVVSGPlaceMapSubBuilder;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironmentAbstract;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.apc.vsg.APCVSGProviderInner;
import com.ibm.apc.vv.mapper.impl.APCVVMapImpl;
import com.ibm.vespa.replay.reflect.VRICreateReplayHolder;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * A VSG of two running VMs, given by the VSG constraint provider, takes the place of the VMs'
 * own black-box applications in the place map that the one-shot solver builds.
 */
class APCVVVSGPlaceMapSubBuilderJobTest {

	/**
	 * Replay text for the whole configuration, shared by both tests and regenerated fresh in each;
	 * considerPower is false.
	 */
	private static final String CONFIG = "{APCConfigurationReplayImpl isAPCEnabled=true, considerPower=false,"
			+ " interCycleSleepMS=60000, afterChangeSleepMS=30000, approvalTimeoutMS=0, maxInterCycleSleepMS=60000,"
			+ " configChangeWindowLengthMS=10000, xdVVOperationTimeoutMS=600000, xdOperationTimeoutMS=300000,"
			+ " maintModeOnStartFail=false, maintModeOffStartDetected=false, neverChangeAnything=false,"
			+ " mBeanName=PlacementControllerMBean, arbitrary={}}";

	/**
	 * Replay text of a started, non-maintenance physical machine with 4 cores, 8192 memory and
	 * datastore ds1, marked AMP_MINE; only the name varies.
	 */
	private static String pm(String name) {
		return "{APCVVPhysicalMachineImpl name=" + name + ", printName=" + name + ", type=PHYSICAL_MACHINE, evac=false,"
				+ " state=STARTED, maint=false, cpuStr=null, cpuCores=4, cpu=4000.0, memory=8192.0, cpuUtil=0.0,"
				+ " memUsed=0.0, cpuBack=0.0, memBack=0.0, storage=[ds1], ampYour=AMP_MINE, ampData={APCAMPDataImpl costF={VSPBoundedLinearFunction xMin=0.0, xMax=100000.0, slope=0.0, intercept=200.0}, prepTime=60}}";
	}

	/**
	 * Replay text of a started VM with 2 cores and 1024 memory, held by the named machine whose
	 * type is fixed as PHYSICAL_MACHINE. STARTED occurs once, in the state field, so replacing it
	 * changes only the state.
	 */
	private static String vm(String name, String on) {
		return "{APCVVVirtualMachineImpl name=" + name + ", printName=" + name + ", type=VIRTUAL_MACHINE, evac=false,"
				+ " state=STARTED, containedBy=" + on + ", containedByType=PHYSICAL_MACHINE, cpuCores=2,"
				+ " cpuLimit=100.0, cpuReserved=25.0, cpuMin=0.0, cpuShares=1000, memory=1024.0, memReserved=0.0,"
				+ " cpuUtil=500.0, memUsed=512.0, cpuBack=0.0, memBack=0.0, licences=null}";
	}

	@Test
	void aVSGBecomesOneApplicationInItsOwnGroup() throws Exception {
		// Origin 3, two VMs each on its own PM, no nodes and no storage locations.
		APCVVMapImpl vvMap = (APCVVMapImpl) VRICreateReplayHolder.create(Logger.getLogger("test")).regenerateFromString(
				"{APCVVMapImpl originID=3, vvNodes=[], vvVMs=[" + vm("vm1", "pm1") + ", " + vm("vm2", "pm2")
						+ "], vvPMs=[" + pm("pm1") + ", " + pm("pm2") + "], vvStorages=[]}").getReplayedObject();
		APCConfigurationWrite config = (APCConfigurationWrite) VRICreateReplayHolder.create(Logger.getLogger("test"))
				.regenerateFromString(CONFIG).getReplayedObject();
		// The environment is process-wide: it carries the map's origin ID and the replayed
		// configuration, and it stays set after the test.
		APCEnvironmentHolder.setEnvironment(new APCOneShotReplayEnvironmentImpl(vvMap.getOriginID(), config));
		APCDPVSGImpl vsg = new APCDPVSGImpl("vsg1");
		vsg.addMember("vm1");
		vsg.addMember("vm2");
		final APCVSGProviderInner provider = new APCVSGProviderInner();
		// The provider holding vsg1 is the only constraint provider the solve environment hands to
		// the solver.
		provider.addVSG(vsg);
		// Both sub-builders read the same replayed map: the plain VV one and the VSG one.
		final List<APCPlaceMapSubBuilder> subBuilders = List.of(
				new ReplayVVPlaceMapSubBuilder.ReplayVVPlaceMapSubBuilderFactory(vvMap).create(),
				new ReplayVVVSGPlaceMapSubBuilder.ReplayVVVSGPlaceMapSubBuilderFactory(vvMap).create());
		// Only the sub-builders and constraint providers are supplied here; everything else comes
		// from the abstract base.
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironmentAbstract() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return subBuilders;
			}

			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return List.of(provider);
			}
		};

		PlaceMap in = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, config, new VSPTimeBridgeRealImpl())
				.create(new VSPTokenSimpleImpl(null)).fire().getInMap();

		// One application in total: the VSG's, not one per VM.
		assertEquals(1, in.getApplList().size(), String.valueOf(in.getApplList()));
		Appl appl = in.getApplList().iterator().next();
		assertTrue(appl.getName().toString().contains("vvVSG_vsg1"), appl.toString());
		// Two instances, one for each started member VM.
		assertEquals(2, in.getApplInsts(appl.getName()).size(), "one instance for each running member VM");
		assertTrue(in.getApplGroupList().stream().anyMatch(g -> g.getName().toString().contains("vsg1")),
				String.valueOf(in.getApplGroupList()));
	}

	/** A VM inside a stopped VM has no container instance to sit in, so it is skipped, not built. */
	@Test
	void aVMInsideAStoppedVMIsLeftOutOfTheMap() throws Exception {
		// vm1 is stopped on pm1, and vm2 is stopped inside vm1. The second replace matches only
		// the containedByType field, because the type field is followed by evac, not cpuCores.
		APCVVMapImpl vvMap = (APCVVMapImpl) VRICreateReplayHolder.create(Logger.getLogger("test")).regenerateFromString(
				"{APCVVMapImpl originID=3, vvNodes=[], vvVMs=[" + vm("vm1", "pm1").replace("STARTED", "STOPPED") + ", "
						+ vm("vm2", "vm1").replace("STARTED", "STOPPED").replace("PHYSICAL_MACHINE, cpuCores", "VIRTUAL_MACHINE, cpuCores")
						+ "], vvPMs=[" + pm("pm1") + "], vvStorages=[]}").getReplayedObject();
		APCConfigurationWrite config = (APCConfigurationWrite) VRICreateReplayHolder.create(Logger.getLogger("test"))
				.regenerateFromString(CONFIG).getReplayedObject();
		APCEnvironmentHolder.setEnvironment(new APCOneShotReplayEnvironmentImpl(vvMap.getOriginID(), config));
		// Only the plain VV sub-builder and no constraint providers, so nothing else adds
		// containers.
		final List<APCPlaceMapSubBuilder> subBuilders = List.of(
				new ReplayVVPlaceMapSubBuilder.ReplayVVPlaceMapSubBuilderFactory(vvMap).create());
		APCSolvePlacementProblemEnvironment env = new APCSolvePlacementProblemEnvironmentAbstract() {
			public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
				return subBuilders;
			}

			public Collection<APCConstraintProvider> getAPCConstraintProviders() {
				return List.of();
			}
		};

		PlaceMap in = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(env, config, new VSPTimeBridgeRealImpl())
				.create(new VSPTokenSimpleImpl(null)).fire().getInMap();

		// Compared as a string, so the order and the toString format of the container list matter.
		// The stopped vm1 stays as a container, while vm2 inside it is absent.
		assertEquals("[__BLCI__, vm1]", String.valueOf(in.getCntrList()));
	}
}
