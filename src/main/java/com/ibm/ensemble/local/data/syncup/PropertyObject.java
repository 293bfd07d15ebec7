package com.ibm.ensemble.local.data.syncup;

/**
 * A property of a mapped class: its name, data type, and whether a change of it is notified.
 * Property objects are equal by name alone, so a mapping can be looked up by a name-only object.
 */
public class PropertyObject {

	private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

	private transient String name = null;

	private transient String dataType = null;

	private transient boolean notify = false;

	public PropertyObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PropertyObject && java.util.Objects.equals(name, ((PropertyObject) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
