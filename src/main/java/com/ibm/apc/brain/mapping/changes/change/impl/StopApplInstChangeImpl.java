package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.StopApplInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Implementation class {@code StopApplInstChangeImpl} implements the
 * functionality defined by interface {@link StopApplInstChange}.
 * 
 */
public class StopApplInstChangeImpl
    implements StopApplInstChange
{
  /**
   * Changing this value stops earlier serialized forms of this class from being read back.
   */
  private static final long serialVersionUID = 8960523422054076687L;

  private static final String fullClassName =
                      StopApplInstChangeImpl.class.getName();

  /**
   * Keeps the text after the last dot, e.g. "StopApplInstChangeImpl". With no dot, lastIndexOf
   * gives -1 and the whole name is kept.
   */
  private static final String shortClassName =
                      fullClassName.substring(
                          fullClassName.lastIndexOf('.') + 1);  //$NON-NLS-1$

  //==========================================================================
  // NAMING STUFF
  // ============
  //
  /** the name of the appl being changed */
  private final PrimName<PrimAppl> applName;

  /** the instance-name of the appl-instance being stopped */
  private final PrimInstName<PrimAppl> applInstName;

  //==========================================================================
  // OTHER CHANGE STUFF
  // ==================
  //
  /** pretext-ID associated with this change */
  private Pretext.PretextID pretextID = null;       // N.B.: can change

  /** id of this change */
  private final ChangeID changeID;

  /** name of the cntr-instance that contains this appl-instance */
  private final PrimInstName<PrimCntr> containingCntrInstName;

  //--------------------------------------------------------------------------
  /** demands at the time this change was created */
  private final Demands demands;

  //--------------------------------------------------------------------------
  // 'instanceThatIStopped' is needed for doing UNDO of the change
  /**
   * instance which this change stopped.
   * This is set when the change is performed
   */
  private ApplInstance instanceThatIStopped = null;

  //==========================================================================
  //
  /**
   * Constructor for the {@link StopApplInstChangeImpl}.
   * 
   * @param idCreatorI
   *          ({@link IDCreator} from the caller. From this an
   *          {@link ChangeID} is created to uniquely identify this Change.
   * @param applNameI
   *          name of the appl, to be stopped
   * @param applInstNameI
   *          instance-name of the appl-instance, to be stopped
   * @param containingCntrInstNameI
   *          name of the cntr-instance which contains this
   *          appl-instance.
   * @param demandsI
   *          demands at the time this change is created
   * 
   */
  public StopApplInstChangeImpl(
                          final IDCreator idCreatorI,
                          final PrimName<PrimAppl> applNameI,
                          final PrimInstName<PrimAppl> applInstNameI,
                          final PrimInstName<PrimCntr> containingCntrInstNameI,
                          final Demands demandsI)
  {
    // Each public construction draws a new ChangeID from the creator. Only deepCopy reuses an
    // existing one.
    this(new ChangeID(idCreatorI),
         applNameI, applInstNameI, containingCntrInstNameI, demandsI);
  }

  /**
   * Convenience pseudo-copy-constructor.
   * Used by the {@code deepCopy()} method
   */
  private StopApplInstChangeImpl(final ChangeID changeID,
                                 final PrimName<PrimAppl> applNameI,
                                 final PrimInstName<PrimAppl> applInstNameI,
                      final PrimInstName<PrimCntr> containingCntrInstNameI,
                      final Demands demandsI)
  {
    this.changeID = changeID;
    this.applName = applNameI;
    this.applInstName = applInstNameI;
    this.containingCntrInstName = containingCntrInstNameI;
    this.demands = demandsI;
  }

  /**
   * The copy keeps the same ChangeID and shares the name and demand objects. It starts with no
   * pretext-ID and no stopped instance, so it cannot undo until it has performed the stop itself.
   */
  @Override
  public StopApplInstChangeImpl deepCopy()
  {
    return new StopApplInstChangeImpl(getChangeID(), getOwningName(),
                                      getInstanceName(),
                                      getContainingCntrInstName(),
                                      getDemandsBefore());
  }

  @Override
  public PrimInstName<PrimAppl> getInstanceName()
  {
    return this.applInstName;
  }

  @Override
  public PrimName<PrimAppl> getOwningName()
  {
    return this.applName;
  }

  @Override
  public ChangeID getChangeID()
  {
    return this.changeID;
  }

  @Override
  public Pretext.PretextID getPretextID()
  {
    return this.pretextID;
  }

  @Override
  public void setPretextID(final Pretext.PretextID newPretextIDI)
  {
    this.pretextID = newPretextIDI;
  }

  @Override
  public ChangeType getChangeType()
  {
    return ChangeType.STOP;
  }

  @Override
  public float getDemandBefore(final Demand demandI)
  {
    return this.demands.getDemand(demandI);
  }

  @Override
  public Demands getDemandsBefore()
  {
    return this.demands;
  }

  @Override
  public PrimInstName<PrimCntr> getContainingCntrInstName()
  {
    return this.containingCntrInstName;
  }

  @Override
  public ChangeReturn<Void> performChangeOnMap(final PlaceMap mapI)
  {
    return performChangeOnMap(mapI, false);
  }

  @Override
  public ChangeReturn<ApplInstance> undoChangeOnMap(final PlaceMap mapI)
  {
    return undoChangeOnMap(mapI, false);
  }

  @Override
  public  ChangeReturn<Void>
       performChangeOnMap(final PlaceMap mapI,
                          final boolean inhibitTracingIfPossibleI)
  {
    // convert the place-map to the wrapper version
    final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);

    // process the operation
    final ChangeReturn<Void> retVal = new ChangeReturn<Void>();
    // If the map has no instance of this name, nothing is changed, nothing is stored for undo, and
    // retVal is returned as constructed.
    final ApplInstance applInst = map.getApplInst(this.applInstName);
    if (applInst != null) {
      final BLCIPacker packer =
                map.getBLCIPackerIfItExists(this.containingCntrInstName);

      //TODO - got to collect together, copy and save all the bits of work to be done here
      map.tellAboutApplInstRemoved(applInst, inhibitTracingIfPossibleI);

      // Success does not depend on a packer existing for the containing cntr-instance.
      retVal.didItWork = true;
      if (packer != null) {
        packer.removeApplInstance(map, applInst);
      }

      // The snapshot is taken after the map and the packer have dropped the instance. Undo
      // recreates the instance from it.
      this.instanceThatIStopped = applInst.deepCopy();
    }
    return retVal;
  }

  @Override
  public ChangeReturn<ApplInstance>
            undoChangeOnMap(final PlaceMap mapI,
                            final boolean inhibitTracingIfPossibleI)
  {

    // convert the place-map to the wrapper version
    final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);

    // process the operation
    final ChangeReturn<ApplInstance> retVal =
                                           new ChangeReturn<ApplInstance>();
    // Undo needs both the appl and the containing cntr-instance to still be in the map. If either
    // is gone, the map is left alone.
    final ApplWrapper applWrapper = map.getApplWrapper(this.applName);
    final CntrInstance containingCntrInst =
        map.getCntrInst(this.containingCntrInstName);
    if (applWrapper != null &&
        containingCntrInst != null) {
      final BLCIPacker packer =
                map.getBLCIPackerIfItExists(this.containingCntrInstName);
      // Relies on this change having been performed first, so that the stored instance is set. A
      // fresh copy is handed over, so the stored snapshot is not the object placed in the map.
      final ApplInstance newApplInst =
                 applWrapper.createInstInCntrInst(map,
                                                  this.instanceThatIStopped.deepCopy(),
                                                  inhibitTracingIfPossibleI);
      // The packer only learns of the instance once it has actually been created.
      if (newApplInst != null) {
        retVal.didItWork = true;
        retVal.returnVal = newApplInst;
        if (packer != null) {
          packer.addApplInstance(map, newApplInst);
        }
      }
    }
    return retVal;
  }

  //==========================================================================
  // 'toString()'
  // ============
  //
  @Override
  public String toString()
  {
    return new StringBuilder()
           .append("{").append(shortClassName)
           .append(" id=").append(getChangeID().getID()).append(",")
           .append(" name=").append(getOwningName()).append(",")
           .append(" inst=").append(getInstanceName()).append(",")
           .append(" inside=").append(this.containingCntrInstName).append("}")
           .toString();
  }

}
