package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.artefacts.BLCIFactory;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapperImpl;
import com.ibm.vespa.util.tproperties.VSPPropertiesImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Steps that more than one sub-builder takes to build its part of the place map.
 */
public class APCCrossSubBuilderHelpers {

	/**
	 * Adds a physical machine to the place map as a bottom-level container instance whose
	 * capacity is the machine's CPU and the memory left when the unmanaged use is taken off.
	 * @param vvPM the physical machine
	 * @param backend the backend of the map being built
	 * @param vvView the VV map the machine comes from, or null for a machine made up by the caller
	 * @param logger the caller's logger
	 * @param sourceName the name the caller logs under
	 * @param mtdName the caller's method
	 * @return the name of the new instance
	 * @throws APCException if the map refuses the instance
	 */
	public static PrimInstName<PrimCntr> addPM(APCVVPhysicalMachine vvPM, APCPlaceMapBuilderBackend backend,
			APCVVMap vvView, Logger logger, String sourceName, String mtdName) throws APCException {
		PlaceMap map = backend.getPlaceMap();
		ExtantDemands extantDemands = map.getExtantDemands();
		float usableRAM = vvPM.getTotalMemory() - Math.abs(vvPM.getMemoryMeasuredUnmanaged());
		Demands demands = new DemandsImpl(extantDemands);
		demands.setDemand(backend.getRAMDemand(), usableRAM);
		demands.setDemand(backend.getCPUDemand(), vvPM.getTotalCPU());
		demands.setDemand(extantDemands.getDemandByBlindObject("CPU_RESERVATION"), vvPM.getTotalCPU());
		demands.setDemand(extantDemands.getDemandByBlindObject("RAM_RESERVATION"), usableRAM);
		Demands underheads = new DemandsImpl(extantDemands);
		underheads.setDemand(backend.getCPUDemand(), vvPM.getCPUMeasuredUnmanaged());
		try {
			CntrInstance blci = BLCIFactory.createBLCIu(map.getConfig().getNameFactories(), vvPM.getFullName(),
				extantDemands, demands, underheads, VSPGenericsHelpers.newLinkedHashMap(), new VSPPropertiesImpl());
			blci.setBlindObject(new VSPBlindObjectWrapperImpl(vvPM));
			// As the VV sub-builder does with a machine no power manager claims, one in maintenance
			// or not up is in the map but ignored (off).
			if (vvPM.isInMaintenanceMode() || !vvPM.getState().isUp()) {
				blci.ignoreThis();
			}
			backend.glueBottomLevelCntrInstIntoMap(map, blci);
			if (logger != null && logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceName, mtdName, "Added BLCI to the map: " + blci);
			}
			return blci.getInstName();
		} catch (PlaceMapException pme) {
			throw new APCException("Failed to construct map of system: failed to add BLCI to map.", pme);
		}
	}
}
