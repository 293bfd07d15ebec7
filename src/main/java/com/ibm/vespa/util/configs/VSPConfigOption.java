/*
 * Holds one named setting of type T with a fixed default and a current value; subclasses parse
 * text into T, and every change goes through set, which stores only an unequal value and reports
 * whether anything changed.
 */
package com.ibm.vespa.util.configs;

public abstract class VSPConfigOption<T>
	{
	private static final String fullClassName = VSPConfigOption.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final T defaultValue;
	private T value;
	private final String name;
		
	//------------------------------------------------------------------
	// Construction.
	//------------------------------------------------------------------
	public VSPConfigOption(String name, T defaultValue)
		{
		this.defaultValue = defaultValue;
		this.name = name;
		// Starting at the default means resetToDefault returns false until the value is first
		// changed.
		this.value = defaultValue;
		}
	
	// Returns true if the value was changed
	public abstract boolean setFromString(String newValueStr) throws NumberFormatException;
	
	//------------------------------------------------------------------
	// API.
	//------------------------------------------------------------------
	public synchronized boolean isYourName(final String testName)
		{
		// Exact, case-sensitive match against the stored name.
		return(getName().equals(testName));
		}
	
	public synchronized String getName()
		{
		return(name);
		}
	
	public synchronized boolean set(T newValue)
		{
		boolean retVal;		// Return TRUE if the value changed
		
		// Compared with equals, not identity, so setting Integer 5 over an existing 5 stores
		// nothing and returns false.
		if(get().equals(newValue) == false)
			{
			value = newValue;
			retVal = true;
			}
		else
			retVal = false;
		
		return(retVal);
		}
	
	public synchronized boolean resetToDefault()
		{
		// Goes through set, so the result is true only when the current value differed from the
		// default.
		return(set(defaultValue));
		}
	
	public synchronized T get()
		{
		return(value);
		}
	
	public T getDefault()
		{
		return(defaultValue);
		}
	
	public String getDefaultAsString()
		{
		return(defaultValue.toString());
		}
	
	//------------------------------------------------------------------
	// Other base interfaces, primarily Object.
	//------------------------------------------------------------------
	public String toString()
		{
		StringBuilder ret = new StringBuilder("{");
		ret.append(shortClassName).append(" name=").append(name);
		ret.append(", val=").append(value);
		ret.append(", def=").append(defaultValue);
		ret.append("}");
		return(ret.toString());
		}
	}
