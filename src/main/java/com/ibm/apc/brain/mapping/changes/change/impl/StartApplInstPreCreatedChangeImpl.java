/*
 * Implements a start change built around an application instance that already exists as an object.
 * Its names, container and demands are all read from that object rather than from separate fields.
 * Performing the change resolves the application wrapper and the container instance that the
 * object names, and gives the wrapper a deep copy of it to place in the map. The result is then
 * registered with the container's packer if one exists. Undo looks up the instance actually in the
 * map by name and removes it from both the map and the packer.
 */
package com.ibm.apc.brain.mapping.changes.change.impl;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change.ChangeID;
import com.ibm.apc.placemap.changes.change.Change.ChangeReturn;
import com.ibm.apc.placemap.changes.change.Change.ChangeType;
import com.ibm.apc.placemap.changes.change.StartApplInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext.PretextID;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
 * Implementation of the Change to start an application instance in the {@link PlaceMap}.
 *
 */
public class StartApplInstPreCreatedChangeImpl implements StartApplInstChange {
  private static final long             serialVersionUID = -4189908329586712882L;
  private static final String           fullClassName    = StartApplInstPreCreatedChangeImpl.class.getName();
  private static final String           shortClassName   = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /**
   * Acts as a template: every getter delegates to it, and perform passes a copy of it, not this
   * object.
   */
  private final ApplInstance            applInst;
  private PretextID                     pretextID        = null;
  private final ChangeID                changeID;

  /**
   * The usual constructor with a new ID.
   *
   * @param idCreator
   *          Factory to create IDs.
   * @param applInst
   *          The ApplInstance to be started.
   */
  public StartApplInstPreCreatedChangeImpl(IDCreator idCreator, ApplInstance applInst) {
    this(new ChangeID(idCreator), applInst);
  }

  private StartApplInstPreCreatedChangeImpl(ChangeID changeID, ApplInstance applInst) {
    this.changeID = changeID;
    this.applInst = applInst;
  }

  @Override
  public StartApplInstPreCreatedChangeImpl deepCopy() {
    // Shares the same ApplInstance reference and ChangeID with the original; the pretext ID is
    // reset to null.
    return new StartApplInstPreCreatedChangeImpl(getChangeID(), applInst);
  }

  @Override
  public PrimInstName<PrimAppl> getInstanceName() {
    return applInst.getInstName();
  }

  @Override
  public PrimName<PrimAppl> getOwningName() {
    return applInst.getPrimName();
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
  public float getDemandAfter(Demand demand) {
    // Read from the held instance, so it reflects that object's current demands rather than any
    // map.
    return applInst.getDemand(demand);
  }
  
  @Override
  public Demands getDemandsAfter() {
    return applInst.getDemands();
  }
  
  @Override
  public PrimInstName<PrimCntr> getContainingCntrInstName() {
    return applInst.getContainingInstName();
  }

  @Override
  public ChangeReturn<ApplInstance> performChangeOnMap(PlaceMap mapI) {
    return performChangeOnMap(mapI, false);
  }

  @Override
  public ChangeReturn<Void> undoChangeOnMap(PlaceMap mapI) {
    return undoChangeOnMap(mapI, false);
  }

  @Override
  public ChangeReturn<ApplInstance> performChangeOnMap(PlaceMap mapI, boolean inhibitTracing) {
    PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);
    ChangeReturn<ApplInstance> retVal = new ChangeReturn<ApplInstance>();
    ApplWrapper applWrapper = map.getApplWrapper(applInst.getPrimName());
    CntrInstance containingCntrInst = map.getCntrInst(applInst.getContainingInstName());
    // If the application or its container is unknown to this map, it returns before any change.
    if ((applWrapper == null) || (containingCntrInst == null)) {
      return retVal;
    }
    // Keyed by the container name held in the template instance.
    BLCIPacker packer = map.getBLCIPackerIfItExists(applInst.getContainingInstName());

    // put the application into the container instance
    ApplInstance newApplInst = applWrapper.createInstInCntrInst(map, applInst.deepCopy(), inhibitTracing);
    // Null means the wrapper created nothing, so the result stays unset and the packer is not
    // told.
    if (newApplInst != null) {
      retVal.didItWork = true;
      retVal.returnVal = newApplInst;

      // tell the packer to consider it, if there is one.
      if (packer != null) {
        packer.addApplInstance(map, newApplInst);
      }
    }    
    return retVal;
  }

  @Override
  public ChangeReturn<Void> undoChangeOnMap(PlaceMap mapI, boolean inhibitTracing) {
    PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(mapI);

    ChangeReturn<Void> retVal = new ChangeReturn<Void>();
    // The object in the map can differ from the held template, so it is resolved by name, and that
    // object is the one removed.
    ApplInstance certainApplInst = map.getApplInst(applInst.getInstName());
    if (certainApplInst != null) {
      // Keyed by the container of the instance found in the map, so undo follows where it actually
      // sits.
      BLCIPacker packer = map.getBLCIPackerIfItExists(certainApplInst.getContainingInstName());
      
      // tell the map to remove this application instance.
      map.tellAboutApplInstRemoved(certainApplInst, inhibitTracing);
      // Set once the map has been told of the removal, regardless of whether a packer exists.
      retVal.didItWork = true;
      
      // tell the packer to remove it, if it exists
      if (packer != null) {
        packer.removeApplInstance(map, certainApplInst);
      }
    }
    // If no instance with that name is in the map, the result is returned unset.
    return retVal;
  }

  @Override
  public String toString() {
    // Unlike StartApplInstChangeImpl, the text carries no demands, only the ID, names and
    // container.
    return new StringBuilder("{").append(shortClassName)
                                 .append(" id=").append(getChangeID().getID()).append(",")
                                 .append(" name=").append(getOwningName()).append(",")
                                 .append(" inst=").append(getInstanceName()).append(",")
                                 .append(" inside=").append(applInst.getContainingInstName())
                                 .append("}").toString();
  }

}
