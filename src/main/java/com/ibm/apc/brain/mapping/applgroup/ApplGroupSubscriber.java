/*
 * Routes application-instance lifecycle events to the wrapper of the application group that owns
 * the instance's application. Each handler looks up the instance's application, then that
 * application's group wrapper, and forwards the event. After every post-event, the group's updated
 * utility is recorded into the shared SystemUtility. Container-instance events are ignored.
 * Replacing the map rebinds every group wrapper to it and rebuilds the system utility, but only
 * when the new map's version differs.
 */
package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

public class ApplGroupSubscriber implements Subscriber
{
   /**
    * Current map wrapper, used for every application and group lookup; replaced only through
    * setMap or setMapForcibly.
    */
   protected PlaceMapWrapper map;

   /**
    * Initialised at declaration so it already exists when the constructor's setMap call reaches
    * initializeFromMap.
    */
   private SystemUtility systemUtility = new SystemUtility();

   public ApplGroupSubscriber(PlaceMapWrapper map)
   {
      // this.map is still null here, so setMap always takes the forced path.
      setMap(map);
   }

   public SystemUtility getSystemUtilityReference()
   {
      return this.systemUtility;
   }

   public String getSubsName()
   {
      return this.getClass().getName();
   }

   public void instAboutToBeCreated(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPreCreation(inst);
   }

   public void instAboutToBeRemoved(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPreRemoval(inst);
   }

   public void instPropertiesAboutToChange(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPropertiesPreChange(inst);
   }

   public void instHasBeenCreated(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPostCreation(inst);
      // Only post-events push utility: the wrapper has already applied the change, so
      // getGroupUtility reflects the new state.
      this.systemUtility.setGroupUtility(gWrapper, gWrapper.getGroupUtility());
   }

   public void instHasBeenRemoved(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPostRemoval(inst);
      this.systemUtility.setGroupUtility(gWrapper, gWrapper.getGroupUtility());
   }

   public void instPropertiesHaveChanged(ApplInstance inst)
   {
      ApplGroupWrapper gWrapper = getGroupSubscriber(inst);
      gWrapper.applInstPropertiesPostChange(inst);
      this.systemUtility.setGroupUtility(gWrapper, gWrapper.getGroupUtility());
   }

   public void setMap(PlaceMapWrapper map)
   {
      // An equivalent version keeps the current map, so group wrappers and system utility keep
      // their state.
      if( (this.map == null) || !map.areVersionsEquivalent(this.map) )
         setMapForcibly(map);
   }

   public void setMapForcibly(PlaceMapWrapper map)
   {
      this.map = map;
      // Each group wrapper is pointed at the new map; ApplGroupWrapperImpl then flags its cached
      // demand values for lazy recomputation.
      for( ApplGroupWrapper applGroup : map.getApplGroupWrapperList() )
      {
         applGroup.setMap(map);
      }
      // Rebuilt from the underlying map after the wrappers are rebound.
      this.systemUtility.initializeFromMap(map.getInside());
   }

   private ApplGroupWrapper getGroupSubscriber(ApplInstance inst)
   {
      // Two lookups: instance name to application, then application's group name to group wrapper.
      Appl appl = map.getAppl(inst.getPrimName());
      return map.getApplGroupWrapper(appl.getApplGroupName());
   }

   /**
    * Container-instance events carry nothing this subscriber tracks.
    */
   public void instAboutToBeCreated(CntrInstance inst)
   {
   }

   public void instAboutToBeRemoved(CntrInstance inst)
   {
   }

   public void instHasBeenCreated(CntrInstance inst)
   {
   }

   public void instHasBeenRemoved(CntrInstance inst)
   {
   }

   public void instPropertiesAboutToChange(CntrInstance inst)
   {
   }

   public void instPropertiesHaveChanged(CntrInstance inst)
   {
   }
}
