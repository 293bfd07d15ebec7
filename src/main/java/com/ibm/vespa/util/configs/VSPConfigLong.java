/*
 * Long setting that parses decimal text and stores it through the inherited set, which reports
 * whether the value changed.
 */
package com.ibm.vespa.util.configs;

public class VSPConfigLong extends VSPConfigOption<Long>
	{
	//------------------------------------------------------------------
	// Construction
	//------------------------------------------------------------------
	public VSPConfigLong(String name, Long defaultValue)
		{
		super(name, defaultValue);
		}
	
	//------------------------------------------------------------------
	// Part of VSPConfigOption.
	//------------------------------------------------------------------
	public boolean setFromString(String newValueStr) throws NumberFormatException
		{
		// A type suffix is not accepted: "42L" throws NumberFormatException, while "-42" stores
		// -42.
		return(set( Long.parseLong(newValueStr)));
		}
	}
