/*
 * Declares what a route exposes: the demand values it carries, its length, the container it starts
 * from and the containers it covers.
 */
package com.ibm.apc.brain.route;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;

public interface Route {

    public float getDemand(Demand demand);

    public Demands getDemands();

    public int getRouteLength();

    public PrimName<PrimCntr> getStartingCntr();

    public Collection<PrimName<PrimCntr>> getRoute();

}
