/*
 * Wraps a single container instance so it can be used wherever the mapping layer expects a
 * CntrInstanceWrapper. Every interface method forwards to the wrapped instance and returns its
 * result unchanged, so reads and changes act directly on that instance. Identity, hashing and
 * printing also come from the wrapped instance. As a result, a wrapper and the instance it holds
 * hash the same and print the same.
 */
package com.ibm.apc.brain.mapping.container.instances;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;

public class CntrInstanceWrapperImpl implements CntrInstanceWrapper
{

	private static final long serialVersionUID = 6597814011063266301L;
	
	/**
	 * The single wrapped instance that every method dereferences, so it must be non-null for any
	 * call to succeed.
	 */
	private final CntrInstance cntrInst;
	
	/**
	 * Stores the given reference as it is. Changes later made through the wrapper or through the
	 * instance are seen by both.
	 */
	public CntrInstanceWrapperImpl(CntrInstance cntrInst)
	{
		this.cntrInst = cntrInst;
	}
	
	public CntrInstance getInside()
	{
		return cntrInst;
	}
	
	public String toString()
	{
		return cntrInst.toString();
	}
	
	/**
	 * Both this method and equals delegate to the wrapped instance, which keeps them consistent
	 * for hash-based collections.
	 */
	public int hashCode()
	{
		return cntrInst.hashCode();
	}
	
	/**
	 * Another wrapper is compared by its inner instance. Any other object is passed straight to
	 * the inner instance's equals, so whether a wrapper matches a bare instance is decided by
	 * CntrInstance.equals.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof CntrInstanceWrapperImpl)
			return cntrInst.equals(((CntrInstanceWrapperImpl) o).getInside());
		return cntrInst.equals(o);
	}
	
	/**
	 * Wraps whatever the inner instance's deepCopy returns in a new wrapper. The copy never shares
	 * this wrapper object, and how independent its state is depends on CntrInstance.deepCopy.
	 */
	public CntrInstanceWrapperImpl deepCopy()
	{
		return new CntrInstanceWrapperImpl(getInside().deepCopy());
	}
	
	
	
    public VSPBlindObjectWrapper getBlindObject()
    {
    	return cntrInst.getBlindObject();
    }
    
    public VSPProperties getProperties()
    {
    	return cntrInst.getProperties();
    }
    
    public PrimName<PrimCntr> getPrimName()
    {
    	return cntrInst.getPrimName();
    }
    
    public PrimInstName<PrimCntr> getContainingInstName()
    {
    	return cntrInst.getContainingInstName();
    }
    
    public float getDemand(Demand demandName)
    {
       	return cntrInst.getDemand(demandName);
    }
    
    public Demands getDemands()
    {
    	return cntrInst.getDemands();
    }
    
    public PrimInstName<PrimCntr> getInstName()
    {
    	return cntrInst.getInstName();
    }
    
    public boolean ignoreThis()
    {
    	return cntrInst.ignoreThis();
    }
    
    public boolean isBottomLevelCntrInst()
    {
    	return cntrInst.isBottomLevelCntrInst();
    }
    
    public boolean isIgnored()
    {
    	return cntrInst.isIgnored();
    }
    
    public boolean isInMaintenanceMode()
    {
    	return cntrInst.isInMaintenanceMode();
    }
    
    public boolean isPinned()
    {
    	return cntrInst.isPinned();
    }
    
    /**
     * Changes the pin state of the shared inner instance, so pinnedToWhat and isPinned on any
     * other reference to it reflect this call.
     */
    public void pin(PrimInstName<PrimCntr> pinToCntrInstName)
    {
    	cntrInst.pin(pinToCntrInstName);
    }
    
    public PrimInstName<PrimCntr> pinnedToWhat()
    {
    	return cntrInst.pinnedToWhat();
    }
    
    public void setBlindObject(VSPBlindObjectWrapper blindObject)
    {
    	cntrInst.setBlindObject(blindObject);
    }
    
    /**
     * Writes the demand level into the inner instance; getDemand with the same Demand then returns
     * it.
     */
    public void setDemand(Demand demandName, float demandLevel)
    {
    	cntrInst.setDemand(demandName, demandLevel);
    }
    
    public void setMaintenanceMode()
    {
    	cntrInst.setMaintenanceMode();
    }
    
    public void unPin()
    {
    	cntrInst.unPin();
    }
    
    public boolean wasInInputMap()
    {
    	return cntrInst.wasInInputMap();
    }
    
    public void setWasInInputMap(boolean set)
    {
    	cntrInst.setWasInInputMap(set);
    }
    
    public boolean unignoreThis()
    {
    	return cntrInst.unignoreThis();
    }
    
    public void unsetMaintenanceMode()
    {
    	cntrInst.unsetMaintenanceMode();
    }

	/**
	 * The overhead, underhead, capacity, reservation and threshold accessors below each forward
	 * the Demand key unchanged and return the inner instance's value.
	 */
	@Override
	public Demands getOverheads() {
		return cntrInst.getOverheads();
	}

	@Override
	public float getOverhead(Demand demandName) {
		return cntrInst.getOverhead(demandName);
	}

	@Override
	public Demands getUnderheads() {
		return cntrInst.getUnderheads();
	}

	@Override
	public float getUnderhead(Demand demandName) {
		return cntrInst.getUnderhead(demandName);
	}

	@Override
	public Demands getCapacityFractions() {
		return cntrInst.getCapacityFractions();
	}

	@Override
	public float getCapacityFraction(Demand demandName) {
		return cntrInst.getCapacityFraction(demandName);
	}

	@Override
	public Demands getReservationFractions() {
		return cntrInst.getReservationFractions();
	}

	@Override
	public float getReservationFraction(Demand demandName) {
		return cntrInst.getReservationFraction(demandName);
	}

	@Override
	public float getThresholdFraction(Demand demandName) {
		return cntrInst.getThresholdFraction(demandName);
	}

	@Override
	public Demands getThresholdFractions() {
		return cntrInst.getThresholdFractions();
	}

	/**
	 * The entitlement-client methods forward to the inner instance, so clients added here are the
	 * same ones the inner instance reports.
	 */
	@Override
	public EntitlementClient getEntitlementClient(ECID id) {
		return cntrInst.getEntitlementClient(id);
	}

	@Override
	public Collection<EntitlementClient> getEntitlementClients() {
		return cntrInst.getEntitlementClients();
	}

	@Override
	public void addEntitlementClient(EntitlementClient ec) {
		cntrInst.addEntitlementClient(ec);
	}

	@Override
	public void addEntitlementClients(Collection<EntitlementClient> ecs) {
		cntrInst.addEntitlementClients(ecs);
	}
	



}
