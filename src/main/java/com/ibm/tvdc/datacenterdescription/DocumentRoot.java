/*
 * Gives a get and set pair for each model type except DocumentRoot itself, from bay through vtpm,
 * next to a mixed-content Sequence and two Maps. The Sequence comes from the commonj.sdo API, so
 * ordered mixed content is read through SDO rather than a plain List.
 */
package com.ibm.tvdc.datacenterdescription;

import commonj.sdo.Sequence;

import java.util.Map;

public interface DocumentRoot {
	Sequence getMixed();

	/**
	 * The namespace-prefix map and the schema-location map below are declared with getters only,
	 * so no setter exists to replace either Map as a whole.
	 */
	Map getXMLNSPrefixMap();

	Map getXSISchemaLocation();

	BayType getBay();

	void setBay(BayType value);

	BaysType getBays();

	void setBays(BaysType value);

	BladeType getBlade();

	void setBlade(BladeType value);

	BladecenterType getBladecenter();

	void setBladecenter(BladecenterType value);

	CgiType getCgi();

	void setCgi(CgiType value);

	DatacenterType getDatacenter();

	void setDatacenter(DatacenterType value);

	HostType getHost();

	void setHost(HostType value);

	IomodulesType getIomodules();

	void setIomodules(IomodulesType value);

	PortType getPort();

	void setPort(PortType value);

	ResourcelabelType getResourcelabel();

	void setResourcelabel(ResourcelabelType value);

	ResourcelabelsType getResourcelabels();

	void setResourcelabels(ResourcelabelsType value);

	SrType getSr();

	void setSr(SrType value);

	SwitchmoduleType getSwitchmodule();

	void setSwitchmodule(SwitchmoduleType value);

	VbdType getVbd();

	void setVbd(VbdType value);

	VdiType getVdi();

	void setVdi(VdiType value);

	VifType getVif();

	void setVif(VifType value);

	VmType getVm();

	void setVm(VmType value);

	VmsType getVms();

	void setVms(VmsType value);

	VtpmType getVtpm();

	void setVtpm(VtpmType value);

}
