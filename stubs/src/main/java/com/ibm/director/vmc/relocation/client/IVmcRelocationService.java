// Stand-in for the systems-management server's virtual-machine relocation service.
package com.ibm.director.vmc.relocation.client;

import java.util.Properties;

import com.ibm.usmi.services.task.IActivationContext;

/** Moves virtual servers between hosts. */
public interface IVmcRelocationService {

    boolean isCompatible(long vsOid, long hostOid) throws Exception;

    void relocate(long vsOid, long hostOid, Properties options, IActivationContext context) throws Exception;
}
