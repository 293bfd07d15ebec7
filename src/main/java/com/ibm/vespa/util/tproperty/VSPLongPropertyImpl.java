package com.ibm.vespa.util.tproperty;

public class VSPLongPropertyImpl extends VSPTypedPropertyAbstract<Long> {

	//	Compute the class name for use in string representations
	private static final String fullClassName = VSPLongPropertyImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 3638771718243744710L;

	public VSPLongPropertyImpl(String name) {
		super(name);
	}

	public VSPLongPropertyImpl(String name, long value) {
		super(name, value);
	}

	/**
	 * Long.valueOf throws NumberFormatException on null, on malformed text and on values outside
	 * the long range, before setValue is reached.
	 */
	@Override
	public void setValueFromString(String newValStr) {
		//	Convert the string to a long and set it as the long property's new value
		setValue(Long.valueOf(newValStr));
	}

	@Override
	public VSPLongPropertyImpl deepCopy() {
		//	Create a new long property with this property's name and value
		return new VSPLongPropertyImpl(getName(), getValue());
	}

	@Override
	String getShortClassName() {
		return shortClassName;
	}

}
