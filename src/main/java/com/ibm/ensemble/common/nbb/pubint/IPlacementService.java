package com.ibm.ensemble.common.nbb.pubint;

import java.util.Set;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.InvalidInputSetException;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.exceptions.InvalidResiliencyStateException;
import com.ibm.ensemble.common.exceptions.InvalidTaskIdException;
import com.ibm.ensemble.common.exceptions.InvalidVscIdException;
import com.ibm.ensemble.common.exceptions.OVFParseException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;
import com.ibm.ensemble.common.exceptions.StalePlanException;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;

/**
 * The placement service ("north bound broker"): computes plans that deploy, remove or evacuate
 * virtual systems of a pool, and executes them step by step through the registered handlers and
 * the south-bound service.
 */
public interface IPlacementService {

    /** The operational states of a virtual system. */
    enum VsOperationalState {
        VSC_STATE_STARTED, VSC_STATE_STOPPED, VSC_STATE_SUSPENDED, VSC_STATE_SHUTDOWN, VSC_STATE_UNKNOWN
    }

    /** How virtual systems leave a host. */
    enum MigrationMethod { LIVE_MIGRATION, REMOTE_RESTART }

    PlanComputationResult computeDeployVSCPlan(IJobContext jobContext, boolean async, String ovf, boolean autostart,
            boolean rejectConcurrent) throws InvalidEnsembleIdException, InvalidPlacementException, OVFParseException,
            AdvisorException, DataModelException, PlacementServiceException;

    PlanComputationResult computeRemoveVSCPlan(IJobContext jobContext, boolean async, String vscId,
            boolean rejectConcurrent) throws InvalidEnsembleIdException, InvalidPlacementException,
            InvalidVscIdException, DataModelException, PlacementServiceException;

    /**
     * @param memberEvac whether the hosts leave the pool's service (the plan must empty them)
     * @param noRelocation, noRelocationCheck ask for a plan that leaves virtual systems in place
     */
    PlanComputationResult computeEvacuationPlan(IJobContext jobContext, boolean async, Set<String> hsIds,
            boolean memberEvac, MigrationMethod method, boolean noRelocation, boolean noRelocationCheck,
            boolean rejectConcurrent)
            throws InvalidEnsembleIdException, InvalidPlacementException, InvalidInputSetException, AdvisorException,
            DataModelException, PlacementServiceException;

    PlanComputationResult retrieveUrgentEvacuationPlan(IJobContext jobContext, boolean async, Set<String> vsIds,
            MigrationMethod method) throws InvalidEnsembleIdException, InvalidInputSetException,
            InvalidResiliencyStateException, DataModelException, PlacementServiceException;

    PlanExecutionResult executePlan(IJobContext jobContext, boolean async, PlanComputationResult pcr,
            boolean rejectConcurrent, boolean failOnStale) throws HandlerException, InvalidEnsembleIdException,
            InvalidTaskIdException, DataModelException, StalePlanException, PlacementServiceException;

    PlanExecutionResult executeUrgentEvacuationPlan(IJobContext jobContext, boolean async, PlanComputationResult pcr,
            int priority) throws HandlerException, InvalidEnsembleIdException, InvalidTaskIdException,
            DataModelException, PlacementServiceException;

    void checkCompliance(IJobContext jobContext, boolean async) throws InvalidPlacementException,
            InvalidEnsembleIdException, DataModelException, PlacementServiceException;
}
