/*
 * Describes a VM with raw Lists of vifs and vbds, one VtpmType, and string properties for memory,
 * name, vmLabel, initOnBlade, policy name and type, and PV kernel, ramdisk and args.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface VmType {
	List getVif();

	VtpmType getVtpm();

	void setVtpm(VtpmType value);

	List getVbd();

	String getInitOnBlade();

	void setInitOnBlade(String value);

	String getMemory();

	void setMemory(String value);

	String getName();

	void setName(String value);

	String getPolicyName();

	void setPolicyName(String value);

	String getPolicyType();

	void setPolicyType(String value);

	String getPVArgs();

	void setPVArgs(String value);

	String getPVKernel();

	void setPVKernel(String value);

	String getPVRamdisk();

	void setPVRamdisk(String value);

	String getVmLabel();

	void setVmLabel(String value);

}
