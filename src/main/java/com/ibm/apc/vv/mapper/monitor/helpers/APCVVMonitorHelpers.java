/*
 * Classifies a ContainerId as a virtual or physical machine type, and finds the physical machine
 * beneath a map machine by following the containment links of virtual machines upward. Both
 * methods are static, and the private constructor stops the class from being instantiated.
 */
package com.ibm.apc.vv.mapper.monitor.helpers;

import com.ibm.apc.vv.mapper.APCVVMachine;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.ws.vm.runtime.ContainerId;

public class APCVVMonitorHelpers {
  
  private APCVVMonitorHelpers() { }
  
  public static APCVVType getTypeOfMachineID(ContainerId pubContainerId) {
    APCVVType retVal = null;
    
    if (null == pubContainerId) {
      retVal = null;
    } else {
      // isVM is checked before isPM, so an id that reports both is treated as virtual. An id that
      // reports neither yields null.
      if (pubContainerId.isVM()) {
        retVal = APCVVType.VIRTUAL_MACHINE;
      } else if (pubContainerId.isPM()) {
        retVal = APCVVType.PHYSICAL_MACHINE;
      } else {
        retVal = null;
      }
    }
    
    return retVal;
  }
  
  public static APCVVPhysicalMachine getPMbelowM(APCVVMachine m, APCVVMap vvMap) {
    APCVVPhysicalMachine retVal = null;
    
    if (null == m) {
      retVal = null;
    } else if (APCVVType.PHYSICAL_MACHINE == m.getType()) {
      retVal = vvMap.getVVPM(m.getFullName());
    } else {
      String containedBy = null;
      APCVVType containedByType = null;
      // The result stays null if m is null, if a VM in the chain is absent from vvMap, or if the
      // physical host name is not in the map.
      APCVVVirtualMachine vm = vvMap.getVVVM(m.getFullName());
      // Walk up the chain of containing VMs until a physical machine is reached.
      while ((null == retVal) && (null != vm)) {
        containedBy = vm.getContainedBy();
        containedByType = vm.getContainedByType();
        if (containedByType == APCVVType.PHYSICAL_MACHINE) {
          retVal = vvMap.getVVPM(containedBy);
          break;
        } else {
          vm = vvMap.getVVVM(containedBy);
        }
      }
    }
    
    return retVal;
  }
}
