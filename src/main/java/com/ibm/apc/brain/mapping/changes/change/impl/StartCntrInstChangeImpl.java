package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.container.CntrWrapper;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change.ChangeID;
import com.ibm.apc.placemap.changes.change.Change.ChangeReturn;
import com.ibm.apc.placemap.changes.change.Change.ChangeType;
import com.ibm.apc.placemap.changes.change.StartCntrInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext.PretextID;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Implementation of the Change to start a {@link CntrInstance} in the {@link PlaceMap}.
 *
 */
public class StartCntrInstChangeImpl implements StartCntrInstChange {
  private static final long             serialVersionUID = 7133432461715014694L;
  private static final String           fullClassName    = StartCntrInstChangeImpl.class.getName();
  private static final String           shortClassName   = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private final PrimName<PrimCntr>      cntrName;
  private final PrimInstName<PrimCntr>  cntrInstName;
  private PretextID                     pretextID        = null;
  private final ChangeID                changeID;
  /**
   * May be null, which means the container is started without a containing container instance.
   */
  private final PrimInstName<PrimCntr>  containingCntrInstName;

  /**
   * The usual constructor
   *
   * @param idCreator
   *          Factory to create IDs.
   * @param cntrName
   *          The name of the container primitive.
   * @param cntrInstName
   *          The name of the container instance which will be started.
   * @param containingCntrInstName
   *          The name of the containing container.  This may be {@code null}.
   */
  public StartCntrInstChangeImpl(IDCreator idCreator, PrimName<PrimCntr> cntrName, PrimInstName<PrimCntr> cntrInstName,
      PrimInstName<PrimCntr> containingCntrInstName) {
    // Makes a new ChangeID. The private constructor reuses one for deepCopy.
    this(new ChangeID(idCreator), cntrName, cntrInstName, containingCntrInstName);
  }

  private StartCntrInstChangeImpl(ChangeID changeID, PrimName<PrimCntr> cntrName, PrimInstName<PrimCntr> cntrInstName,
      PrimInstName<PrimCntr> containingCntrInstName) {
    this.changeID = changeID;
    this.cntrName = cntrName;
    this.cntrInstName = cntrInstName;
    this.containingCntrInstName = containingCntrInstName;
  }

  @Override
  public StartCntrInstChangeImpl deepCopy() {
    // The copy keeps the ID and names. Its pretext ID starts as null.
    return new StartCntrInstChangeImpl(getChangeID(), getOwningName(), getInstanceName(), getContainingCntrInstName());
  }

  @Override
  public PrimInstName<PrimCntr> getInstanceName() {
    return cntrInstName;
  }

  @Override
  public PrimName<PrimCntr> getOwningName() {
    return cntrName;
  }

  @Override
  public ChangeID getChangeID() {
    return changeID;
  }
  
  @Override
  public PretextID getPretextID() {
    return pretextID;
  }

  @Override
  public void setPretextID(PretextID newPretextID) {
    pretextID = newPretextID;
  }

  @Override
  public ChangeType getChangeType() {
    return ChangeType.START;
  }

  @Override
  public PrimInstName<PrimCntr> getContainingCntrInstName() {
    return containingCntrInstName;
  }

  @Override
  public ChangeReturn<CntrInstance> performChangeOnMap(PlaceMap mapI) {
    // The plain overload always traces.
    return performChangeOnMap(mapI, false);
  }

  @Override
  public ChangeReturn<Void> undoChangeOnMap(PlaceMap mapI) {
    return undoChangeOnMap(mapI, false);
  }

  @Override
  public ChangeReturn<CntrInstance> performChangeOnMap(PlaceMap mapI, boolean inhibitTracing) {
    PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);
    ChangeReturn<CntrInstance> retVal = new ChangeReturn<CntrInstance>();

    CntrWrapper cntrWrapper = map.getCntrWrapper(cntrName);

    CntrInstance containingCntrInst;
    // A null name skips the lookup. A name absent from the map also gives null here.
    if (containingCntrInstName != null) {
      containingCntrInst = map.getCntrInst(containingCntrInstName);
    } else {
      containingCntrInst = null;
    }

    // Without a wrapper for cntrName, or with a containing name absent from the map, the untouched
    // result is returned and the map is not changed.
    if (cntrWrapper != null && (containingCntrInstName == null || containingCntrInst != null)) {
      // always null if containingCntrInstName is null
      BLCIPacker packer;
      if (containingCntrInstName != null) {
        // May still be null when no packer exists for the containing instance.
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        packer = null;
      }
      // put the container into the container instance (or don't if container instance is null)
      CntrInstance newCntrInst = cntrWrapper.createInstInCntrInst(map, cntrInstName, containingCntrInst, inhibitTracing);
      
      // The packer is told only when the map really created the instance.
      if (newCntrInst != null) {
        retVal.didItWork = true;
        retVal.returnVal = newCntrInst;

        // tell the packer to consider it, if needed.
        if (packer != null) {
          packer.addCntrInstance(map, newCntrInst);         
        }
      }
    }
    return retVal;
  }

  @Override
  public ChangeReturn<Void> undoChangeOnMap(PlaceMap mapI, boolean inhibitTracing) {
    PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);

    ChangeReturn<Void> retVal = new ChangeReturn<Void>();
    // Looks up by instance name. If it is absent, nothing happens and the result stays unchanged.
    CntrInstance cntrInst = map.getCntrInst(cntrInstName);
    if (cntrInst != null) {
      // always null if containingCntrInstName is null
      BLCIPacker packer;
      if (containingCntrInstName != null) {
        // Uses the stored containing name, not the one on the instance found in the map.
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        packer = null;
      }
      
      // tell the map to remove this container instance.
      map.tellAboutCntrInstRemoved(cntrInst, inhibitTracing);
      // Set once the map is told, whether or not a packer exists.
      retVal.didItWork = true;
      
      // tell the packer to remove it, if needed
      if (packer != null) {
        packer.removeCntrInstance(map, cntrInst);
      }
    }
    return retVal;
  }

  @Override
  public String toString() {
    // Gives, for example, "{StartCntrInstChangeImpl id=7, name=..., inst=..., inside=null}" for a
    // container with no containing instance.
    return new StringBuilder("{").append(shortClassName)
                                 .append(" id=").append(getChangeID().getID()).append(",")
                                 .append(" name=").append(getOwningName()).append(",")
                                 .append(" inst=").append(getInstanceName()).append(",")
                                 .append(" inside=").append(containingCntrInstName)
                                 .append("}").toString();
  }
}
