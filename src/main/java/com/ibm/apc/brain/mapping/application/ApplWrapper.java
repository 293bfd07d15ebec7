package com.ibm.apc.brain.mapping.application;

import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.vespa.util.wrapper.VSPWrapper;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * Wraps up the Appl. Adds some functions such as:
 * - cache minimal demands for new container placements and placement test results
 * - some methods for placement tests.
 * 
 */
public interface ApplWrapper extends Appl, VSPWrapper <Appl> 
{
 //returns extended utility function
 UtilityFunction getExtendedUtilityFunction ();
 //set extended utility function for the duration of the placement run
 void setExtendedUtilityFunction (ExtendedUtilityFunction ut);
 /**
  * True only after a non-null function was set; otherwise getExtendedUtilityFunction falls back to
  * the application's own utility function.
  */
 boolean doHaveExtendedUtilityFunction ();
  
 /**
  * Shares the given wrapper's cached placement-test results and minimal demands instead of
  * recomputing them; the argument must be an ApplWrapperImpl.
  */
 void dupHelper (ApplWrapper supermap);
 
 //returns true if can run at all filers of the containers in the 
 //subtree of cntrInstName, if not can tell why not
 boolean anyChanceAboveBLCI (PlaceMapWrapper pms, PrimInstName<PrimCntr> cntrInstName, WhyNot whyNot);
 
 /**
  * Computed once and then cached per wrapper, so later demand changes are not reflected.
  */
 Demands getMinDemandsForNewCntrPlace (PlaceMapWrapper pms);
 /**
  * True if an instance may be placed as described by how.
  */
 boolean verifySpecialCasesForNewApplInst (PlaceMapWrapper pms, HowToPlaceAppl how);
 
 //true if another instance of this application may be placed
 boolean canPlaceMoreInstances (PlaceMapWrapper pms);
 
 //Create application instance in the container not setting any checkpointed state
 ApplInstance createInstInCntrInst (PlaceMapWrapper pms, PrimInstName<PrimAppl> applInstName, 
                                    CntrInstance cntrInstNotCheckpoint, Demands morePermanentDemands, boolean import_);
 //tell the map about an already created application instance
 ApplInstance createInstInCntrInst (PlaceMapWrapper pms, ApplInstance applInst, 
                                    boolean checkpoint);
}
