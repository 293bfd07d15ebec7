package com.ibm.vespa.util.tproperty;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * A named, typed value that must be serializable and deep-copyable; the shown implementations
 * narrow deepCopy's return type to their own class and build the copy through their two-argument
 * constructor.
 */
public interface VSPTypedProperty<T> extends Serializable, VSPDeepCopyable<VSPTypedProperty<T>> {

	/**
	 * Returns the name of this property.
	 * <p>
	 * @return   the name of this property
	 */
	public abstract String getName();

	/**
	 * Returns the value of the specified type of this property.
	 * <p>
	 * @return   the value of this property of the specified type
	 */
	public abstract T getValue();

	/**
	 * Sets the value of this property.
	 * <p>
	 * @param value   value to set
	 */
	public abstract void setValue(T value);

	/**
	 * Sets the value of this property from a string specified as a parameter,
	 * {@code newValStr}. The method will parse the incoming string in order to
	 * convert it to a value of the property's type.
	 * <p>
	 * @param newValStr   incoming value (as a string)
	 *                       to set as the property's value
	 */
	public abstract void setValueFromString(String newValStr);

}
