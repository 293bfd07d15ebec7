// Stand-in for the systems-management server's virtualization service.
package com.ibm.director.vsm.services;

import java.util.List;
import java.util.Locale;

import com.ibm.director.vsm.common.capabilities.ParameterList;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceList;
import com.ibm.sysmgt.vsm.common.core.VSMException;
import com.ibm.usmi.services.task.IActivationContext;

/** Reads and changes virtual servers and hosts through their platform managers. */
public interface IVirtualizationService {

    /** @return the extended properties of the object, by category */
    ParameterList getExtendedProperties(long objectId, ParameterList requested, Locale locale, int timeout)
            throws VSMException;

    /** Changes the virtual server's settings and resource allocations. */
    void modifyVS(long vsOid, ResourceInstance systemSettings, ResourceList allocations, IActivationContext context,
            Locale locale, int timeout) throws VSMException;

    /** Runs a platform command on the object and returns its output properties. */
    List<Property> runCommand(int command, Long objectId, List<Property> input, IActivationContext context,
            Locale locale, int timeout) throws VSMException;
}
