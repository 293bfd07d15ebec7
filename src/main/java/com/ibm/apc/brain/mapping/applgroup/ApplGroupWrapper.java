/*
 * Contract for a wrapper around an application group, usable wherever an ApplGroup is expected
 * while also exposing the wrapped group. It adds queries used during placement, demand and utility
 * accounting, evaluation of instance removals, and callbacks for instance creation, removal and
 * property change. Callbacks come in pre/post pairs; ApplGroupSubscriber invokes them and, after
 * each post callback, records getGroupUtility. The shown implementation reads demands through the
 * map handed to setMap, so a map is bound before those queries run.
 */
package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.List;

public interface ApplGroupWrapper extends ApplGroup, VSPWrapper<ApplGroup>
{

   /**
    * ApplGroupWrapperImpl implements this as a no-op.
    */
   public void                 finalizer(PlaceMapWrapper map);

   /////////////////////////////////////////////////////////////////////////////

   public boolean              anyChanceAboveBLCI(PrimInstName<PrimCntr> blciName);

   /**
    * In ApplGroupWrapperImpl this is the first application in the group's iteration order, or null
    * for an empty group.
    */
   public PrimName<PrimAppl>   getTopmostAppl();

   public HowToPlaceAppl       getTopmostPlaceableAppl(PrimInstName<PrimCntr> cntrName,
                                                       Collection<PrimInstName<PrimCntr>> placedInstNames,
                                                       Collection<PrimInstName<PrimCntr>> unplacedInstNames,
                                                       Collection<PrimName<PrimAppl>> applNames,
                                                       boolean ignoreFirst,
                                                       boolean ignoreSecond);

   /////////////////////////////////////////////////////////////////////////////

   public float                getSatisfiedDemand();
   /**
    * ApplGroupWrapperImpl rebinds only when the map's version differs, and then marks its cached
    * values for recomputation.
    */
   public void                 setMap(PlaceMapWrapper map);

   /**
    * The member with positive driving LD demand and the smallest driving LID demand; null when no
    * member has positive LD demand.
    */
   public PrimName<PrimAppl>   getUnsatisfiedApplWithSmallestLIDdemand();
   /**
    * Same as above but ignores LD demand, so any member can qualify.
    */
   public PrimName<PrimAppl>   getApplWithSmallestLIDdemand();

   // return real utility value for given appl
   public float                getUtility(PrimName<PrimAppl> applName);

   /**
    * ApplGroupWrapperBlackBoxImpl sets this to the group's suggested delta, or to 0.006 when the
    * suggestion is negative.
    */
   public float                getUtilityDelta();

   public GroupUtility         getGroupUtility();
   public GroupUtility         getCopyOfGroupUtility();

   public float                getMinimumAllocation(PrimName<PrimAppl> applName, float demand);
   public float                getTotalAllocation(float demand);
   public float                getMaxAllocation(PrimName<PrimAppl> applName);

   public GroupUtility         resetInstanceRemoveSupport();

   public GroupUtility         resetInstanceRemoveSupport(List<PrimInstName<PrimAppl>> instances);

   public GroupUtility         considerRemovingInstance(ApplInstance inst);
   public GroupUtility         getUtilityOfStopping(ApplInstance inst);

   public boolean              canRemove(ApplInstance inst,
                                         GroupUtility before,
                                         GroupUtility after);


   /**
    * Pre and post callbacks bracket each event; ApplGroupSubscriber reads the group utility only
    * after the post calls.
    */
   public void                 applInstPreCreation(ApplInstance inst);
   public void                 applInstPostCreation(ApplInstance inst);

   public void                 applInstPreRemoval(ApplInstance inst);
   public void                 applInstPostRemoval(ApplInstance inst);

   /**
    * ApplGroupWrapperImpl subtracts the instance's old LD demand here and adds the new one in the
    * post call, so the two must be called in that order around a change.
    */
   public void                 applInstPropertiesPreChange(ApplInstance inst);
   public void                 applInstPropertiesPostChange(ApplInstance inst);

}
