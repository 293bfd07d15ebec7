package com.ibm.vespa.util.tproperty;

public class VSPIntegerPropertyImpl extends VSPTypedPropertyAbstract<Integer> {

	//	Compute the class names for use in string representations
	private static final String fullClassName = VSPIntegerPropertyImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 2845188578107099171L;

	public VSPIntegerPropertyImpl(String name) {
		super(name);
	}

	public VSPIntegerPropertyImpl(String name, int value) {
		super(name, value);
	}

	/**
	 * Integer.valueOf throws NumberFormatException on null, on malformed text and on values
	 * outside the int range, before setValue is reached.
	 */
	@Override
	public void setValueFromString(String newValStr) {
		//	Convert the string to an integer and set it as the integer property's new value
		setValue(Integer.valueOf(newValStr));
	}

	@Override
	public VSPIntegerPropertyImpl deepCopy() {
		//	Create a new integer property with this property's name and value
		return new VSPIntegerPropertyImpl(getName(), getValue());
	}

	@Override
	String getShortClassName() {
		return shortClassName;
	}

}
