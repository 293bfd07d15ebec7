package com.ibm.vespa.util.tproperty;

/**
 * The name and value of a typed property; subclasses say how text becomes a value and name
 * themselves in toString.
 */
public abstract class VSPTypedPropertyAbstract<T> implements VSPTypedProperty<T> {

	private static final long serialVersionUID = -2270311718544367611L;

	private final String name;
	private T value;

	/**
	 * The value starts as null.
	 */
	public VSPTypedPropertyAbstract(String name) {
		this.name = name;
	}

	public VSPTypedPropertyAbstract(String name, T value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T value) {
		this.value = value;
	}

	/**
	 * @return the short name of the concrete class, for toString.
	 */
	abstract String getShortClassName();

	@Override
	public String toString() {
		return new StringBuilder("{").append(getShortClassName()).append(" name=").append(name).append(", value=").append(value).append("}").toString();
	}
}
