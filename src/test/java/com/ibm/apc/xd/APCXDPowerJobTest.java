package com.ibm.apc.xd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ws.xd.container.state.odc.impl.XdCsCellHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cell controller as XdCsCellHost starts it, with power considered and consolidation on, on
 * cells where lightly loaded dynamic clusters have a started member on every node; node1 holds the
 * deployment manager. Runs in a process of its own, as the program does.
 */
class APCXDPowerJobTest {
	@TempDir
	Path dir;

	@Test
	void theNodeTheLoadDoesNotNeedIsEmptiedAndPoweredOff() throws Exception {
		String log = run(cell(new String[] { "node1", "node2" }, "dc1,dc2", "requestRate=20\n" + "cpuPercent=5"),
				"server cell1/node2/dc2_node2: STOPPING -> STOPPED");
		assertTrue(log.contains("{APCSimpleChange kind=POWER_OFF, subject=cell1/node2_FAKE_PM"), log);
		assertTrue(log.contains("{APCSimpleChange kind=STOP, subject=cell1/node2/dc1_node2"), log);
		assertTrue(log.contains("{APCSimpleChange kind=STOP, subject=cell1/node2/dc2_node2"), log);
		assertTrue(log.contains("server cell1/node2/dc1_node2: STARTED -> STOPPING"), log);
		assertFalse(log.contains("cell1/node1/dc1_node1: STARTED -> STOPPING"), log);
	}

	/** A cluster with nothing started gets its minimum member while a node is emptied and powered off. */
	@Test
	void theStartsOfThePowerPlacementAreCarriedOutBesideItsStopsAndPowerOff() throws Exception {
		String[] nodes = { "node1", "node2", "node3" };
		String cell = cell(nodes, "dc1,dc2,dc3", "requestRate=85\n" + "cpuPercent=20").replace(
				"server.dc3_node1.state=STARTED\nserver.dc3_node2.state=STARTED\nserver.dc3_node3.state=STARTED\n", "");
		String log = run(cell, "dc3_node\\d: STOPPED -> STARTING");
		assertTrue(log.contains("{APCSimpleChange kind=START, subject=dc3"), log);
		assertTrue(log.contains("{APCSimpleChange kind=STOP, subject=cell1/node3/dc1_node3"), log);
		assertTrue(log.contains("{APCSimpleChange kind=POWER_OFF, subject=cell1/node3_FAKE_PM"), log);
		assertTrue(Pattern.compile("dc3_node\\d: STOPPED -> STARTING").matcher(log).find(), log);
	}

	/** A cell description with the given nodes and dynamic clusters, each with a started member on every node. */
	private static String cell(String[] nodes, String clusters, String load) {
		StringBuilder cell = new StringBuilder("cell=cell1\noriginId=1\nnodes=" + String.join(",", nodes)
				+ "\nnodegroups=ng1\nnodegroup.ng1=" + String.join(",", nodes) + "\ndynamicclusters=" + clusters
				+ "\nstandalone=node1:dmgr:DEPLOYMENT_MANAGER\nserver.dmgr.state=STARTED\n");
		for (String node : nodes) {
			cell.append("node." + node + ".speed=2000\nnode." + node + ".memory=4096\nnode." + node + ".cpus=2\n");
		}
		for (String dc : clusters.split(",")) {
			String pre = "cluster." + dc + ".";
			cell.append(pre + "nodegroup=ng1\n" + pre + "minInstances=1\n" + pre + "maxInstances=" + nodes.length + "\n" + pre
					+ "maxHeapSizeMB=256\n" + pre + "operationalMode=automatic\n" + pre + "webModules=" + dc + "app\n" + pre
					+ "heapUsedMB=120\n" + pre + "cp.pretendZ=true\n" + pre + load.replace("\n", "\n" + pre) + "\n");
			for (String node : nodes) {
				cell.append("server." + dc + "_" + node + ".state=STARTED\n");
			}
		}
		return cell.toString();
	}

	/** Runs XdCsCellHost on the cell and returns its log up to the first line the given pattern is found in. */
	private String run(String cell, String until) throws Exception {
		Path conf = dir.resolve("apc-xd.properties");
		Files.writeString(conf, Files.readString(Path.of("conf/apc-xd.properties"))
				.replace("considerPower=false", "considerPower=true").replace("consolidation=false", "consolidation=true")
				.replace("minControlCycleLength=5000", "minControlCycleLength=1000"));
		Path cellFile = dir.resolve("cell.properties");
		Files.writeString(cellFile, cell);
		Process host = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), XdCsCellHost.class.getName(), cellFile.toString(),
				conf.toString(), "120").redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		try (BufferedReader lines = new BufferedReader(new InputStreamReader(host.getInputStream()))) {
			long deadline = System.currentTimeMillis() + 90000;
			for (String line; System.currentTimeMillis() < deadline && (line = lines.readLine()) != null;) {
				out.append(line).append('\n');
				if (Pattern.compile(until).matcher(line).find()) {
					break;
				}
			}
		} finally {
			host.destroyForcibly();
		}
		return out.toString();
	}
}
