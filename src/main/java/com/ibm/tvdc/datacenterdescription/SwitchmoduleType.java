/*
 * Describes a switch module as a raw port List plus string ip, name, password, type and username,
 * each settable.
 */
package com.ibm.tvdc.datacenterdescription;

import java.util.List;

public interface SwitchmoduleType {
	List getPort();

	String getIp();

	void setIp(String value);

	String getName();

	void setName(String value);

	String getPassword();

	void setPassword(String value);

	String getType_();

	void setType(String value);

	String getUsername();

	void setUsername(String value);

}
