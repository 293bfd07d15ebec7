package com.ibm.apc.brain.slewing;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * A utility function that the brain puts in place of an application's own one while it works on
 * a map. It follows the instances of its application as they are created and removed.
 */
public interface ExtendedUtilityFunction extends UtilityFunction {

	/**
	 * The utility the application would have without the given instance (and without
	 * removedInstances more of its instances).
	 * 
	 * @param inst an instance of this function's application
	 * @param applSatisfiedLDDemand the satisfied load-dependent demand of the application, with
	 *            the instance
	 * @param removedInstances how many other instances to count as removed as well
	 */
	public float getUtilityAsIfMissing(ApplInstance inst, float applSatisfiedLDDemand, int removedInstances);

	/**
	 * Told when an instance has been created; instances of other applications are ignored.
	 */
	public void instHasBeenCreated(ApplInstance inst);

	/**
	 * Told when an instance has been removed; instances of other applications are ignored.
	 */
	public void instHasBeenRemoved(ApplInstance inst);
}
