package com.ibm.vespa.util.tproperty;

public class VSPStringPropertyImpl extends VSPTypedPropertyAbstract<String> {

	//	Compute the class names for use in string representations
	private static final String fullClassName = VSPStringPropertyImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = -6824435791205726273L;

	public VSPStringPropertyImpl(String name) {
		super(name);
	}

	public VSPStringPropertyImpl(String name, String value) {
		super(name, value);
	}

	/**
	 * The text is stored exactly as given, with no parsing or trimming, so no format error can
	 * arise here.
	 */
	@Override
	public void setValueFromString(String newValStr) {
		//	Simply set the incoming string as this property's value
		setValue(newValStr);
	}

	@Override
	public VSPStringPropertyImpl deepCopy() {
		//	Create a new string property having the same name and value as this one
		return new VSPStringPropertyImpl(getName(), getValue());
	}

	@Override
	String getShortClassName() {
		return shortClassName;
	}

}
