/*
 * Computes how much memory each node, virtual machine and physical machine in an APCVVMap holds
 * back as unmanaged, and stores it with setMemoryMeasuredUnmanaged. visitMap makes three passes
 * that share two maps. First, nodes derive their reserved RAM from configured percentage and fixed
 * reservations and push the largest value up to the VMs or PM that hold them. Second, VMs take the
 * largest value from the nodes below them, or else their own memory usage, and drop their
 * outermost PM from the direct-host map. Third, PMs use that node maximum or their own PM
 * reservation. One instance is shared through getInstance, with reference counts kept by
 * VSPSingletonHelper.
 */
package com.ibm.apc.vv.mapper.monitor.visitors;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.constants.APCConfigurationConstants;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCVVMemShrinkVisitorImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCModifier<APCVVMap> {
  private static final String fullClassName = APCVVMemShrinkVisitorImpl.class.getName();
  /**
   * The class name with its package prefix cut off, returned by getName and used nowhere else
   * here.
   */
  private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  private static final Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);
  /**
   * Cached shared instance; it is set lazily by getInstance and cleared by reallyUnhook.
   */
  private static APCVVMemShrinkVisitorImpl instance = null;
  private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

  /**
   * Creates the instance on first use and hands it to the helper through reset. Every call,
   * including the first, increments the helper's count, so each caller is expected to balance it
   * with one unhook.
   */
  public static synchronized APCVVMemShrinkVisitorImpl getInstance() {
    if (instance == null) {
      instance = new APCVVMemShrinkVisitorImpl();
      singletonHelper.reset(instance);
    }
    singletonHelper.inc();
    return instance;
  }

  private APCVVMemShrinkVisitorImpl() {
    // nothing to do
  }

  public String getName() {
    return shortClassName;
  }

  /**
   * The instance lock is held by the synchronized modifier, and the class lock is taken as well so
   * the decrement cannot interleave with getInstance, which synchronizes on the class.
   */
  public synchronized void unhook() {
    synchronized (APCVVMemShrinkVisitorImpl.class) {
      singletonHelper.dec();
    }
  }

  @Override
  public void reallyUnhook() {
    final String mtdName = "reallyUnhook";
    if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

    // Dropping the cached reference makes the next getInstance build a fresh instance and reset
    // the helper again.
    instance = null;

    if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName); }
  }

  @Override
  public APCModifierType getTypeOfModifier() {
    return APCModifierType.CAPACITY;
  }

  @Override
  public APCVVMap visitMap(APCVVMap apcVVmap) {
    final String mtdName = "visitMap";
    if (logger.isLoggable(Level.FINER)) { logger.entering(fullClassName, mtdName); }

    // Keyed by VM full name, this holds the largest reserved node RAM found anywhere beneath that
    // VM, including through nested VMs.
    Map<String, Float> currentAboveVMMax = VSPGenericsHelpers.newHashMap();
    // Keyed by PM name, this holds the largest reserved RAM of nodes placed directly on that PM;
    // loop 2 removes PMs that also host running VMs.
    Map<String, Float> pmsWithNodesIn = VSPGenericsHelpers.newHashMap();

    APCConfiguration apc = null;
    try {
      // The configuration is obtained once for the whole visit and unhooked in the finally block,
      // even when a pass throws.
      apc = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();

      // loop 1: compute maxes from node info
      for (APCVVNode vvNode : apcVVmap.getVVNodeRef()) {
        if (!vvNode.isNodeRunning()) {
          // Stopped nodes reserve nothing and are left out of both maps.
          vvNode.setMemoryMeasuredUnmanaged(0);
          continue;
        }

        float curRAM = vvNode.getTotalMemory();
        // The call returns the capacity that is left, not a factor, so the next line turns it into
        // the reserved part. For example, 4096 total with a factor of 0.10 and 512 fixed leaves
        // 4096 - 409.6 - 512 = 3174.4, giving ignoreRAM = 921.6.
        float ignoreRAM = getMemoryShrinkageFactor(vvNode.getShortNodeName(), curRAM);
        ignoreRAM = curRAM - ignoreRAM;
        if (ignoreRAM > curRAM) { ignoreRAM = curRAM; }
        vvNode.setMemoryMeasuredUnmanaged(ignoreRAM);

        String containedByName = vvNode.getContainedBy();
        APCVVType containedByType = vvNode.getContainedByType();

        if (APCVVType.PHYSICAL_MACHINE == containedByType) {
          Float maxRAM  = pmsWithNodesIn.get(containedByName);
          // Seeding with 0 means a PM with only zero-reserve nodes still appears in the map and is
          // treated as a direct host in loop 3.
          if (maxRAM == null) { maxRAM = 0.0F; pmsWithNodesIn.put(containedByName, maxRAM); }
          if (ignoreRAM > maxRAM) { pmsWithNodesIn.put(containedByName, ignoreRAM); }
        }

        // Walks outward through nested VMs, raising each ancestor's maximum. The walk stops when
        // the container is not a VM or when a named VM is missing from the map.
        while (containedByType == APCVVType.VIRTUAL_MACHINE) {
          Float maxRAM = currentAboveVMMax.get(containedByName);
          if (maxRAM == null) { maxRAM = 0.0F; currentAboveVMMax.put(containedByName, maxRAM); }
          if (ignoreRAM > maxRAM) { currentAboveVMMax.put(containedByName, ignoreRAM); }
          APCVVVirtualMachine vm = apcVVmap.getVVVM(containedByName);
          if (vm == null) { break; }
          containedByName = vm.getContainedBy();
          containedByType = vm.getContainedByType();
        }
      }

      // loop 2: write-in VM amounts, drop PMs that also host VMs
      for (APCVVVirtualMachine vvVM : apcVVmap.getVVVMRef()) {

        // VMs that are not up or coming up get 0 and do not remove their host PM from
        // pmsWithNodesIn.
        if (!vvVM.getState().isUpOrComingUp()) {
          vvVM.setMemoryMeasuredUnmanaged(0);
          continue;
        }

        String vmName = vvVM.getFullName();
        Float cachedMax = currentAboveVMMax.get(vmName);
        // A VM with nodes beneath it reports their largest reservation. Otherwise it falls back to
        // its own measured memory usage.
        float newRAM = (cachedMax==null) ? vvVM.getMemoryUsage() : cachedMax;
        if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, vmName + ": newBackgroundRAM == " + newRAM); }
        vvVM.setMemoryMeasuredUnmanaged(newRAM);

        String containedByName = vvVM.getContainedBy();
        APCVVType containedByType = vvVM.getContainedByType();

        // Follows the chain to the outermost container, so a PM under several nested VMs is still
        // found.
        while (APCVVType.VIRTUAL_MACHINE == containedByType) {
          APCVVVirtualMachine vm = apcVVmap.getVVVM(containedByName);
          if (vm == null) { break; }
          containedByName = vm.getContainedBy();
          containedByType = vm.getContainedByType();
        }

        if (APCVVType.PHYSICAL_MACHINE == containedByType) {
          // Removing the PM sends it to the reservation formula in loop 3 instead of the node
          // maximum.
          Float removed = pmsWithNodesIn.remove(containedByName);
          if ((removed != null) && logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, containedByName + " hosts VMs and nodes directly."); }
        }
      }

      // loop 3: write-in PM amounts
      float ramPMLoadFactor = getAllPMsRAMShrinkageFactor(apc);
      float ramPMLoadFixed = getAllPMsRAMShrinkageFixed(apc);
      for (APCVVPhysicalMachine vvPM : apcVVmap.getVVPMRef()) {
        if (!vvPM.getState().isUpOrComingUp()) {
          vvPM.setMemoryMeasuredUnmanaged(0);
          continue;
        }

        // Only PMs that host nodes directly and no running VMs still have an entry at this point.
        Float pmF = pmsWithNodesIn.get(vvPM.getFullName());
        if (pmF != null) {
          float ignoreRAM = pmF;
          if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "  " + vvPM.getFullName() + ": hosts nodes directly, ignoreRAM == " + ignoreRAM + "."); }
          vvPM.setMemoryMeasuredUnmanaged(ignoreRAM);
        } else {
          float curRAM = vvPM.getTotalMemory();
          APCShrinkage pmShrinkage = getPMRAMShrinkage(apc, vvPM.getFullName(), ramPMLoadFixed, ramPMLoadFactor);
          // Reserved memory is a share of total plus a fixed amount, capped at the total. For
          // example, 16384 with factor 0.10 and fixed 0 gives 1638.4.
          float ignoreRAM = (curRAM * pmShrinkage.getFactor()) + pmShrinkage.getFixed();
          if (ignoreRAM > curRAM) { ignoreRAM = curRAM; }
          if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "  " + vvPM.getFullName() + ": nodeRAM == " + curRAM + ", fixed == " + pmShrinkage.getFixed() + ", factor == " + pmShrinkage.getFactor() + ", ignoreRAM == " + ignoreRAM + "."); }
          vvPM.setMemoryMeasuredUnmanaged(ignoreRAM);
        }
      }
    } finally {
      if (apc != null) { apc.unhook(); }
    }

    if (logger.isLoggable(Level.FINER)) { logger.exiting(fullClassName, mtdName); }
    return apcVVmap;
  }

  /**
   * Pairs a fixed reservation with a fractional factor, where 0.10 means ten percent. The second
   * constructor argument becomes the factor.
   */
  public static class APCShrinkage {
    // Data
    private final float fixed;
    private final float factor;

    // Constructor
    public APCShrinkage(float fixed, float hundreds) {
      super();
      this.fixed = fixed;
      this.factor = hundreds;
    }

    // Getters
    public Float getFixed() { return fixed; }
    /**
     * Both getters box primitive fields, so they never return null.
     */
    public Float getFactor() { return factor; }

    // General methods
    private static final String _fullClassName = APCShrinkage.class.getName();
    private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);
    @Override
    public String toString() {
      return "{" + _shortClassName
           + " fixed=" + getFixed() + ", factor=" + getFactor()
           + "}";
    }
  }

  public APCShrinkage getNodeRAMShrinkage(APCConfiguration apcConfig, String shortNodeName) {
    return getNodeRAMShrinkage(apcConfig, shortNodeName, getAllNodesRAMShrinkageFixed(apcConfig), getAllNodesRAMShrinkageFactor(apcConfig));
  }

  /**
   * Each part falls back on its own. A node can override only the percentage and still use the
   * global fixed amount. With reservedMemoryPercent=10 and reservedMemoryPercent.n1=50, n1 gets
   * factor 0.5 and the others get 0.1.
   */
  public APCShrinkage getNodeRAMShrinkage(APCConfiguration apcConfig, String shortNodeName, float allFixed, float allFactor) {
    Float nodeFixed = getNodeRAMShrinkageFixed(apcConfig, shortNodeName);
    float fixed = (nodeFixed!=null) ? nodeFixed : allFixed;

    Float nodeFactor = getNodeRAMShrinkageFactor(apcConfig, shortNodeName);
    float factor = (nodeFactor!=null) ? nodeFactor : allFactor;

    return new APCShrinkage(fixed, factor);
  }

  /**
   * Returns def when the property is absent or not a valid float. A parse failure is only logged
   * at FINER, not reported through FFDCShim.
   */
  private float getAsFloat(APCConfiguration apcConfig, String name, float def) {
    final String mtdName = "getAsFloat";
    float retVal = def;
    String valStr = apcConfig.getArbitraryConfigurationParameter(name);
    if (valStr != null) {
      try {
        retVal = Float.parseFloat(valStr);
      } catch (NumberFormatException nfe) {
        if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "Failed to parse '" + valStr + "' (value of property '" + name + "' as a float."); }
      }
    }
    return retVal;
  }

  // Per-node fixed
  /*
   *  Sample config:
   *   reservedMemoryFixed=0
   *   reservedMemoryFixed.<shortNodeName>=512
   */
  private float getAllNodesRAMShrinkageFixed(APCConfiguration apcConfig) {
    final String mtdName = "getAllNodesRAMShrinkageFixed";
    // The value is in the same units as node total memory, since it is subtracted from it
    // directly.
    float fixedRetVal = getAsFloat(apcConfig, "reservedMemoryFixed", APCConfigurationConstants.APC_RESERVED_MEM_FIXED_DEF);
    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "Global per-node RAM shrinkage fixed value: " + fixedRetVal); }
    return fixedRetVal;
  }

  // Returns null if no value is defined
  private Float getNodeRAMShrinkageFixed(APCConfiguration apcConfig, String shortNodeName) {
    final String mtdName = "getNodeRAMShrinkageFixed";
    Float retVal = null;
    try {
      String value = apcConfig.getArbitraryConfigurationParameter("reservedMemoryFixed." + shortNodeName);  // if no value is defined, we will use the global value set in the reservedMemoryFixed property

      // A bad value is reported through FFDCShim and leaves retVal null, so the caller falls back
      // to the global fixed value.
      if (value != null) { retVal = Float.parseFloat(value); }
    } catch (Exception e) { FFDCShim.processException(e, fullClassName + "." + mtdName, "286"); }       // should be a format exception indicating that the text couldn't be parsed to a float

    if (logger.isLoggable(Level.FINER) && (retVal != null)) { logger.logp(Level.FINER, fullClassName, mtdName, "Per-node RAM shrinkage fixed value for '" + shortNodeName + "': " + retVal); }
    return retVal;
  }

  // Per-node factor
  /*
   *  Sample config:
   *   reservedMemoryPercent=10  # in percent of the total RAM
   *   reservedMemoryPercent.<shortNodeName>=50
   */
  private float getAllNodesRAMShrinkageFactor(APCConfiguration apcConfig) {
    final String mtdName = "getAllNodesRAMShrinkageFactor";
    float percent = getAsFloat(apcConfig, "reservedMemoryPercent", APCConfigurationConstants.APC_RESERVED_MEM_PERCENT_DEF);
    // The configured value is a percentage, so 10 becomes 0.10.
    float factorRetVal = percent / 100;
    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "Global per-node RAM shrinkage factor: " + factorRetVal); }
    return factorRetVal;
  }

  // Returns null if no value is defined
  private Float getNodeRAMShrinkageFactor(APCConfiguration apcConfig, String shortNodeName) {
    final String mtdName = "getNodeRAMShrinkageFactor";
    Float retVal = null;
    try {
      // if no value is defined, we will use the global value set in the reservedMemoryPercent property
      String value = apcConfig.getArbitraryConfigurationParameter("reservedMemoryPercent." + shortNodeName);
      if (value != null) { retVal = Float.parseFloat(value); }
    } catch (Exception e) {
      FFDCShim.processException(e, fullClassName + "." + mtdName, "347");         // should be a format exception indicating that the text couldn't be parsed to a float
    }

    // Dividing after the parse keeps the per-node value on the same 0..1 scale as the global
    // factor.
    if (retVal != null) { retVal = retVal / 100; }
    if (logger.isLoggable(Level.FINER) && retVal != null) { logger.logp(Level.FINER, fullClassName, mtdName, "Per-node RAM shrinkage factor for '" + shortNodeName + "': " + retVal); }
    return retVal;
  }

  public APCShrinkage getPMRAMShrinkage(APCConfiguration apcConfig, String pmName) {
    return getPMRAMShrinkage(apcConfig, pmName, getAllPMsRAMShrinkageFixed(apcConfig), getAllPMsRAMShrinkageFactor(apcConfig));
  }

  /**
   * Mirrors the node lookup but reads the PM-suffixed property names. Each part falls back on its
   * own to the supplied global values.
   */
  public APCShrinkage getPMRAMShrinkage(APCConfiguration apcConfig, String pmName, float allFixed, float allFactor) {
    Float pmFixed = getPMRAMShrinkageFixed(apcConfig, pmName);
    float fixed = (pmFixed!=null) ? pmFixed : allFixed;

    Float pmFactor = getPMRAMShrinkageFactor(apcConfig, pmName);
    float factor = (pmFactor!=null) ? pmFactor : allFactor;

    return new APCShrinkage(fixed, factor);
  }

  // Per-pm fixed
  /*
   *  Sample config:
   *   reservedMemoryFixedPM=0
   *   reservedMemoryFixedPM.<pmName>=512
   */
  private float getAllPMsRAMShrinkageFixed(APCConfiguration apcConfig) {
    final String mtdName = "getAllPMsRAMShrinkageFixed";
    // If the global value is not defined, we will not reduce RAM for physical machines.
    float fixedRetVal = getAsFloat(apcConfig, "reservedMemoryFixedPM", APCConfigurationConstants.APC_PM_RESERVED_MEM_FIXED_DEF);
    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "Global PM RAM shrinkage fixed value: " + fixedRetVal); }
    return fixedRetVal;
  }

  // Returns null if no value is defined
  private Float getPMRAMShrinkageFixed(APCConfiguration apcConfig, String pmName) {
    final String mtdName = "getPMRAMShrinkageFixed";
    Float retVal = null;
    try {
      String value = apcConfig.getArbitraryConfigurationParameter("reservedMemoryFixedPM." + pmName);  // if no value is defined, we will use the global value set in the reservedMemoryFixedPM property

      // An unparsable value is reported through FFDCShim and yields null, which selects the global
      // fixed value.
      if (value != null) { retVal = Float.parseFloat(value); }
    } catch (Exception e) { FFDCShim.processException(e, fullClassName + "." + mtdName, "405"); }       // should be a format exception indicating that the text couldn't be parsed to a float

    if (logger.isLoggable(Level.FINER) && (retVal != null)) { logger.logp(Level.FINER, fullClassName, mtdName, "Per-PM RAM shrinkage fixed value for '" + pmName + "': " + retVal); }
    return retVal;
  }

  // Per-pm factor
  /*
   *  Sample config:
   *   reservedMemoryPercentPM=10  # in percent of the total RAM
   *   reservedMemoryPercentPM.<pmName>=50
   */
  private float getAllPMsRAMShrinkageFactor(APCConfiguration apcConfig) {
    final String mtdName = "getAllPMsRAMShrinkageFactor";
    float percent = getAsFloat(apcConfig, "reservedMemoryPercentPM", APCConfigurationConstants.APC_PM_RESERVED_MEM_PERCENT_DEF);
    // For example, reservedMemoryPercentPM=10 yields a factor of 0.10.
    float factorRetVal = percent / 100;
    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, "Global PM RAM shrinkage factor: " + factorRetVal); }
    return factorRetVal;
  }

  // Returns null if no value is defined
  private Float getPMRAMShrinkageFactor(APCConfiguration apcConfig, String pmName) {
    final String mtdName = "getPMRAMShrinkageFactor";
    Float retVal = null;
    try {
      // if no value is defined, we will use the global value set in the reservedMemoryPercentPM property
      String value = apcConfig.getArbitraryConfigurationParameter("reservedMemoryPercentPM." + pmName);
      if (value != null) { retVal = Float.parseFloat(value); }
    } catch (Exception e) {
      FFDCShim.processException(e, fullClassName + "." + mtdName, "465");         // should be a format exception indicating that the text couldn't be parsed to a float
    }

    // Scales the per-PM percentage to the same 0..1 factor used by visitMap.
    if (retVal != null) { retVal = retVal / 100; }
    if (logger.isLoggable(Level.FINER) && (retVal != null)) { logger.logp(Level.FINER, fullClassName, mtdName, "Per-PM RAM shrinkage factor for '" + pmName + "': " + retVal); }
    return retVal;
  }

  /**
   * Returns the capacity left after the node's reservation, not the factor itself. It fetches and
   * unhooks its own configuration on every call, so visitMap reads the configuration again for
   * each running node.
   */
  public float getMemoryShrinkageFactor(String shortNodeName, float loadIndependentCapacity) {
    final String mtdName = "getMemoryShrinkageFactor";
    float curRAM = loadIndependentCapacity;
    APCShrinkage apcShrinkage;
    APCConfiguration apcConfig = null;
    try {
      apcConfig = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
      apcShrinkage = getNodeRAMShrinkage(apcConfig, shortNodeName);
    } finally {
      if (apcConfig != null) { apcConfig.unhook(); }
    }
    // The percentage is applied before the fixed amount, so the fixed part does not shrink the
    // base that the percentage uses.
    if (apcShrinkage.getFactor() != null) { loadIndependentCapacity -= loadIndependentCapacity * apcShrinkage.getFactor(); }
    if (apcShrinkage.getFixed()  != null) {
      // The fixed amount is subtracted only while capacity is positive. The clamp below then stops
      // the result going negative: 1024 with factor 0.5 and fixed 768 gives 512 - 768, which
      // becomes 0.
      if (loadIndependentCapacity > 0.0F) { loadIndependentCapacity -= apcShrinkage.getFixed(); }
    }
    if (loadIndependentCapacity < 0.0F) { loadIndependentCapacity = 0.0F; }
    // curRAM keeps the original capacity for this log line, because loadIndependentCapacity has
    // been overwritten by this point.
    if (logger.isLoggable(Level.FINER)) { logger.logp(Level.FINER, fullClassName, mtdName, shortNodeName + ": nodeRAM == " + curRAM + ", fixed == " + apcShrinkage.getFixed() + ", factor == " + apcShrinkage.getFactor() + ", ignoreRAM == " + loadIndependentCapacity + "."); }
    return loadIndependentCapacity;
  }
}
