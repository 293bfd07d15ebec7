/*
 * Implements a start change for a container instance that already exists as an object. Its names
 * and containing container are read from that object. Performing the change looks up the
 * container's wrapper and passes the held instance itself to be created in the map. If the
 * instance has a containing container name, it is then registered with that container's packer. A
 * null containing name means no packer is involved, and the lookup for the containing container is
 * skipped entirely. Undo resolves the live instance by name and removes it from the map and, where
 * one applies, the packer.
 */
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
public class StartCntrInstPreCreatedChangeImpl implements StartCntrInstChange {
  private static final long             serialVersionUID  = 408126530245161225L;
  private static final String           fullClassName     = StartCntrInstPreCreatedChangeImpl.class.getName();
  private static final String           shortClassName    = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /**
   * Every getter reads from this object, and perform passes it to the wrapper directly rather than
   * as a copy.
   */
  private final CntrInstance            cntrInst;
  private PretextID                     pretextID         = null;
  private final ChangeID                changeID;
  
  /**
   * The usual constructor
   *
   * @param idCreator
   *          Factory to create IDs.
   * @param cntrInst
   *          The CntrInstance to be started.
   */
  public StartCntrInstPreCreatedChangeImpl(IDCreator idCreator, CntrInstance cntrInst) {
    this(new ChangeID(idCreator), cntrInst);
  }

  private StartCntrInstPreCreatedChangeImpl(ChangeID changeID, CntrInstance cntrInst) {
    this.changeID = changeID;
    this.cntrInst = cntrInst;
  }

  @Override
  public StartCntrInstPreCreatedChangeImpl deepCopy() {
    // The copy shares this same CntrInstance reference and the ChangeID, and starts with a null
    // pretext ID.
    return new StartCntrInstPreCreatedChangeImpl(getChangeID(), cntrInst);
  }

  @Override
  public PrimInstName<PrimCntr> getInstanceName() {
    return cntrInst.getInstName();
  }

  @Override
  public PrimName<PrimCntr> getOwningName() {
    return cntrInst.getPrimName();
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
    return cntrInst.getContainingInstName();
  }

  @Override
  public ChangeReturn<CntrInstance> performChangeOnMap(PlaceMap mapI) {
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

    CntrWrapper cntrWrapper = map.getCntrWrapper(cntrInst.getPrimName());

    // May be null, which this class treats as a container with no enclosing container and hence no
    // packer.
    PrimInstName<PrimCntr> containingCntrInstName = cntrInst.getContainingInstName();

    // Only the wrapper is required here; no lookup of the containing container instance is made
    // before creating.
    if (cntrWrapper != null) {
      // always null if containingCntrInstName is null
      BLCIPacker packer;
      if (containingCntrInstName != null) {
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        // Without a containing container name there is no packer to look up.
        packer = null;
      }
      // put the container into the container instance (or don't if container instance is null)
      CntrInstance newCntrInst = cntrWrapper.createInstInCntrInst(map, cntrInst, inhibitTracing);
      
      // A null result means nothing was created, so didItWork stays unset.
      if (newCntrInst != null) {
        retVal.didItWork = true;
        retVal.returnVal = newCntrInst;

        // tell the packer to consider it, if needed.
        if (packer != null) {
          // The packer is told only after the new instance exists in the map.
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
    // Resolves the instance currently in the map by name, which may be a different object from the
    // held one.
    CntrInstance certainCntrInst = map.getCntrInst(cntrInst.getInstName());
    if (certainCntrInst != null) {
      // Taken from the instance found in the map, so the packer matches where that instance
      // actually sits.
      PrimInstName<PrimCntr> containingCntrInstName = certainCntrInst.getContainingInstName();

      // always null if containingCntrInstName is null
      BLCIPacker packer;
      if (containingCntrInstName != null) {
        packer = map.getBLCIPackerIfItExists(containingCntrInstName);
      } else {
        packer = null;
      }

      // tell the map to remove this container instance.
      map.tellAboutCntrInstRemoved(certainCntrInst, inhibitTracing);
      // Set once the map has been told of the removal, whether or not a packer applies.
      retVal.didItWork = true;

      // tell the packer to remove it, if needed
      if (packer != null) {
        packer.removeCntrInstance(map, certainCntrInst);
      }
    }
    // The result is returned unset when no container instance of that name is in the map.
    return retVal;
  }

  @Override
  public String toString() {
    // Gives, for example, "{StartCntrInstPreCreatedChangeImpl id=3, name=C, inst=C_1,
    // inside=null}" for an instance with no enclosing container.
    return new StringBuilder("{").append(shortClassName)
                                 .append(" id=").append(getChangeID().getID()).append(",")
                                 .append(" name=").append(getOwningName()).append(",")
                                 .append(" inst=").append(getInstanceName()).append(",")
                                 .append(" inside=").append(cntrInst.getContainingInstName())
                                 .append("}").toString();
  }
}
