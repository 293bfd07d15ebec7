/*
 * Models a physical machine whose identity and figures are all set from outside, while its state
 * is fixed at STOPPED, its evacuation marker is false and its storage list is empty. Names live in
 * one nym set under the source "VV": the constructor makes the full name primary and adds the
 * display name as a non-primary nym, and every nym query is passed to that holder. CPU, memory,
 * usage, reservation and hardware fields are plain values behind synchronized getters and setters,
 * so each single read or write is serialized on the instance. deepCopy rebuilds an instance
 * through the constructor and setters, copying the AMP data object deeply when present.
 */
package com.ibm.apc.xd.mapbuild;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymousesSimpleImpl;

import java.util.Collection;
import java.util.Collections;

/**
 * Dummy physical machine implementation, always reported as stopped and
 * without storage systems.
 */
public class APCXDPhysicalMachineFakeImpl implements APCVVPhysicalMachine {

  /**
   * The only source name this class ever registers nyms under; the constructor and
   * getPrintableName both look nyms up by it.
   */
  private final static String NYM_SOURCE = "VV";
  /**
   * Holds nym sets keyed by source name; getPrimaryNym, getAllNyms and the other nym queries all
   * read from here.
   */
  private final VSPSourcedPolyonymousesSimpleImpl<String, String> poly = new VSPSourcedPolyonymousesSimpleImpl<String, String>();
  
  /**
   * Fixed at construction and passed unchanged into every deep copy.
   */
  private final int originID;

  private int cpuCoreCount = 0;

  private String cpuDescription = null;

  private String machineManufacturer = null;

  private String machineType = null;

  private String machineModel = null;

  private APCAMPData ampData = null;

  /**
   * Null until set; getDoesAMPThinkThisIsMine replaces null with AMP_SOMEONE_ELSE the first time
   * it is read.
   */
  private AMPCSensorControlState ampSaysItsMine = null;

  private float cpu = 0;

  private float memory = 0;

  private float memoryUsage = 0;

  private float cpuUtilisation = 0;

  /**
   * memoryBackground and cpuBackground hold the values given to the MeasuredUnmanaged setters, not
   * derived from the totals.
   */
  private float memoryBackground = 0;

  private float cpuBackground = 0;

  private boolean maintMode = false;

  private float cpuUnusableReserv = 0f;

  private float memoryUnusableReserv = 0f;

  /**
   * These three percentages are only stored, returned and copied; nothing in this class calculates
   * with them.
   */
  private float ramPercentageToArbitrarilyAvoid = 0;

  private float cpuPercentageToArbitrarilyAvoid = 0;

  private float cpuCoresPercentageToArbitrarilyAvoid = 0;

  /**
   * @param originID machine identifier returned by getOriginID()
   * @param machineFullName primary nym for this physical machine
   * @param machineDisplayName non-primary nym for this physical machine
   */
  public APCXDPhysicalMachineFakeImpl(final int originID, final String machineFullName, final String machineDisplayName) {
    // The full name given to the set's constructor becomes its primary nym, which getFullName
    // later returns.
    final VSPPolyonymousSimpleImpl<String> nyms = new VSPPolyonymousSimpleImpl<String>(machineFullName);
    // The display name is added as a non-primary nym, which getPrintableName reads back.
    nyms.addNewNym(machineDisplayName);
    this.poly.addNewPoly(NYM_SOURCE, nyms);
    // Called after the set is registered under VV, so the source named as holding the primary
    // already exists.
    this.poly.setSourceWithPrimary(NYM_SOURCE);
    this.originID = originID;
  }

  /**
   * @return primary nym
   */
  public String getFullName() {
    return this.poly.getPrimaryNym();
  }

  /**
   * @return first non-primary nym from the nym source
   */
  public String getPrintableName() {
    // Returns whatever the iterator over the VV set's non-primary nyms yields first; the
    // constructor adds one, the display name.
    return this.poly.getNyms(NYM_SOURCE).getNonPrimaryNyms().iterator().next();
  }

  @Override
  public String getPrimaryNym() {
    return getFullName();
  }

  @Override
  public Collection<String> getAllNyms() {
    return this.poly.getAllNyms();
  }

  @Override
  public Collection<String> getNonPrimaryNyms() {
    return this.poly.getNonPrimaryNyms();
  }

  @Override
  public boolean isYourNym(String nym) {
    return this.poly.isYourNym(nym);
  }

  @Override
  public boolean isAtLeastOneOfTheseNymsYours(Collection<String> nyms) {
    return this.poly.isAtLeastOneOfTheseNymsYours(nyms);
  }

  @Override
  public VSPPolyonymous<String> getNyms(String source) {
    return this.poly.getNyms(source);
  }

  @Override
  public boolean isYourNymFromGivenSource(String nym, String source) {
    return this.poly.isYourNymFromGivenSource(nym, source);
  }

  @Override
  public APCVVType getType() {
    return APCVVType.PHYSICAL_MACHINE;
  }

  @Override
  public APCThingState getState() {
    // Fixed regardless of any usage or maintenance values set on this object.
    return APCThingState.STOPPED;
  }

  @Override
  public boolean getEvacuationMarker() {
    return false;
  }

  public int getOriginID() {
    return this.originID;
  }

  @Override
  synchronized public APCAMPData getAmpData() {
    return this.ampData;
  }

  synchronized public void setAmpData(APCAMPData theAmpData) {
    this.ampData = theAmpData;
  }

  @Override
  synchronized public float getTotalCPU() {
    return this.cpu;
  }

  @Override
  synchronized public float getTotalMemory() {
    return this.memory;
  }

  @Override
  synchronized public void setTotalCPU(float arg) {
    this.cpu = arg;

  }

  @Override
  synchronized public void setTotalMemory(float arg) {
    this.memory = arg;

  }

  @Override
  synchronized public float getMemoryUsage() {
    return this.memoryUsage;
  }

  @Override
  public float getPredictedMemoryUsage() {
    // No forecast is made: the prediction is the current usage, read under the lock through the
    // synchronized getter.
    return this.getMemoryUsage();
  }

  @Override
  synchronized public float getCPUUtilisation() {
    return this.cpuUtilisation;
  }

  @Override
  public float getPredictedCPUUtilisation() {
    // Same as the memory case: the predicted utilisation is the current value.
    return this.getCPUUtilisation();
  }

  @Override
  synchronized public void setMemoryUsage(float arg) {
    this.memoryUsage = arg;

  }

  @Override
  synchronized public void setCPUUtilisation(float arg) {
    this.cpuUtilisation = arg;

  }

  @Override
  synchronized public void setCPUMeasuredUnmanaged(float arg) {
    this.cpuBackground = arg;

  }

  @Override
  synchronized public float getCPUMeasuredUnmanaged() {
    return this.cpuBackground;
  }

  @Override
  synchronized public void setMemoryMeasuredUnmanaged(float arg) {
    this.memoryBackground = arg;

  }

  @Override
  synchronized public float getMemoryMeasuredUnmanaged() {
    return this.memoryBackground;
  }

  synchronized public float getUnusableCPUreservation() {
    return this.cpuUnusableReserv;
  }

  synchronized public void setUnusableCPUreservation(float arg) {
    this.cpuUnusableReserv = arg;
  }

  synchronized public float getUnusableRAMreservation() {
    return this.memoryUnusableReserv;
  }

  synchronized public void setUnusableRAMreservation(float arg) {
    this.memoryUnusableReserv = arg;
  }

  @Override
  public Collection<String> getStorageSystems() {
    // A fresh immutable empty set is returned each time, so callers cannot add storage through it.
    return Collections.emptySet();
  }

  @Override
  synchronized public APCXDPhysicalMachineFakeImpl deepCopy() {
    // The copy's nyms come only from the full name and the first non-primary nym, so any extra
    // nyms added to this object's sets are not carried over.
    final APCXDPhysicalMachineFakeImpl copy = new APCXDPhysicalMachineFakeImpl(getOriginID(), getFullName(), getPrintableName());
    copy.setTotalCPU(getTotalCPU());
    copy.setCoreCount(getCoreCount());
    copy.setCPUDescription(getCPUDescription());
    copy.setMachineManufacturer(getMachineManufacturer());
    copy.setMachineType(getMachineType());
    copy.setMachineModel(getMachineModel());
    copy.setTotalMemory(getTotalMemory());
    copy.setCPUUtilisation(getCPUUtilisation());
    copy.setMemoryUsage(getMemoryUsage());
    copy.setCPUMeasuredUnmanaged(getCPUMeasuredUnmanaged());
    copy.setMemoryMeasuredUnmanaged(getMemoryMeasuredUnmanaged());
    // Reading through the getter fills in AMP_SOMEONE_ELSE on this object if the field was null,
    // so copying can change the original.
    copy.setDoesAMPThinkThisIsMine(getDoesAMPThinkThisIsMine());
    // AMP data is copied by its own deepCopy so the two machines do not share it; a null stays
    // null.
    if (null != getAmpData())
      copy.setAmpData(getAmpData().deepCopy());
    else
      copy.setAmpData(null);
    // Maintenance mode, reservations and avoid percentages are copied last; order among setters
    // does not matter since each writes one field.
    copy.setMaintenanceMode(isInMaintenanceMode());
    copy.setUnusableCPUreservation(getUnusableCPUreservation());
    copy.setUnusableRAMreservation(getUnusableRAMreservation());
    copy.setRAMPercentageToArbitrarilyAvoid(getRAMPercentageToArbitrarilyAvoid());
    copy.setCPUPercentageToArbitrarilyAvoid(getCPUPercentageToArbitrarilyAvoid());
    copy.setCPUCoresPercentageToArbitrarilyAvoid(getCPUCoresPercentageToArbitrarilyAvoid());
    return copy;
  }

  @Override
  synchronized public boolean isInMaintenanceMode() {
    return this.maintMode;
  }

  synchronized public void setMaintenanceMode(boolean arg) {
    this.maintMode = arg;
  }

  synchronized public float getRAMPercentageToArbitrarilyAvoid() {
    return this.ramPercentageToArbitrarilyAvoid;
  }

  synchronized public void setRAMPercentageToArbitrarilyAvoid(float arg) {
    this.ramPercentageToArbitrarilyAvoid = arg;
  }

  synchronized public float getCPUPercentageToArbitrarilyAvoid() {
    return this.cpuPercentageToArbitrarilyAvoid;
  }

  synchronized public void setCPUPercentageToArbitrarilyAvoid(float arg) {
    this.cpuPercentageToArbitrarilyAvoid = arg;
  }

  synchronized public float getCPUCoresPercentageToArbitrarilyAvoid() {
    return this.cpuCoresPercentageToArbitrarilyAvoid;
  }

  synchronized public void setCPUCoresPercentageToArbitrarilyAvoid(float arg) {
    this.cpuCoresPercentageToArbitrarilyAvoid = arg;
  }

  @Override
  synchronized public int getCoreCount() {
    return this.cpuCoreCount;
  }

  synchronized public void setCoreCount(int arg) {
    this.cpuCoreCount = arg;
  }

  @Override
  synchronized public String getCPUDescription() {
    return this.cpuDescription;
  }

  synchronized public void setCPUDescription(String arg) {
    this.cpuDescription = arg;
  }

  synchronized public String getMachineManufacturer() {
    return this.machineManufacturer;
  }

  synchronized public void setMachineManufacturer(String arg) {
    this.machineManufacturer = arg;
  }

  synchronized public String getMachineModel() {
    return this.machineModel;
  }

  synchronized public void setMachineModel(String arg) {
    this.machineModel = arg;
  }

  synchronized public String getMachineType() {
    return this.machineType;
  }

  synchronized public void setMachineType(String arg) {
    this.machineType = arg;
  }

  synchronized public void setDoesAMPThinkThisIsMine(final AMPCSensorControlState ampCommand) {
    // Accepts null, which the getter later turns into AMP_SOMEONE_ELSE.
    this.ampSaysItsMine = ampCommand;
  }

  @Override
  synchronized public AMPCSensorControlState getDoesAMPThinkThisIsMine() {
    // Unset state defaults to "someone else"
    if (null == this.ampSaysItsMine)
      this.ampSaysItsMine = AMPCSensorControlState.AMP_SOMEONE_ELSE;
    // After the check above, the returned value is never null.
    return this.ampSaysItsMine;
  }
}
