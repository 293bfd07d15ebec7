package com.ibm.apc.vv.mapper.monitor.visitors;

import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.vv.mapper.APCVVMachine;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * APCVVMapVisitor that receives a map and sets the running status of VVNodes
 * to reflect whether the thing that contains each is down. As soon as it finds
 * one down it stops looking.
 *
 */
public class APCVVNodePowerOffImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCModifier<APCVVMap> {


	/**
	 * Used as the class-name argument of every entering, exiting and logp call below.
	 */
	private static final String fullClassName = APCVVNodePowerOffImpl.class.getName();


	/**
	 * For example "a.b.APCVVNodePowerOffImpl" gives "APCVVNodePowerOffImpl"; a name with no dot is
	 * kept whole, since lastIndexOf returns -1.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);


	private static final Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);


	/**
	 * Singleton instance of this -> allows us to unhook correctly.
	 */
	private static APCVVNodePowerOffImpl instance = null;


	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();


	/**
	 * Static function to allow access to this class...
	 */
	public static synchronized APCVVNodePowerOffImpl getInstance() {
		// The helper is reset only when a new instance is built, so its count starts again from
		// zero for that instance.
		if (instance == null) {
			instance = new APCVVNodePowerOffImpl();
			singletonHelper.reset(instance);
		}
		// Every call, including the first, adds one to the count, so each caller has to call
		// unhook once.
		singletonHelper.inc();
		return (instance);
	}


	/**
	 * Private constructor!
	 */
	private APCVVNodePowerOffImpl() {
	}


	/**
	 * From VSPSingletonUnhookCallback. Need to implement without causing memory
	 * leaks, but it would be good to have some useful information here if
	 * possible.
	 * 
	 * @return Name of this object.
	 */
	public String getName() {
		return (shortClassName);
	}


	/**
	 * Unhook from things.
	 */
	public void unhook() {
		synchronized (APCVVNodePowerOffImpl.class) {
			singletonHelper.dec();
		}
	}


	/**
	 * Really unhook: drop the singleton instance.
	 */
	public void reallyUnhook() {
		final String mtdName = "reallyUnhook";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		// After this the next getInstance builds a fresh instance and resets the helper.
		instance = null;
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}


	public APCModifierType getTypeOfModifier() {
		return (APCModifierType.STRUCTURE);
	}


	/**
	 * Implementation of visitMap function to visit a map and do what we are
	 * designed to do.
	 * 
	 * @param apcVVmap
	 *            The APCVVMap to examine.
	 * @return The same APCVVMap, modified possibly.
	 */
	public APCVVMap visitMap(final APCVVMap apcVVmap) {
		final String mtdName = "visitMap";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// Get every VVNode for the map:
		// This will be slow for large maps...
		final Collection<APCVVNode> allNodes = apcVVmap.getVVNodeRef();
		// Every node gets changeRunning on each visit, whichever branch it takes.
		for (final APCVVNode vvNode : allNodes) {
			// Find out who contains it:
			APCVVType containedByType = vvNode.getContainedByType();
			String containedByStr = vvNode.getContainedBy();

			// Now, it may be the case that this is a service of some sort
			// hanging off of a King or a VM, so go up until we find a
			// physical machine, or something that is not running along the way.
			// Any failure here means we don't call this node running...
			if (containedByType == null) {
				vvNode.changeRunning(false);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"Set VVNode '" + vvNode.getName() + "' to not running because it's not contained.");
				}
			} else if (containedByStr == null) {
				vvNode.changeRunning(false);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"Set VVNode '" + vvNode.getName() + "' to not running because it's contained by null.");
				}
			} else {
				boolean wholeStackPoweredOn = true;
				// Walks up the containment chain one level per pass. A physical machine clears
				// both fields, so the walk ends there. A virtual machine hands on its own
				// container, so a VM nested in a VM is followed up.
				while (containedByType != null && containedByStr != null) {
					APCVVMachine m = null;
					switch (containedByType) {
					case PHYSICAL_MACHINE:
						m = apcVVmap.getVVPM(containedByStr);
						wholeStackPoweredOn = (m != null);
						containedByType = null;
						containedByStr = null;
						break;

					case VIRTUAL_MACHINE:
						final APCVVVirtualMachine vm = apcVVmap.getVVVM(containedByStr);
						m = vm;
						if (vm != null) {
							containedByType = vm.getContainedByType();
							containedByStr = vm.getContainedBy();
						} else {
							wholeStackPoweredOn = false;
							containedByType = null;
							containedByStr = null;
						}
						break;

					default:
						break;
					}
					// Ends the walk when the container type is neither machine type or the named
					// machine is not in the map.
					if (m == null) {
						break;
					}

					// Not down, so go up a level; the chain fields were already moved on in the
					// switch.
					if (m.getState().isDown() == false) {
						continue;
					}
					wholeStackPoweredOn = false;
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Found thing '" + m.getPrintableName() + "' that is not running!");
					}
					// The first down machine settles the answer, so nothing above it is looked at.
					break;
				}

				if (wholeStackPoweredOn) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Set VVNode '" + vvNode.getName() + "' to running.");
					}
				} else {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName, "Set VVNode '" + vvNode.getName() + "' to not running because something below it is not running.");
					}
				}

				// Set once, after the walk, for every node that has a non-null container type and
				// name.
				vvNode.changeRunning(wholeStackPoweredOn);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
		return (apcVVmap);
	}
}
