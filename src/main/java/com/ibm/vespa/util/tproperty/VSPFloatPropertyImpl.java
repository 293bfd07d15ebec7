package com.ibm.vespa.util.tproperty;

/**
 * Parsing does not validate beyond Float.valueOf; any number text it accepts, including forms such
 * as "NaN", becomes the value.
 */
public class VSPFloatPropertyImpl extends VSPTypedPropertyAbstract<Float> {

	//	Compute the class names for use in string representations
	private static final String fullClassName = VSPFloatPropertyImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 2845188578107099171L;

	public VSPFloatPropertyImpl(String name) {
		super(name);
	}

	public VSPFloatPropertyImpl(String name, float value) {
		super(name, value);
	}

	/**
	 * Malformed text throws NumberFormatException and null throws NullPointerException, before
	 * setValue is reached.
	 */
	@Override
	public void setValueFromString(String newValStr) {
		//	Convert the string to a float and set it as the float property's new value
		setValue(Float.valueOf(newValStr));
	}

	@Override
	public VSPFloatPropertyImpl deepCopy() {
		//	Create a new float property with this property's name and value
		return new VSPFloatPropertyImpl(getName(), getValue());
	}

	@Override
	String getShortClassName() {
		return shortClassName;
	}

}
