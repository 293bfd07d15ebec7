package com.ibm.vespa.vmpublisher.inprocess;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.EntityData;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vmshimactivitypublisher.messaging.ActivityMessage;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMUtilization;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMUtilization;
import com.ibm.venture.vmshimactivitypublisher.messaging.publish.InProcessPublisher;
import com.ibm.vespa.vmpublisher.impl.ActivityPublisherImpl;
import com.ibm.vespa.vmpublisher.impl.Configuration;
import com.ibm.vespa.vmpublisher.impl.GlobalConfiguration;
import com.ibm.ws.vm.runtime.transfer.ManagementEndpointTransferData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns endpoint data into ActivityMessages for InProcessPublisher. The last utilization record
 * per PM and VM id is kept so CPU usage can be accumulated between calls.
 */
public class InProcessPublishObject implements ActivityPublisherImpl.PublishObject {
  
  private static final Logger fsLog = Logger.getLogger(InProcessPublishObject.class.getName(), null);
  
  private GlobalConfiguration fConfiguration = null;
  
  /* 
   * Configuration variables
   */
  private Configuration.LongProperty     fConfigInterval = null; // Configuration updates
  
  /* 
   * Find out what the last values were for a utilization.
   */
  private Map<String, PMUtilization> fLastPMUtil = new HashMap<String, PMUtilization>();
  /**
   * Both maps are read and written only inside the synchronized create methods. PM entries are
   * never removed; VM entries are dropped only when the VM is powered off.
   */
  private Map<String, VMUtilization> fLastVMUtil = new HashMap<String, VMUtilization>();
  
  /**
   * Zero makes the first isPublishConfig call publish, unless the interval exceeds the current
   * epoch milliseconds.
   */
  private long fLastConfigPublish = 0;  // Last time configuration was published
  
  /* 
   * If we publish data inprocess, will the endpoint make a deep
   * copy or just a shallow copy of any data it wants to preserve
   * past the current call stack.
   * 
   * If it makes a deep copy, we don't need to 
   * copy the data here, otherwise we do.
   * 
   * If we have explicitly created these objects from data coming 
   * from the VM Driver, this won't matter, but if we are copying
   * over objects from another map, we do need to deep-copy if
   * the receiver doesn't.
   */
  boolean fCopyData = false;  
  
  /*
   * A little local class for batching callbacks from endpoints.
   */
  private class InProcessPublishInstance implements ActivityPublisherImpl.PublishObject.PublishInstance {

    private boolean fDoConfigPublish = false;
    /**
     * Config items are raw Serializables, but runtime items are already ActivityMessages, so each
     * one ends up nested inside one outer message.
     */
    private List<Serializable> fConfig = new ArrayList<Serializable>();
    private List<ActivityMessage> fRuntime = new ArrayList<ActivityMessage>();
    
    public InProcessPublishInstance(boolean doConfigPublish) {
      fDoConfigPublish = doConfigPublish;
    }
    
    @Override
    public void publish() {
      // The config batch goes first and only on a config round. The runtime batch is always sent,
      // even when empty.
      if (fDoConfigPublish)
        publishAM(new ActivityMessage(fConfig));
      publishAM(new ActivityMessage(fRuntime));
    }

    @Override
    public void reset(boolean doConfigPublish) {
      // New lists rather than clear(), so lists already passed to an earlier ActivityMessage are
      // left untouched.
      fConfig = new ArrayList<Serializable>();
      fRuntime = new ArrayList<ActivityMessage>();
      fDoConfigPublish = doConfigPublish;
    }

    @Override
    public void addEP(ManagementEndpointData ep) {
      // Endpoint ids are config data only.
      if (fDoConfigPublish)
        fConfig.add(new ManagementEndPointId(ep.getId()));
    }

    /* 
     * If we are in it, we manage the PM
     */
    @Override
    public void addPM(PmData pm) {
      String pmid = pm.getId();

      // isManaged is always true, so every PM contributes.
      if (isManaged(pmid))
      {
        // Create all the data
        PMUtilization util = createPMUtil(pm);
        // Null means utilization could not be computed. The PM then gets no runtime message but
        // still gets config.
        if (util != null)
          fRuntime.add( new ActivityMessage(util));

        if (fDoConfigPublish) {
          PmData p = createPMConfig(pm);
          if (p != null)
            fConfig.add(p);
        }
      }
    }

    @Override
    public void addVM(VmData vm, EntityData container, PmData host) {
      String hostid = null;
      if (host != null)
        hostid = host.getId();
      // A VM with no host, or whose host has no id, is skipped entirely, config included. This
      // also keeps host non-null inside createVMUtil.
      if (hostid != null && isManaged(hostid)) { 

        /* 
         * Get runtime data.
         */
        VMUtilization util = createVMUtil(vm, host);
        if (util != null)
          fRuntime.add(new ActivityMessage(util));

        /* 
         * get config data
         */

        if (fDoConfigPublish) {
          VmData v = createVMConfig(vm, container);
          if (v != null)
            fConfig.add(v);
        }

      }
    }

    @Override
    public void addStorage(StorageData sd) {
      if (fDoConfigPublish) {
        StorageData s = createStorageConfig(sd);
        if (s != null)
          fConfig.add(s);
      }
    }

    
    /* 
     * For all these create routines, we need to know if we need
     * to return a copy of the data or if it's ok to just pass
     * forward a reference.
     */
    private PmData createPMConfig(PmData pm) {
      PmData p = pm;
      // fCopyData is fixed at construction. The copy only matters when the data came from another
      // map and the receiver keeps references.
      if (fCopyData)
        // make deep copy
        p = pm.deepCopy();
      return p;
    }
    private VmData createVMConfig(VmData vm, EntityData container) {
      VmData v = vm;  
      if (fCopyData)
        // make deep copy
        v = vm.deepCopy();
      return v;
    }
    private StorageData createStorageConfig(StorageData sd) {
      StorageData s = sd;
      if (fCopyData)
        // make deep copy
        s = sd.deepCopy();
      return s;
    }
    
    /*
     * Every PM is treated as managed.
     */
    private boolean isManaged(String pm) {
      return true;
    }
  }
  
  
  @Override
  public ActivityPublisherImpl.PublishObject.PublishInstance getPublishInstance(boolean doConfigPublish) {
    return new InProcessPublishInstance(doConfigPublish);
  }
  
  public InProcessPublishObject(GlobalConfiguration config) {
    this(config, false);
    // Only this constructor creates an InProcessPublisher, and it does not copy data.
    // InProcessActivityPublisher uses the two-argument form.
    new InProcessPublisher(); // Publish inprocess data to ourselves.
  }
  
  public InProcessPublishObject(GlobalConfiguration config, boolean copyData) {
    fCopyData = copyData;
    fConfiguration = config;
    fConfigInterval = fConfiguration.getConfigInterval();
  }
  
  @Override
  public boolean isPublishConfig() {
    // Has a side effect: a true result stamps the time. Example: last 10000, interval 5000
    // publishes at 15000 but not at 14999. The interval is reread on every call.
    long current = System.currentTimeMillis();
    long configInterval = fConfigInterval.getValue();
    boolean doConfigPublish = fLastConfigPublish + configInterval <= current;
    if (doConfigPublish) {
      if (fsLog.isLoggable(Level.FINE))
        fsLog.log(Level.FINE, "Doing config publish at "+current+" last "+fLastConfigPublish+" interval is "+configInterval);
      fLastConfigPublish = current;
    }
    return doConfigPublish;
    
  }


  @Override
  public void publishEmpty(String endpointId) {
    // An endpoint with nothing to report still publishes its id.
    List<Serializable> list = new ArrayList<Serializable>();
    list.add(new ManagementEndPointId(endpointId));
    publishAM(new ActivityMessage(list));   
  }

  @Override
  public void publishMEError(ManagementEndpointTransferData metd) {
    List<Serializable> list = new ArrayList<Serializable>();
    list.add(metd);
    publishAM(new ActivityMessage(list)); 
    
  }
  
  /*
   * Write to debug if enabled
   * Publish to auto-publisher
   */
  void publishAM(ActivityMessage msg) {
    if (fsLog.isLoggable(Level.FINE))
      fsLog.log(Level.FINE, "Publishing "+msg);
    InProcessPublisher.publishMessage(msg);
  }

  
  /*
   * Create or replace an auto-publisher PMUtilization record
   *
   * Search for and retrieve a PMUtilization message identified by pmID from the fLastPMUtil member variable
   * If the retrieved PMUtilization message does not exist use a cpu numerator of 0.
   *   Otherwise extract the old cpu numerator and denominator and add the calculated usage since then.
   * Extract the memory utilization of the pm
   * If the memory utilization returned above is null return null
   * Otherwise create the PMUtilization message with the memory utilization
   * Reset the contents of fLastPMUtil to the PMUtilization message value for the key pmID
   * return the newly created PMUtilization message
   */
  synchronized PMUtilization createPMUtil(PmData pm) {
    String pmID =  pm.getId();
    PMUtilization lastPmUtilMsg = fLastPMUtil.get(pmID);

    // The denominator is wall-clock milliseconds. The numerator accumulates CPU-share
    // milliseconds, so consumers divide the difference between two records.
    long newDen = System.currentTimeMillis();
    long newNum = 0L;
    long oldDen = 0L;
    long oldNum = 0L;

    // The first record for a PM starts at numerator 0 and needs no CPU figures.
    if (lastPmUtilMsg != null) {
      oldNum = lastPmUtilMsg.getCpuNum();
      oldDen = lastPmUtilMsg.getCpuDen();
      /*
       * Look up the current CPU usage and capacity.  If at least one of these is missing then no meaningful calculation for CPU
       *  utilization can be performed.
       */
      Float cpuUsage = pm.getCpuUsage();
      Float cpuCapacity = pm.getCpuCapacity();
      if ((cpuCapacity == null) || (cpuUsage == null)) {
        if (fsLog.isLoggable(Level.FINE))
          fsLog.log(Level.FINE, "Unknown PM CPU usage/capacity value for PM " + pmID + ": usage=" + cpuUsage + ", capacity=" + cpuCapacity);
        // The previous record stays in place, so the next successful call covers the whole gap.
        return null;
      }
      // Example: old 1000/100000, now 110000, usage 500, capacity 2000 gives 1000 + 500*10000/2000
      // = 3500, and the delta ratio 2500/10000 is 0.25. The cast truncates toward zero.
      newNum = (long)(oldNum + (cpuUsage *  (newDen - oldDen)) / cpuCapacity);
    }
    else
      newNum = 0;

    Float memUsageMB = pm.getMemoryUsage();
    if (memUsageMB == null) {
      if (fsLog.isLoggable(Level.FINE))
        fsLog.log(Level.FINE, "Unknown PM Memory usage for PM " + pmID + ": " + memUsageMB);
      return null;
    }
    // Memory is truncated to whole MB.
    PMUtilization pmUtilMsg = new PMUtilization(pmID, newNum, newDen, memUsageMB.longValue());
    // Stored only on success; this becomes the baseline for the next call.
    fLastPMUtil.put(pmID, pmUtilMsg);

    return pmUtilMsg;
  }

  /*
   * Create or replace an auto-publisher VMUtilization record
   *
   * Search for and retrieve a VMUtilization message identified by vmId from the fLastVMUtil member variable
   * If the retrieved VMUtilization message does not exist use a cpu numerator of 0.
   *   Otherwise extract the old cpu numerator and denominator and add the calculated usage since then.
   * Extract the memory utilization of the vm
   * If the memory utilization returned above is null return null
   * Otherwise create the VMUtilization message with the memory utilization
   * Reset the contents of fLastVMUtil to the VMUtilization message value for the key vmID
   * return the newly created VMUtilization message
   * 
   */
  synchronized VMUtilization createVMUtil(VmData vm, PmData host) {	
    /* 
     * If vmId is null we can't create a VMUtilization
     */
    String vmId = vm.getId();
    // With a null id nothing is stored or removed.
    if (vmId == null)
      return null;
    /*
     * Step 10: for off powered-off vm, delete record in fLastVMUtil
     */ 
    if ((vm.getPowerState() == Constants.PowerState.POWERED_OFF)) {
      // Dropping the record means a VM that powers on again restarts from numerator 0 instead of
      // counting the time it was off.
      fLastVMUtil.remove(vmId);
      return null;
    }

    long newDen = System.currentTimeMillis();
    long newNum = 0L;
    long oldDen = 0L;
    long oldNum = 0L;

    /*
     * Step 20: look up or create VMUtilization record
     */
    VMUtilization lastVmUtilMsg = fLastVMUtil.get(vmId);
    if (lastVmUtilMsg != null) {
      oldNum = lastVmUtilMsg.getCpuNum();
      oldDen = lastVmUtilMsg.getCpuDen();
      /*
       * Look up the cpu usage of the vm and the cpu capacity of the pm on which it is hosted.  If at least one
       * of these is missing then no meaningful calculation for cpu utilization can be performed. 
       */
      Float cpuUsage = vm.getCpuUsage();
      // This is the host's capacity, so the result is the VM's share of the host. addVM reaches
      // this only with a non-null host.
      Float hostCpuCapacity = host.getCpuCapacity();
      if ((hostCpuCapacity == null) || (cpuUsage == null)) {
        if (fsLog.isLoggable(Level.FINE))
          fsLog.log(Level.FINE, "Unknown VM CPU usage or PMcapacity value for VM " + vmId + ", PM " + host.getId() + ": usage=" + cpuUsage + ", capacity=" + hostCpuCapacity);
        return null;
      }
      // Same accumulation as for PMs, divided by the host's capacity.
      newNum = (long)(oldNum + (cpuUsage *  (newDen - oldDen)) / hostCpuCapacity);
    }
    else 
      newNum = 0L;

    /*
     * Step 60: retrieve vm memory usage
     */
    Float memUsageMB = vm.getMemoryUsage();
    if (memUsageMB == null) {
      if (fsLog.isLoggable(Level.FINE))
        fsLog.log(Level.FINE, "Unknown VM Memory usage for VM " + vmId + ": " + memUsageMB);
      return null;
    }

    /*
     * Step 65: create the new VM utilization msg, update the lookup record, and return the new object
     */
    VMUtilization vmUtilMsg = new VMUtilization(vmId, newNum, newDen, memUsageMB.longValue());
    // Replaced only on success, as for PMs.
    fLastVMUtil.put(vmId, vmUtilMsg);

    return vmUtilMsg;
  }
}
