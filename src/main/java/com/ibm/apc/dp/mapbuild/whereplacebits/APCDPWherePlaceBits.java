/*
 * Runs the placement step: it takes the VV map manager's write lock and applies the map visitors
 * to get the current VV map. It then drops to a read lock while building the data bucket and the
 * pool sorter from that map and the initial map. The finally block releases whichever lock the
 * thread still holds and unhooks the manager.
 */
package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.dp.mapper.APCDPInitialMap;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.vespa.util.access.VSPLocker;

import java.util.logging.Level;
import java.util.logging.Logger;

public class APCDPWherePlaceBits {
	private static final String fullClassName = APCDPWherePlaceBits.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final Logger logger = Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);

	final APCDPInitialMap dpInitialMap;

	public APCDPWherePlaceBits(APCDPInitialMap dpInitialMap) {
		this.dpInitialMap = dpInitialMap;
	}
	public void go() {
		final String mtdName = "go";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		APCVVMapManager vvMapManager = null;
		try {
			vvMapManager = APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();
			vvMapManager.gainAccess(VSPLocker.VSPLockSubtype.WRITE);
			APCVVMap vvMap = vvMapManager.applyMapVisitors();
			// The visitors need write access, but the later steps only read, so the lock is
			// downgraded rather than released.
			vvMapManager.degradeWriteToReadLock();
			// Load a big bucket of data from the initial map and the VV map.
			APCDPHugeBucketOfData bucketOData = new APCDPHugeBucketOfData(dpInitialMap, vvMap);
			// We need to sort the pools into a list of VMs to try in each pool. 
			APCDPPoolsSorter poolSorter = new APCDPPoolsSorter(vvMap, dpInitialMap, bucketOData);
			poolSorter.getPoolsIterable();
		} finally {
			if (vvMapManager != null) {
				// An exception before the downgrade leaves the write lock held, so the release
				// must match the mode the thread currently holds.
				if (vvMapManager.doesCurrentThreadHaveWriteAccess()) {
					vvMapManager.relinquishAccess(VSPLocker.VSPLockSubtype.WRITE);
				} else {
					vvMapManager.relinquishAccess(VSPLocker.VSPLockSubtype.READ);
				}
				vvMapManager.unhook();
			}
		}
	}
}
