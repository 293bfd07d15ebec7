/*
 * Declares the operations that carry out plan steps on managed systems: creating, deleting,
 * relocating, restarting and re-stating virtual systems, changing their platform settings, and
 * running a command on a host or virtual system. Every method except modifyVSPlatformSettings can
 * raise DataModelException as well as SouthBoundException. ServicesFactory makes one instance from
 * the configured class, or from the pool's default implementation, and shares it.
 */
package com.ibm.ensemble.common.southbound.pubint;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.control.services.RegisteredDomainService;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.datamodel.util.pubint.EntityType;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;

/**
 * The south-bound service: carries out plan steps and commands on the pool's managed systems.
 */
public interface ISouthBoundService extends RegisteredDomainService {

    void createVS(IJobContext jobContext, String ensembleId, VSInfo vsInfo, String hsId,
            IPlacementService.VsOperationalState initState) throws SouthBoundException, DataModelException;

    void deleteVS(IJobContext jobContext, String ensembleId, String vsId) throws SouthBoundException, DataModelException;

    /**
     * liveMigrate picks whether the move to targetHsId is live; initState is given in the
     * placement service's VsOperationalState values, as in createVS.
     */
    void relocateVS(IJobContext jobContext, String ensembleId, String vsId, String targetHsId, boolean liveMigrate,
            IPlacementService.VsOperationalState initState) throws SouthBoundException, DataModelException;

    /**
     * type says whether id names a host system (HS) or a virtual system (VS).
     */
    CommandResult execCommand(IJobContext jobContext, String ensembleId, String command, String id, EntityType type)
            throws SouthBoundException, DataModelException;

    void restartVS(IJobContext jobContext, String ensembleId, String vsId, String hsId)
            throws SouthBoundException, DataModelException;

    void setVSState(IJobContext jobContext, String ensembleId, String vsId, IPlacementService.VsOperationalState state)
            throws SouthBoundException, DataModelException;

    /**
     * The settings to change come as an EnumMap keyed by CPU_DESIRED, CPU_LIMIT and
     * CPU_RESERVATION with Integer values, so only the parameters present in the map are named.
     */
    void modifyVSPlatformSettings(IJobContext jobContext, String ensembleId, String vsId,
            PlatformConfigParameters resources) throws SouthBoundException;
}
