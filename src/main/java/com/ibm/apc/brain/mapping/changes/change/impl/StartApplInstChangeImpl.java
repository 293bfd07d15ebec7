/*
 * Implements a start change that holds only names and initial demands, so one change can be
 * performed on any map that knows those primitives. Performing it resolves the application's
 * wrapper and the named container instance, creates a new application instance there with the
 * stored demands, and then hands it to that container's packer if one exists. Undo finds the
 * instance by name, tells the map it was removed and takes it out of the same packer. If a lookup
 * fails, each direction returns a fresh ChangeReturn and does not set didItWork.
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
 * Implementation of the Change to start an application in a container in the {@link PlaceMap}.
 *
 *
 */
public class StartApplInstChangeImpl implements StartApplInstChange {
  private static final long             serialVersionUID = 4646735087106041674L;
  private static final String           fullClassName    = StartApplInstChangeImpl.class.getName();
  /**
   * Keeps the text after the last dot, so "a.b.StartApplInstChangeImpl" gives
   * "StartApplInstChangeImpl"; with no dot, lastIndexOf gives -1 and the whole name is kept. It is
   * used only by toString.
   */
  private static final String           shortClassName   = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  private final PrimName<PrimAppl>      applName;
  private final PrimInstName<PrimAppl>  applInstName;
  /**
   * The only non-final field. The private constructor never sets it, so a deepCopy starts with
   * null here whatever the original held.
   */
  private PretextID                     pretextID        = null;
  private final ChangeID                changeID;
  private final PrimInstName<PrimCntr>  containingCntrInstName;
  /**
   * Applied to the new instance when the change is performed, and read by getDemandAfter whether
   * or not the change has been performed.
   */
  private final Demands                 demands;

  /**
   * The usual constructor with a new ID.
   * 
   * @param idCreator
   *          Factory to create IDs.
   * @param applName
   *          Name of the application primitive.
   * @param applInstName
   *          Name of the application instance which will be started.
   * @param containingCntrInstName
   *          The name of the container instance in which the application will be started.
   * @param demands
   *          The initial Demands on the ApplInstance when it is started.
   */
  public StartApplInstChangeImpl(IDCreator idCreator, PrimName<PrimAppl> applName, PrimInstName<PrimAppl> applInstName,
      PrimInstName<PrimCntr> containingCntrInstName, Demands demands) {
    // Each public construction draws a fresh ChangeID. The private constructor reuses a given ID,
    // so copies keep the original's identity.
    this(new ChangeID(idCreator), applName, applInstName, containingCntrInstName, demands);
  }

  private StartApplInstChangeImpl(ChangeID changeID, PrimName<PrimAppl> applName, PrimInstName<PrimAppl> applInstName,
      PrimInstName<PrimCntr> containingCntrInstName, Demands demands) {
    this.changeID = changeID;
    this.applName = applName;
    this.applInstName = applInstName;
    this.containingCntrInstName = containingCntrInstName;
    this.demands = demands;
  }

  @Override
  public StartApplInstChangeImpl deepCopy() {
    // The copy shares the ChangeID and the same name and Demands references, but not the pretext
    // ID.
    return new StartApplInstChangeImpl(getChangeID(), getOwningName(), getInstanceName(), getContainingCntrInstName(), getDemandsAfter());
  }

  @Override
  public PrimInstName<PrimAppl> getInstanceName() {
    return applInstName;
  }

  @Override
  public PrimName<PrimAppl> getOwningName() {
    return applName;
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
    return demands.getDemand(demand);
  }

  @Override
  public Demands getDemandsAfter() {
    return demands;
  }

  @Override
  public PrimInstName<PrimCntr> getContainingCntrInstName() {
    return containingCntrInstName;
  }

  @Override
  public ChangeReturn<ApplInstance> performChangeOnMap(PlaceMap mapI) {
    // The one-argument forms pass inhibitTracing as false, so tracing stays on.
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
    ApplWrapper applWrapper = map.getApplWrapper(applName);
    CntrInstance containingCntrInst = map.getCntrInst(containingCntrInstName);
    // Both lookups must succeed. Otherwise it returns before the packer lookup and before anything
    // in the map is touched.
    if ((applWrapper == null) || (containingCntrInst == null)) {
      return retVal;
    }
    // May be null when the container instance has no packer; it is looked up before the instance
    // is created.
    BLCIPacker packer = map.getBLCIPackerIfItExists(containingCntrInstName);

    // put the application into the container instance
    ApplInstance newApplInst = applWrapper.createInstInCntrInst(map, applInstName, containingCntrInst, demands, inhibitTracing);
    // A null result means nothing was created, so the result stays unset and the packer is not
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
    // The instance is found by name in the given map, so undo works on whichever map is passed,
    // not on a stored object.
    ApplInstance applInst = map.getApplInst(applInstName);
    if (applInst != null) {
      // Keyed by the container name stored in this change, not by the instance's current
      // container.
      BLCIPacker packer = map.getBLCIPackerIfItExists(containingCntrInstName);

      // tell the map to remove this application instance.
      map.tellAboutApplInstRemoved(applInst, inhibitTracing);
      // Success is set once the map has been told, whether or not a packer exists.
      retVal.didItWork = true;

      // tell the packer to remove it, if it exists
      if (packer != null) {
        packer.removeApplInstance(map, applInst);
      }
    }
    // When no instance of that name is in the map, the result is returned unset.
    return retVal;
  }

  @Override
  public String toString() {
    // Gives, for example, "{StartApplInstChangeImpl id=7, name=A, inst=A_1, inside=C_1,
    // demands=...}"; the pretext ID is not shown.
    return new StringBuilder("{").append(shortClassName).append(" id=").append(getChangeID().getID()).append(",").append(" name=").append(getOwningName())
        .append(",").append(" inst=").append(getInstanceName()).append(",").append(" inside=").append(containingCntrInstName).append(",").append(" demands=")
        .append(demands).append("}").toString();
  }

}
