package com.ibm.apc.brain.mapping.container;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.vespa.util.wrapper.VSPWrapper;

/**
 * An extended version of Cntr which is brain-specific.
 */
public interface CntrWrapper extends Cntr, VSPWrapper<Cntr>
{

	/**
	 * @param parentCntrInstName the PrimInstName of the given parent CntrInstance.
	 * @param whyNot an output parameter for keeping track of why it <i>cannot</i> be implemented.  Ignored if this Cntr CAN run.
	 * @return <code>true</code> if the CntrInst identified by the given parentName can be the parent of a new CntrInst of this Cntr.
	 */
	boolean anyChanceAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentCntrInstName, WhyNot whyNot);

	/**
	 * @return the maximum number of CntrInsts which can be above a CntrInst with parentName. 
	 */
	int getEffectiveMaxInstancesAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName);
	
	/**
	 * @return the minimum number of CntrInsts which can be above a CntrInst with parentName. 
	 */
	int getEffectiveMinInstancesAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName);

	/**
	 * Creates (and returns) a new CntrInstance and links it into the parent CntrInstance (identified by the given parentName). 
	 * @param tellOthers where <code>true</code> means to notify lower level ChangeListeners that the creation of this new CntrInstance is taking place,
	 * where <code>false</code> means to curtail recursive notification.  
	 */
	CntrInstance createInstInCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName, CntrInstance instToCopy, boolean tellOthers);
	
	/**
	 * Provides a way to complete the establishment of a newly-created CntrInst, by hooking it into the map properly.
	 * @param instToStore a newly-created CntrInst that is not yet linked into the map. 
	 * @param tellOthers where <code>true</code> means to notify lower level ChangeListeners that the creation of this new CntrInstance is taking place,
	 * where <code>false</code> means to curtail recursive notification.  
	 * @return the given CntrInst
	 */
	CntrInstance createInstInCntrInst(PlaceMapWrapper placeMapWrapper, CntrInstance instToStore, boolean tellOthers);

}
