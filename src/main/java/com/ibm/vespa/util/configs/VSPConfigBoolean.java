/*
 * Boolean setting whose text input is turned into a Boolean and passed to the inherited set, which
 * reports whether the stored value changed.
 */
package com.ibm.vespa.util.configs;

public class VSPConfigBoolean extends VSPConfigOption<Boolean>
	{
	//------------------------------------------------------------------
	// Construction and related.
	//------------------------------------------------------------------
	public VSPConfigBoolean(String name, Boolean defaultValue)
		{
		super(name, defaultValue);
		}
	
	//------------------------------------------------------------------
	// Part of VSPConfigOption.
	//------------------------------------------------------------------
	public boolean setFromString(String newValueStr) throws NumberFormatException
		{
		// parseBoolean never throws: only "true" in any letter case gives true, so "yes" or "1"
		// stores false.
		return(set( Boolean.parseBoolean(newValueStr)));
		}
	}
