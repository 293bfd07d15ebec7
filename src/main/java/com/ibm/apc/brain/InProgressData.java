package com.ibm.apc.brain;

import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * Some environments associated with a placement are fairly constant, passing it along keeps
 * a consistent environment.
 */
public interface InProgressData {
	/**
	 * Get the input map for which placement was requested.
	 * 
	 * @return The map passed in at the start of placement.
	 */
	public PlaceMap getInputMap();

	/**
	 * Get the modified map that began optimization, with any demand changes applied.
	 * 
	 * @return The modified map that optimization started with.
	 */
	public PlaceMap getAfterModificationMap();

	/**
	 * Get the pretexts that change the after-modification map into the map where initial stop slewing
	 * has been applied, with hanoi processing.
	 * 
	 * @return The pretexts that change the after-modification map into the initial-stop-slewing formulation.
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewing();

	/**
	 * Get the pretexts that change the after-modification map into the map where initial stop slewing
	 * has been applied to non-hanoi, non-stopped appls.
	 * 
	 * @return The pretexts that change the after-modification map into the initial-stop-slewing,
	 * 			no-hanoi formulation.
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewingNoHanoi();

	/**
	 * Retrieve a system utility that is reflective of the after-modification map, with
	 * initial-stop-slewing-no-hanoi applied, starting with zero driving demand.
	 * 
	 * @return A system utility that has been updated to reflect the after modification,
	 * 			initial stop slewing no hanoi condition, with zero driving demand allocated.
	 */
	public SystemUtility getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
	
	/**
	 * Determine the total supplied demand of driving class for the placement, after modification
	 * and initial stop slewing.
	 * 
	 * @return The total supplied driving demand.
	 */
	public float getDemForAfterModificationAndInitialStopSlewingNoHanoi();
}
