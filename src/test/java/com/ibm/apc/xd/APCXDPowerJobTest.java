package com.ibm.apc.xd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ws.xd.container.state.odc.impl.XdCsCellHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cell controller as XdCsCellHost starts it, with power considered and consolidation on, on a
 * cell of two nodes where each of two lightly loaded dynamic clusters has a started member on both
 * nodes; node1 holds the deployment manager. Runs in a process of its own, as the program does.
 */
class APCXDPowerJobTest {
	@TempDir
	Path dir;

	@Test
	void theNodeTheLoadDoesNotNeedIsEmptiedAndPoweredOff() throws Exception {
		Path conf = dir.resolve("apc-xd.properties");
		Files.writeString(conf, Files.readString(Path.of("011_xd/conf/apc-xd.properties"))
				.replace("considerPower=false", "considerPower=true").replace("consolidation=false", "consolidation=true")
				.replace("minControlCycleLength=5000", "minControlCycleLength=1000"));
		StringBuilder cell = new StringBuilder("cell=cell1\noriginId=1\nnodes=node1,node2\nnodegroups=ng1\n"
				+ "nodegroup.ng1=node1,node2\ndynamicclusters=dc1,dc2\nstandalone=node1:dmgr:DEPLOYMENT_MANAGER\n"
				+ "server.dmgr.state=STARTED\n");
		for (String node : new String[] { "node1", "node2" }) {
			cell.append("node." + node + ".speed=2000\nnode." + node + ".memory=4096\nnode." + node + ".cpus=2\n");
		}
		for (String dc : new String[] { "dc1", "dc2" }) {
			String pre = "cluster." + dc + ".";
			cell.append(pre + "nodegroup=ng1\n" + pre + "minInstances=1\n" + pre + "maxInstances=2\n" + pre
					+ "maxHeapSizeMB=256\n" + pre + "operationalMode=automatic\n" + pre + "webModules=" + dc + "app\n" + pre
					+ "requestRate=20\n" + pre + "cpuPercent=5\n" + pre + "heapUsedMB=120\n" + pre + "cp.pretendZ=true\n"
					+ "server." + dc + "_node1.state=STARTED\nserver." + dc + "_node2.state=STARTED\n");
		}
		Path cellFile = dir.resolve("cell.properties");
		Files.writeString(cellFile, cell);

		Process host = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), XdCsCellHost.class.getName(), cellFile.toString(),
				conf.toString(), "120").redirectErrorStream(true).start();
		// read until the cycle that powers node2 off has stopped its servers
		StringBuilder out = new StringBuilder();
		try (BufferedReader lines = new BufferedReader(new InputStreamReader(host.getInputStream()))) {
			long deadline = System.currentTimeMillis() + 90000;
			for (String line; System.currentTimeMillis() < deadline && (line = lines.readLine()) != null;) {
				out.append(line).append('\n');
				if (line.contains("server cell1/node2/dc2_node2: STOPPING -> STOPPED")) {
					break;
				}
			}
		} finally {
			host.destroyForcibly();
		}
		String log = out.toString();
		assertTrue(log.contains("{APCSimpleChange kind=POWER_OFF, subject=cell1/node2_FAKE_PM"), log);
		assertTrue(log.contains("{APCSimpleChange kind=STOP, subject=cell1/node2/dc1_node2"), log);
		assertTrue(log.contains("{APCSimpleChange kind=STOP, subject=cell1/node2/dc2_node2"), log);
		assertTrue(log.contains("server cell1/node2/dc1_node2: STARTED -> STOPPING"), log);
		assertFalse(log.contains("cell1/node1/dc1_node1: STARTED -> STOPPING"), log);
	}
}
