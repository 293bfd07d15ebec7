package com.ibm.apc.brain.slewing;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * A utility function that the brain puts in place of an application's own one while it works on
 * a map. It follows the instances of its application as they are created and removed.
 */
public interface ExtendedUtilityFunction extends UtilityFunction {

	/**
	 * The utility the application would have without the given instance.
	 * 
	 * @param inst an instance of this function's application
	 * @param applSatisfiedLDDemand the satisfied load-dependent demand of the application, with
	 *            the instance
	 */
	public float getUtilityAsIfMissing(ApplInstance inst, float applSatisfiedLDDemand);

	/**
	 * Told when an instance has been created; instances of other applications are ignored.
	 */
	public void instHasBeenCreated(ApplInstance inst);

	/**
	 * Told when an instance has been removed; instances of other applications are ignored.
	 */
	public void instHasBeenRemoved(ApplInstance inst);
}
