/*
 * Holds a CIM CGI path and a port, both as strings.
 */
package com.ibm.tvdc.datacenterdescription;

public interface CgiType {
	String getCimCgiPath();

	void setCimCgiPath(String value);

	String getPort();

	void setPort(String value);

}
