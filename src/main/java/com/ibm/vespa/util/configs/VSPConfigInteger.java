/*
 * Integer setting that parses decimal text and stores it through the inherited set, which reports
 * whether the value changed.
 */
package com.ibm.vespa.util.configs;

public class VSPConfigInteger extends VSPConfigOption<Integer>
	{
	//------------------------------------------------------------------
	// Construction and related.
	//------------------------------------------------------------------
	public VSPConfigInteger(String name, Integer defaultValue)
		{
		super(name, defaultValue);
		}
	
	//------------------------------------------------------------------
	// Part of VSPConfigOption.
	//------------------------------------------------------------------
	public boolean setFromString(String newValueStr) throws NumberFormatException
		{
		// parseInt rejects fractions, surrounding spaces and values beyond int range: "3000000000"
		// throws NumberFormatException and the value stays as it was.
		return(set( Integer.parseInt(newValueStr)));
		}
	}
