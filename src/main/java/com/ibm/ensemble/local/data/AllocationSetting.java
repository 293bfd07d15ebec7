/*
 * Abstract persistent entity for a resource allocation setting: a resource type and an allocation
 * unit, with minimum, normal, maximum and reservation integers. Instances come from create, which
 * builds the concrete implementation, or from get, which loads one by id through the entity
 * manager factory inherited from EntityBase.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.data.impl.AllocationSettingImpl;

import javax.persistence.EntityManager;

public abstract class AllocationSetting extends EntityBase {

    private static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Corp.\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +

        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with " +
            "Example Corp.\n\n";
    
	public static AllocationSetting create() {
		return new AllocationSettingImpl();
	}
																										
	/**
	 * Opens a new entity manager for each lookup. When a row is found, the manager is attached to
	 * the result with setEM and stays open. When the id has no row, the manager is closed at once
	 * and null is returned.
	 */
	public static AllocationSetting get(Long id) {																									
		EntityManager em = entityMgrFactory.createEntityManager();
		AllocationSetting got = em.find(AllocationSettingImpl.class, id);
		if (got != null) got.setEM(em);
		else em.close();
		return got;																				
	}
																	
	public abstract Long getId();

	public abstract String getResourceType();
																										
	public abstract void setResourceType(String resourceType);
																										
	public abstract String getAllocationUnit();
																										
	public abstract void setAllocationUnit(String allocationUnit);
																										
	public abstract Integer getMinVal();
																										
	public abstract void setMinVal(Integer minVal);
																										
	public abstract Integer getNormal();
																										
	public abstract void setNormal(Integer normal);
																										
	public abstract Integer getMaxVal();
																										
	public abstract void setMaxVal(Integer maxVal);
																										
	public abstract Integer getReservation();
																										
	public abstract void setReservation(Integer reservation);
	
}
