package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.StopCntrInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Implementation class {@code StopCntrInstChangeImpl} implements
 * the functionality defined by interface {@link StopCntrInstChange}.
 * 
 */
public class StopCntrInstChangeImpl
implements StopCntrInstChange
{
  /**
   * Changing this value stops earlier serialized forms of this class from being read back.
   */
  private static final long serialVersionUID = -139592772833382843L;

  private static final String fullClassName =
                      StopCntrInstChangeImpl.class.getName();

  /**
   * Keeps the text after the last dot, e.g. "StopCntrInstChangeImpl". With no dot, lastIndexOf
   * gives -1 and the whole name is kept.
   */
  private static final String shortClassName =
                      fullClassName.substring(
                          fullClassName.lastIndexOf('.') + 1);  //$NON-NLS-1$

  //==========================================================================
  // NAMING STUFF
  // ============
  //
  /** the name of the cntr being changed */
  private final PrimName<PrimCntr> cntrName;

  /** the instance-name of the cntr-instance being stopped */
  private final PrimInstName<PrimCntr> cntrInstName;

  //==========================================================================
  // OTHER CHANGE STUFF
  // ==================
  //
  /** pretext-ID associated with this change */
  private Pretext.PretextID pretextID = null;   //N.B.: can change

  /** id of this change */
  private final ChangeID changeID;

  /** name of the cntr-instance that contains this cntr-instance */
  private final PrimInstName<PrimCntr> containingCntrInstName;

  //--------------------------------------------------------------------------
  // 'instanceThatIStopped' is needed for doing UNDO of the change
  /**
   * instance which this change stopped.
   * This is set when the change is performed
   */
  private CntrInstance instanceThatIStopped = null;

  //==========================================================================
  //
  /**
   * Constructor for {@link StopCntrInstChangeImpl}.
   * 
   * @param idCreatorI
   *          ({@link IDCreator} from the caller. From this an
   *          {@link ChangeID} is created uniquely identifying this
   *          {@link Change}.
   * @param cntrNameI
   *          name of the cntr, to be stopped
   * @param cntrInstNameI
   *          instance-name of the cntr-instance, to be stopped
   * @param containingCntrInstNameI
   *          name of the cntr-instance which contains this
   *          cntr-instance; may be {@code null}.
   */
  public StopCntrInstChangeImpl(final IDCreator idCreatorI,
                                final PrimName<PrimCntr> cntrNameI,
                                final PrimInstName<PrimCntr> cntrInstNameI,
                                final PrimInstName<PrimCntr> containingCntrInstNameI)
  {
    // Each public construction draws a new ChangeID from the creator. Only deepCopy reuses an
    // existing one.
    this(new ChangeID(idCreatorI),
         cntrNameI, cntrInstNameI, containingCntrInstNameI);
  }

  /**
   * Convenience pseudo-copy-constructor.
   * Used by the {@code deepCopy()} method
   */
  private StopCntrInstChangeImpl(final ChangeID changeID,
                                 final PrimName<PrimCntr> cntrNameI,
                                 final PrimInstName<PrimCntr> cntrInstNameI,
                      final PrimInstName<PrimCntr> containingCntrInstNameI)
  {
    this.changeID = changeID;
    this.cntrName = cntrNameI;
    this.cntrInstName = cntrInstNameI;
    this.containingCntrInstName = containingCntrInstNameI;
  }

  /**
   * The copy keeps the same ChangeID and names. It starts with no pretext-ID and no stopped
   * instance, so it cannot undo until it has performed the stop itself.
   */
  @Override
  public StopCntrInstChangeImpl deepCopy()
  {
    return new StopCntrInstChangeImpl(getChangeID(), getOwningName(),
                                      getInstanceName(),
                                      getContainingCntrInstName());
  }

  @Override
  public PrimInstName<PrimCntr> getInstanceName()
  {
    return this.cntrInstName;
  }

  @Override
  public PrimName<PrimCntr> getOwningName()
  {
    return this.cntrName;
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
  public ChangeReturn<CntrInstance> undoChangeOnMap(final PlaceMap mapI)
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
    final CntrInstance cntrInst = map.getCntrInst(this.cntrInstName);
    // If the map has no cntr-instance of this name, nothing is changed, nothing is stored for
    // undo, and retVal is returned as constructed.
    if (cntrInst != null) {
      final BLCIPacker packer;
      // A null containing name means this cntr-instance has no container, so no packer is
      // consulted.
      if (this.containingCntrInstName != null) {
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        packer = null;
      }
      //TODO - got to collect together, copy and save all the bits of work to be done here
      map.tellAboutCntrInstRemoved(cntrInst, inhibitTracingIfPossibleI);

      // Success does not depend on a packer being present.
      retVal.didItWork = true;
      
      if (packer != null) {
        packer.removeCntrInstance(map, cntrInst);
      }

      // The snapshot is taken after the map and the packer have dropped the instance. Undo
      // recreates the instance from it.
      this.instanceThatIStopped = cntrInst.deepCopy();
    }
    return retVal;
  }

  @Override
  public ChangeReturn<CntrInstance>
            undoChangeOnMap(final PlaceMap mapI,
                            final boolean inhibitTracingIfPossibleI)
  {
    // convert the place-map to the wrapper version
    final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);

    // process the operation
    final ChangeReturn<CntrInstance> retVal =
                                           new ChangeReturn<CntrInstance>();
    // Only the cntr itself must still exist. The containing cntr-instance is not looked up in the
    // map here; only its packer is.
    final CntrWrapper cntrWrapper = map.getCntrWrapper(this.cntrName);
    if (cntrWrapper != null) {
      final BLCIPacker packer;
      if (this.containingCntrInstName != null) {
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        packer = null;
      }
      // Relies on this change having been performed first, so that the stored instance is set.
      // Unlike the appl change, the stored instance itself is passed rather than a copy.
      final CntrInstance newCntrInst =
                           cntrWrapper.createInstInCntrInst(map,
                                                            this.instanceThatIStopped,
                                                            inhibitTracingIfPossibleI);
      // The packer only learns of the instance once it has actually been created.
      if (newCntrInst != null) {
        retVal.didItWork = true;
        retVal.returnVal = newCntrInst;
        if (packer != null) {
          packer.addCntrInstance(map, newCntrInst);
        }
      }
    }
    return retVal;
  }

  //--------------------------------------------------------------------------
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
