/*
 * Float setting that parses text with Float.parseFloat and stores it through the inherited set,
 * which reports whether the value changed.
 */
package com.ibm.vespa.util.configs;

public class VSPConfigFloat extends VSPConfigOption<Float>
	{
	//------------------------------------------------------------------
	// Construction and related.
	//------------------------------------------------------------------
	public VSPConfigFloat(String name, Float defaultValue)
		{
		super(name, defaultValue);
		}
	
	//------------------------------------------------------------------
	// Part of VSPConfigOption.
	//------------------------------------------------------------------
	public boolean setFromString(String newValueStr) throws NumberFormatException
		{
    	// Malformed text such as "abc" throws NumberFormatException before set runs, leaving the
    	// value as it was; "1.5" stores 1.5f.
    	return( set( Float.parseFloat(newValueStr)));
		}
	}
