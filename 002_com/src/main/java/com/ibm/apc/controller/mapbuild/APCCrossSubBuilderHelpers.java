package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for sub-builders that put artefacts of another domain into the place map.
 */
public class APCCrossSubBuilderHelpers {
	// static only
	private APCCrossSubBuilderHelpers() {
	}

	/**
	 * Adds a physical machine as a bottom-level cntr instance (CPU and usable RAM as capacity,
	 * the machine as blind object; ignored in maintenance mode). Returns its instance name, or
	 * null if the map refused it.
	 */
	public static PrimInstName addPM(APCVVPhysicalMachine pm, APCPlaceMapBuilderBackend backend,
			Map<ECID, EntitlementClient> ecs, Logger logger, String cellName, String mtdName) {
		PlaceMap map = backend.getPlaceMap();
		Demands capacity = new DemandsImpl(map.getExtantDemands());
		capacity.setDemand(backend.getCPUDemand(), pm.getTotalCPU());
		capacity.setDemand(backend.getRAMDemand(), pm.getTotalMemory() - Math.abs(pm.getMemoryMeasuredUnmanaged()));
		Demands underheads = new DemandsImpl(map.getExtantDemands());
		underheads.setDemand(backend.getCPUDemand(), pm.getCPUMeasuredUnmanaged());
		try {
			CntrInstance blci = BLCIFactory.createBLCIu(map.getConfig().getNameFactories(), pm.getFullName(),
					map.getExtantDemands(), capacity, underheads,
					null == ecs ? VSPGenericsHelpers.<ECID, EntitlementClient>newLinkedHashMap() : ecs,
					new VSPPropertiesImpl());
			blci.setBlindObject(new VSPBlindObjectWrapperImpl(pm));
			if (pm.isInMaintenanceMode()) {
				blci.ignoreThis();
			}
			backend.glueBottomLevelCntrInstIntoMap(map, blci);
			return blci.getInstName();
		} catch (PlaceMapException e) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, APCCrossSubBuilderHelpers.class.getName(), mtdName,
						"cell " + cellName + ": PM " + pm.getFullName() + " not added: " + e);
			}
			return null;
		}
	}
}
