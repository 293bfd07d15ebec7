package com.ibm.venture.simshim;

import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Arrays;

/**
 * Stand-in for the application server that hosts the VM runtime: it takes a client of the state
 * sensor, starts the in-process activity publisher from a properties file (see
 * src/main/resources/vmpublisher/simulated-endpoints.properties), waits until the first
 * configuration is published, optionally runs a program's main in the same process (e.g. the
 * effector client test), prints the sensor's model and stops after the given seconds.
 * <p>
 * Usage: {@code SimulatedHost <publisher.properties> <seconds> [<main class> [<args>...]]}
 */
public class SimulatedHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: SimulatedHost <publisher.properties> <seconds> [<main class> [<args>...]]");
			System.exit(2);
		}
		long end = System.currentTimeMillis() + Long.parseLong(args[1]) * 1000;
		VVStateSensor sensor = VVStateSensor.getInstance();
		sensor.addClient();
		vv.activitypublisher.ActivityPublisherImpl.init(args[0]);
		vv.activitypublisher.ActivityPublisherImpl.getInstance().issueStart();
		while (!sensor.hasVMs() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		System.out.println("State sensor after the first publish:" + VVStateSensor.fsCRLF + sensor);
		if (args.length > 2) {
			Class.forName(args[2]).getMethod("main", String[].class)
				.invoke(null, (Object) Arrays.copyOfRange(args, 3, args.length));
		}
		Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
		System.out.println("State sensor at the end:" + VVStateSensor.fsCRLF + sensor);
		vv.activitypublisher.ActivityPublisherImpl.getInstance().issueStop();
		sensor.removeClient();
		System.exit(0);
	}
}
