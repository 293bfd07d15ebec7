/*
 * Abstract base wrapper that forwards the ApplGroup methods to the wrapped group and keeps lazily
 * maintained caches over the map. One cache is the group's total satisfied driving-LD demand; the
 * other holds the members with the smallest driving-LID demand, overall and among those with
 * positive LD demand. Instance callbacks update these incrementally where they can, and otherwise
 * set dirty flags so the getters rescan the map. Binding a new map sets both flags, so the first
 * read afterwards recomputes from that map. Per-container BLCI answers are cached separately.
 */
package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.WrapperHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

public abstract class ApplGroupWrapperImpl implements ApplGroupWrapper
{
   private static final long serialVersionUID = -7110762667479093932L;

   /**
    * Running sum of satisfied driving-LD demand over member applications; only meaningful while
    * needToReinitLD is false.
    */
   private float                       satisfiedLDDemand = 0.f;
   protected PlaceMapWrapper map;             // reference to the map wrapper

   /**
    * When true, both smallest-demand picks and their LID values are stale, and reinitSmallest
    * rescans on the next getter call.
    */
   private boolean                     needToReinitSmallest = false;
   /**
    * When true, satisfiedLDDemand is stale and reinitLD recomputes it from the map.
    */
   private boolean                     needToReinitLD       = false;

   private PrimName<PrimAppl>          unsatisfiedApplWithSmallestLIDdemand;
   private PrimName<PrimAppl>          applWithSmallestLIDdemand;

   // this one we update on puts, but not on gets
   private float LIDDemandOfSmallestUnsatisfiedAppl;
   private float LIDDemandOfSmallestAppl;


   /**
    * The wrapped group that all delegating methods forward to.
    */
   private final ApplGroup applGroup;

   /**
    * Created lazily on the first anyChanceAboveBLCI call.
    */
   protected Map<PrimInstName<PrimCntr>,Boolean> anyChanceBLCINames = null;

   public ApplGroupWrapperImpl(ApplGroup applGroup)
   {
      this.applGroup = applGroup;

      this.unsatisfiedApplWithSmallestLIDdemand = null;
      this.applWithSmallestLIDdemand = null;

      // Float.MAX_VALUE acts as a sentinel, so any real demand compares smaller and becomes the
      // first pick.
      this.LIDDemandOfSmallestUnsatisfiedAppl = Float.MAX_VALUE;
      this.LIDDemandOfSmallestAppl = Float.MAX_VALUE;

      this.needToReinitSmallest = false;
      this.needToReinitLD       = false;
   }

   /**
    * Builds the copy through the factory from a deep copy of the wrapped group, so it gets the
    * subclass matching the group type. Caches, flags and the map reference are then carried over;
    * the map is shared, not copied. The BLCI cache is not carried over, so the copy recomputes
    * those answers. Returns null if the factory throws.
    */
   public ApplGroupWrapper deepCopy()
   {
      ApplGroupWrapperImpl retVal = null;
      try {
         retVal = (ApplGroupWrapperImpl) ApplGroupWrapperFactory.createApplWrapper(
               this.getInside().deepCopy() );
      } catch( PlaceMapException pme ) {
         retVal = null;
      }
      if( retVal != null )
      {
         retVal.unsatisfiedApplWithSmallestLIDdemand      = this.unsatisfiedApplWithSmallestLIDdemand;
         retVal.applWithSmallestLIDdemand                 = this.applWithSmallestLIDdemand;
         retVal.LIDDemandOfSmallestUnsatisfiedAppl        = this.LIDDemandOfSmallestUnsatisfiedAppl;
         retVal.LIDDemandOfSmallestAppl                   = this.LIDDemandOfSmallestAppl;
         retVal.satisfiedLDDemand      = this.satisfiedLDDemand;
         retVal.map                    = this.map;
         retVal.needToReinitSmallest   = this.needToReinitSmallest;
         retVal.needToReinitLD         = this.needToReinitLD;
      }
      return retVal;
   }

   public void finalizer(PlaceMapWrapper map)
   {
   }

   public ApplGroup getInside()
   {
      return this.applGroup;
   }


   /*
    *  satisfied demand of the group
    *  (usually we use LDdemands, but this can depend on the subclass)
    */
   public float getSatisfiedDemand()
   {
      if( this.needToReinitLD )
         reinitLD();
      return this.satisfiedLDDemand;
   }

   private void reinitLD()
   {
      this.satisfiedLDDemand = 0.f;
      // Starts from 0 and sums each member's satisfied demand from the map, so rerunning never
      // double-counts.
      for( PrimName<PrimAppl> subApplName : applGroup.getApplications() )
         this.satisfiedLDDemand += this.map.getSatisfiedDemandAppl(subApplName,
               this.map.getExtantDemands().getDrivingLDdemand());
      this.needToReinitLD = false;
   }


   /*
    * determine whether any given appl can ever run above the given BLCI
    */
   public boolean anyChanceAboveBLCI(PrimInstName<PrimCntr> blciName)
   {
      if( this.anyChanceBLCINames == null )
         this.anyChanceBLCINames = VSPGenericsHelpers.newHashMap();
      boolean retVal = false;
      Boolean currBoolean = this.anyChanceBLCINames.get(blciName);
      // if there is a cached result for this CntrName -> take it, else compute
      if(currBoolean == null )
      {
         // Stops at the first application able to run above the container; an empty group caches
         // false.
         for( PrimName<PrimAppl> applName : applGroup.getApplications() )
         {
            retVal = WrapperHelpers.canApplRunAboveBLCI(this.map.getInside(),
                  this.map.getAppl(applName),
                  this.map.getCntrInst(blciName),
                  null);
            if( retVal )
               break;
         }
         // cache the result
         this.anyChanceBLCINames.put(blciName, retVal);
         return retVal;
      }
      else
      {
         retVal = currBoolean;
         return retVal;
      }
   }

   public PrimName<PrimAppl> getTopmostAppl()
   {
      Collection<PrimName<PrimAppl>> appls = applGroup.getApplications();
      if( appls.size() > 0 )
         return appls.iterator().next();
      else
         return null;
   }

   public PrimName<PrimAppl> getUnsatisfiedApplWithSmallestLIDdemand()
   {
      if( this.needToReinitSmallest )
         reinitSmallest();
      // now we can deliver the correct value
      return this.unsatisfiedApplWithSmallestLIDdemand;
   }

   public PrimName<PrimAppl> getApplWithSmallestLIDdemand()
   {
      if( this.needToReinitSmallest )
         reinitSmallest();
      // now we can deliver the correct value
      return this.applWithSmallestLIDdemand;
   }

   /**
    * Full rescan with strict comparisons, so on ties the earlier application in iteration order
    * wins. Example: A (LID 2, LD 0), B (LID 7, LD 2), C (LID 4, LD 1). A becomes the overall pick
    * but is skipped for unsatisfied because LD is 0. B becomes the unsatisfied pick. C replaces B
    * as unsatisfied (4 < 7) but not A overall (4 > 2).
    */
   private void reinitSmallest()
   {
      this.unsatisfiedApplWithSmallestLIDdemand = null;
      this.applWithSmallestLIDdemand = null;
      this.LIDDemandOfSmallestUnsatisfiedAppl = Float.MAX_VALUE;
      this.LIDDemandOfSmallestAppl = Float.MAX_VALUE;

      Demand LIDdemand = this.map.getExtantDemands().getDrivingLIDdemand();
      Demand LDdemand = this.map.getExtantDemands().getDrivingLDdemand();

      for( PrimName<PrimAppl> subApplName : applGroup.getApplications() )
      {
         Appl subAppl = this.map.getAppl(subApplName);

         float LID = subAppl.getDemand(LIDdemand);
         float LD = subAppl.getDemand(LDdemand);
         if( (LID < this.LIDDemandOfSmallestUnsatisfiedAppl) && (LD > 0.0f) )
         {
            this.unsatisfiedApplWithSmallestLIDdemand = subApplName;
            this.LIDDemandOfSmallestUnsatisfiedAppl = LID;
         }

         if( LID < this.LIDDemandOfSmallestAppl )
         {
            this.applWithSmallestLIDdemand = subApplName;
            this.LIDDemandOfSmallestAppl = LID;
         }
      }

      this.needToReinitSmallest = false;
   }

   /**
    * Called after an instance is created. It never picks a replacement; it only marks the cache
    * dirty when the application is the unsatisfied pick and its LD demand has dropped to zero or
    * below, or is the overall pick.
    */
   private void removeAsSmallest(Appl appl)
   {
      if( !this.needToReinitSmallest )
      {
         PrimName<PrimAppl> applName = appl.getName();
         float LD = appl.getDemand(this.map.getExtantDemands().getDrivingLDdemand());

         if( applName.equals(this.unsatisfiedApplWithSmallestLIDdemand) &&
             (LD <= 0.0f) )
         {
            this.needToReinitSmallest = true;
         }

         if( !this.needToReinitSmallest &&
             applName.equals(this.applWithSmallestLIDdemand) )
         {
            this.needToReinitSmallest = true;
         }
      }
   }

   /**
    * Called after an instance is removed, when the application may become a candidate again. It
    * replaces a pick only for a strictly smaller LID and when the map can place more instances of
    * it. Nothing is done while the cache is dirty, since the rescan covers it.
    */
   private void createAsSmallest(Appl appl)
   {
      if( !this.needToReinitSmallest )
      {
         float LD = appl.getDemand(this.map.getExtantDemands().getDrivingLDdemand());
         float LID = appl.getDemand(this.map.getExtantDemands().getDrivingLIDdemand());

         if( !appl.getName().equals(this.unsatisfiedApplWithSmallestLIDdemand) &&
             (LD > 0.0f) &&
             (LID < LIDDemandOfSmallestUnsatisfiedAppl) &&
             this.map.canPlaceMoreInstances(appl) )
         {
            this.unsatisfiedApplWithSmallestLIDdemand = appl.getName();
            this.LIDDemandOfSmallestUnsatisfiedAppl = LID;
         }

         if( !appl.getName().equals(this.applWithSmallestLIDdemand) &&
             (LID < LIDDemandOfSmallestAppl) &&
             this.map.canPlaceMoreInstances(appl) )
         {
            this.applWithSmallestLIDdemand = appl.getName();
            this.LIDDemandOfSmallestAppl = LID;
         }
      }
   }

   public String toString()
   {
      return applGroup.toString();
   }

   /**
    * Hashing and equality come from the wrapped group, so a wrapper and its group hash alike.
    */
   public int hashCode()
   {
      return applGroup.hashCode();
   }

   public boolean equals(Object o)
   {
      return applGroup.equals(o);
   }

   public boolean addAppl(Appl appl) throws PlaceMapException
   {
      boolean retVal = applGroup.addAppl(appl);
      if( retVal )
      {
         // adapt smallest
         if( !this.needToReinitSmallest  )
         {
            // optimization: we can simply compare and NOT invalidate smallest
            if( this.map != null )
            {
               // Applies the same comparisons as reinitSmallest to the newly added application
               // alone, keeping the cache valid without a rescan.
               float LID = appl.getDemand(this.map.getExtantDemands().getDrivingLIDdemand());
               float LD = appl.getDemand(
                     this.map.getExtantDemands().getDrivingLDdemand());
               if( (LID < this.LIDDemandOfSmallestUnsatisfiedAppl) && (LD > 0.0f) )
               {
                  this.unsatisfiedApplWithSmallestLIDdemand = appl.getName();
                  this.LIDDemandOfSmallestUnsatisfiedAppl = LID;
               }
               if( LID < this.LIDDemandOfSmallestAppl )
               {
                  this.applWithSmallestLIDdemand = appl.getName();
                  this.LIDDemandOfSmallestAppl = LID;
               }
            }
            else
               this.needToReinitSmallest = true;
         }
      }
      return retVal;
   }

   public boolean delAppl(PrimName<PrimAppl> applName)
   {
      boolean retVal = applGroup.delAppl(applName);
      if( retVal )
      {
         // adapt smallest
         // optimization: unless the removed appl is the smallest, we do not need to refresh
         if( (this.unsatisfiedApplWithSmallestLIDdemand == null) ||
             ((this.map != null) && this.unsatisfiedApplWithSmallestLIDdemand.equals(applName)) ||
             applName.equals(this.applWithSmallestLIDdemand) )
            this.needToReinitSmallest = true;
      }
      return retVal;
   }

   public void setCappedLDDemand(float newCappedLDDemand)
   {
      applGroup.setCappedLDDemand(newCappedLDDemand);
   }

   public PrimName<PrimGrup> getName()
   {
      return applGroup.getName();
   }

   public Collection<PrimName<PrimAppl>> getApplications()
   {
      return applGroup.getApplications();
   }

   public float getCappedLDDemand()
   {
      return applGroup.getCappedLDDemand();
   }

   public Comparator<Appl> getComparator()
   {
      return applGroup.getComparator();
   }

   public ApplGroup.ApplGroupType getType()
   {
      return applGroup.getType();
   }

   /*
    *  callback functions called from the mapping
    */
   public void applInstPreCreation(ApplInstance inst)
   {
   }

   public void applInstPostCreation(ApplInstance inst)
   {
      Appl appl = this.map.getAppl(inst.getPrimName());
      this.removeAsSmallest(appl);
      // Either recompute the whole sum or add this instance's LD demand. Example: a sum of 10 plus
      // an instance demand of 3 gives 13.
      if( this.needToReinitLD  )
         reinitLD();
      else
         this.satisfiedLDDemand += inst.getDemand(this.map.getExtantDemands().getDrivingLDdemand());
   }

   public void applInstPreRemoval(ApplInstance inst)
   {
   }

   public void applInstPostRemoval(ApplInstance inst)
   {
      Appl appl = this.map.getAppl(inst.getPrimName());
      // The removal is mirrored: the application may become a pick again, and its instance's
      // demand is subtracted.
      this.createAsSmallest(appl);
      if( this.needToReinitLD )
         reinitLD();
      else
         this.satisfiedLDDemand -= inst.getDemand(this.map.getExtantDemands().getDrivingLDdemand());
   }

   public void applInstPropertiesPreChange(ApplInstance inst)
   {
      Appl appl = this.map.getAppl(inst.getPrimName());
      this.removeAsSmallest(appl);
      this.createAsSmallest(appl);
      if( this.needToReinitLD )
         reinitLD();
      // Removes the instance's current demand before the change so the post call can add the new
      // value. Example: sum 13 with the instance at 3 drops to 10; if it changes to 5, the post
      // call yields 15.
      this.satisfiedLDDemand -= inst.getDemand(this.map.getExtantDemands().getDrivingLDdemand());
   }

   public void applInstPropertiesPostChange(ApplInstance inst)
   {
      // After a rescan the sum already includes the new demand, so nothing is added.
      if( this.needToReinitLD  )
         reinitLD();
      else
         this.satisfiedLDDemand += inst.getDemand(this.map.getExtantDemands().getDrivingLDdemand());
   }

   /*
    *  tell that there is a map around that may subscribe us
    */
   public void setMap(PlaceMapWrapper map)
   {
      // Rebinds only when the version differs, keeping the caches valid for an equivalent map.
      if( !map.areVersionsEquivalent(this.map ))
         setMapForcibly(map);
   }

   /**
    * Nothing is recomputed here; both flags make the next getter rescan against the new map.
    */
   void setMapForcibly(PlaceMapWrapper map)
   {
      // set the map
      this.map = map;
      this.needToReinitSmallest = true;
      this.needToReinitLD       = true;
   }

}
