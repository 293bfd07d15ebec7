package com.ibm.ensemble.test.generator;

import java.io.File;
import java.util.Random;

public class GenerateTest {
	private static Random rand;
	private static long randomSeed;
	private static String filePath;
	private static float targetGlobalCpuLoad;
	private static float targetGlobalMemLoad;
	@SuppressWarnings("unused")
	private static int loadBalancingWeight;
	@SuppressWarnings("unused")
	private static int powerWeight;
	@SuppressWarnings("unused")
	private static int changesWeight;
	@SuppressWarnings("unused")
	private static int relaxation;
	/**
	 * -2 means no host count was given. A supplied count is stored plus one, to include the dummy
	 * host.
	 */
	private static int targetHostNumber = -2;
	private static File currentPlacementFile;
	private static String gecInputFileName;
	private static Environment environment;
	@SuppressWarnings("unused")
	private static float currentGlobalCpuLoad;
	@SuppressWarnings("unused")
	private static float currentGlobalMemLoad;
	@SuppressWarnings("unused")
	private static int addResNumber = AdditiveResourcesTypes.values().length;
	private static int antiCollocationPercentage;

	public static void main(String[] args) {
		usage(args.length);
		parseArgs(args);
		System.out.println("Generation started...");
		initRandoms(randomSeed);
		environment = new Environment(randomSeed, filePath, currentPlacementFile, gecInputFileName, targetHostNumber);
		
		// parseArgs ensures the two loads are both zero or both non-zero, so their product selects
		// the branch.
		if (targetGlobalCpuLoad * targetGlobalMemLoad != 0) {
			environment.reachRequestedGlobalLoads(targetGlobalCpuLoad, targetGlobalMemLoad, antiCollocationPercentage);
		} else {
			environment.modifyEstimatedDemands();
		}
	}

	/**
	 * THis method verifies that the generator was invoked with the right
	 * number of arguments and prints usage otherwise.
	 * 
	 * @param argsLength
	 */
	private static void usage(int argsLength) {
		// Exits with status 1 unless there are exactly 5 or 6 arguments.
		if ((argsLength < 5) || (argsLength > 6)) {
			System.out.println(" The test generator has been invoked with " + argsLength + " instead "
					+ "of 5 or 6 arguments !");
			System.out.println(" first argument should be the seed for random generation");
			System.out.println(" second argument should be the"
					+ " the cluster CPU global load (between 0.0 and 1.0)");
			System.out.println(" third argument should be the"
					+ " the cluster memory global load (between 0.0 and 1.0)");
			System.out.println(" forth argument should be the the full path" 
					+ " of entry input file");
			System.out.println(" fith  argument should be the probability proportion of" 
					+ " anti-collocation in the VM matrix");
			System.out.println(" OPTIONAL sixth argument gives the target number"
					+ " of hosts. It does not include the dummy file"
					+ " (it superseeds the host number mentioned in the input file) ");
			System.exit(1);
		}
	}

	/**
	 * This method parses all 5 or 6 arguments and sets them to the
	 * corresponding fields.
	 * 
	 * @param args
	 */
	private static void parseArgs(String[] args) {
		//
		// parse the seed of the random generator.
		randomSeed = Environment.parseLong(args[0], "randomSeed");
		//
		// parse the target CPU load
		targetGlobalCpuLoad = Environment.parseFloat(args[1], 0.0f, "global cpu load");
		//
		// parse the target memory load
		targetGlobalMemLoad = Environment.parseFloat(args[2], 0.0f, "global memory load");
		//
		// parse the name of the current placement input description file
		currentPlacementFile = parseFileName(args[3], " the path to the input file for the generator");
		// The same path is kept both as a File and as a string. The GeCall input name is this path
		// with "-gec" appended.
		filePath = args[3];
		antiCollocationPercentage = Environment.parseInt(args[4], "anti-collocation percentage");
		//
		// build the name of the input description file for GeCall:
		gecInputFileName = args[3] + "-gec";
		// A sixth argument overrides the host count in the input file. Since one is added for the
		// dummy host, an input of 0 becomes 1 and is rejected.
		if (args.length == 6) {
			//
			// parse the target host number
			targetHostNumber = Environment.parseInt(args[5], "target host number") + 1;
			if (targetHostNumber <= 1) {
				throw new RuntimeException(" Invalid target host number: " + (targetHostNumber - 1)
						+ " It should be strictly positive!");
			}
		}
		// Rejects the case where exactly one load is zero, such as 0.5 and 0.0. Two zero loads
		// lead main to modifyEstimatedDemands instead.
		if ((targetGlobalCpuLoad * targetGlobalMemLoad == 0) && (targetGlobalCpuLoad + targetGlobalMemLoad != 0 )) {
			throw new RuntimeException(" the target Global Cpu Load and the target Global Mem"
					+ " Load have to be either both 0 or non 0!");
		}
	}

	/**
	 * Initialize the random generators of this class as well as the
	 * {@link AdditiveResourceInstance} and the {@link Host} classes. They are all
	 * seeded with the same seed so that any run of this
	 * class will give the same result.
	 * 
	 * @param seed
	 */
	public static void initRandoms(long seed) {
		// The same seed is used everywhere, so the same arguments reproduce the same output.
		// AdditiveResourceInstance must receive its generator before any VM is built.
		rand = new Random(seed);
		AdditiveResourceInstance.setMyRandom(rand);
		// Host gets its own Random with the same seed, so host draws do not shift the VM resource
		// draws.
		Host.initRandom(seed);
	}

	/**
	 * This method create an arbitrary number of VMs and estimates their demands
	 * for resources. These demands aim to ensure that these VMs can actually be
	 * deployed.
	 */
	public static void createInputDataForNewDeployment() {
		final int VM_MIN = 1;
		final int VM_MAX = 5;

		// nextInt(5) yields 0 to 4, so 1 to 5 VMs are created.
		int vmNumber = VM_MIN + rand.nextInt(VM_MAX);

		System.out.println("" + vmNumber + " VMs will be deployed...");
		VM[] vms = new VM[vmNumber];

		for (int index = 0; index < vmNumber; index++) {
			vms[index] = new VM();
			System.out.println(" VM #" + index + vms[index].toString());
		}
	}

	/**
	 * Get a File object from file name.
	 * 
	 * @param fileName --
	 *            name of file to get
	 * @param argDescription --
	 *            description of the argument holding the file name
	 * @return File for the given name, null if the name is null
	 */
	private static File parseFileName(String fileName, String argDescription) {
		File file;
		if (fileName == null)
			return null;
		// Only runtime errors from File construction are caught; they are logged and rethrown. The
		// existence of the file is not checked.
		try {
			file = new File(fileName);
		} catch (RuntimeException e) {
			System.err.println(argDescription + " " + fileName + " does not seem to be a valid file!");
			throw e;
		}

		return file;
	}
}
