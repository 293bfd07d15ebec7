package com.ibm.apc.brain.mapping;

import com.ibm.apc.brain.route.Route;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

/**
	Storage class to represent how an Appl should be placed into the PlaceMap: by specifying
	the Appl name, the CntrInst to place it on and the route that it should take.
*/
public class HowToPlaceAppl
{
	private final PrimName<PrimAppl>		applToPlace;
	private final PrimInstName<PrimCntr>	cntrInstToPlaceAbove;
	private final Route						route;

	/**
	 * The three references are stored as given, with no null check. toString renders a null part
	 * as "null" rather than throwing.
	 */
	public HowToPlaceAppl(PrimName<PrimAppl> applToPlace, PrimInstName<PrimCntr> cntrInstToPlaceAbove, Route route)
	{
		this.applToPlace = applToPlace;
		this.cntrInstToPlaceAbove = cntrInstToPlaceAbove;
		this.route = route;
	}

	public PrimName<PrimAppl> getApplName()
	{
		return applToPlace;
	}

	public PrimInstName<PrimCntr> getCntrInstName()
	{
		return cntrInstToPlaceAbove;
	}

	public Route getRoute()
	{
		return route;
	}

	@Override
	public String toString()
	{
		return getApplName() + " on " + getCntrInstName() + " via " + getRoute();
	}
}
