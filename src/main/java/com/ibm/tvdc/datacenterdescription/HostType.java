/*
 * Describes a host with two nested objects, a CgiType and a ResourcelabelsType, and string getter
 * and setter pairs for name, type, username, password, vmsUseSwitch, xenapiPort, xenapiProtocol,
 * xendUsername and xendPassword. Each scalar field, ports included, is typed as String.
 */
package com.ibm.tvdc.datacenterdescription;

public interface HostType {
	CgiType getCgi();

	void setCgi(CgiType value);

	ResourcelabelsType getResourcelabels();

	void setResourcelabels(ResourcelabelsType value);

	String getName();

	void setName(String value);

	String getPassword();

	void setPassword(String value);

	String getType_();

	void setType(String value);

	String getUsername();

	void setUsername(String value);

	String getVmsUseSwitch();

	void setVmsUseSwitch(String value);

	String getXenapiPort();

	void setXenapiPort(String value);

	String getXenapiProtocol();

	void setXenapiProtocol(String value);

	String getXendPassword();

	void setXendPassword(String value);

	String getXendUsername();

	void setXendUsername(String value);

}
