/*
 * Declares the callbacks a handler receives around a plan and its steps, in three layers: generic
 * plan and step hooks, hooks per plan kind and hooks per step kind. Every callback except
 * getHandlerId has an empty default body, so an implementation overrides only the hooks it needs.
 * Pre, post and recover hooks may throw HandlerException to report a failure, while result hooks
 * declare no checked exception and only receive the outcome.
 */
package com.ibm.ensemble.common.handler;

import java.util.List;
import java.util.Vector;

import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.operation.common.iface.CreateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RelocateVEOperation;
import com.ibm.avsm.planning.operation.common.iface.RemoveVEOperation;
import com.ibm.avsm.planning.operation.common.iface.UnEncapsulateVEOperation;
import com.ibm.ensemble.common.exceptions.HandlerException;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.ResourceValues;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * A handler the placement service calls around each plan and each of its steps: before (pre),
 * after (post), to recover a failure (recover) and with the outcome (result). A handler
 * implements the callbacks it needs; the others do nothing.
 */
public interface RegisteredHandler {

    /**
     * The only abstract method, so any handler, even a lambda, must at least supply its id.
     */
    String getHandlerId();

    // Any plan and any step.
    default void prePlacementPlan(Plan thePlan) throws HandlerException { }
    /**
     * The generic hooks get the whole Plan or a single Operation and no kind-specific arguments,
     * so a handler that must tell kinds apart either inspects the Operation or overrides the
     * per-kind hooks below.
     */
    default void postPlacementPlan(Plan thePlan) throws HandlerException { }
    default void prePlacementStep(Operation op) throws HandlerException { }
    default void postPlacementStep(Operation op) throws HandlerException { }
    /**
     * Plan-level recovery and result receive the step infos as a wildcard Vector, so a caller may
     * pass a Vector of any StepInfo subtype and an implementation can only read StepInfo elements
     * from it, not add them.
     */
    default void planRecover(Plan thePlan, Vector<? extends StepInfo> stepInfos) throws HandlerException { }
    default void planResult(Plan thePlan, Vector<? extends StepInfo> stepInfos) { }
    /**
     * Step recovery gets the HandlerExceptions that caused the failure instead, and stepResult
     * gets a single StepInfo.
     */
    default void stepRecover(Operation op, Vector<HandlerException> causes) throws HandlerException { }
    default void stepResult(Operation op, StepInfo stepInfo) { }

    // Plans by kind.
    default void preDeployPlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void postDeployPlan(String vsgId, Plan thePlan) throws HandlerException { }
    /**
     * The per-kind recover hooks get only the vsgId and plan; the step infos arrive in the
     * matching result hook.
     */
    default void recoverDeployPlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void resultDeployPlan(String vsgId, Plan thePlan, Vector<? extends StepInfo> stepInfos) { }
    default void preRemovePlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void postRemovePlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void recoverRemovePlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void resultRemovePlan(String vsgId, Plan thePlan, Vector<? extends StepInfo> stepInfos) { }
    /**
     * Only the state-change pre hook is told the state the collection is assumed to be in and the
     * state the plan aims for; its post, recover and result hooks get just the vsgId and plan.
     */
    default void preStateChangePlan(String vsgId, IPlacementService.VsOperationalState assumedCurrentState,
            IPlacementService.VsOperationalState targetState, Plan thePlan) throws HandlerException { }
    default void postStateChangePlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void recoverStateChangePlan(String vsgId, Plan thePlan) throws HandlerException { }
    default void resultStateChangePlan(String vsgId, Plan thePlan, Vector<? extends StepInfo> stepInfos) { }
    /**
     * Optimization and urgent evacuation hooks take no vsgId, only the plan.
     */
    default void preOptimizationPlan(Plan thePlan) throws HandlerException { }
    default void postOptimizationPlan(Plan thePlan) throws HandlerException { }
    default void recoverOptimizationPlan(Plan thePlan) throws HandlerException { }
    default void resultOptimizationPlan(Plan thePlan, Vector<? extends StepInfo> stepInfos) { }
    default void preUrgentEvacPlan(Plan thePlan) throws HandlerException { }
    default void postUrgentEvacPlan(Plan thePlan) throws HandlerException { }
    default void recoverUrgentEvacPlan(Plan thePlan) throws HandlerException { }
    default void resultUrgentEvacPlan(Plan thePlan, Vector<? extends StepInfo> stepInfos) { }

    // Steps by kind.
    default void preCreateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, CreateVEOperation op) throws HandlerException { }
    /**
     * Create and relocate hooks receive the target host and the resource allocation as well as the
     * VE; remove and un-encapsulate hooks receive only the VE and the operation.
     */
    default void postCreateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, CreateVEOperation op) throws HandlerException { }
    /**
     * Per-kind step recovery gets its causes as a List, while the generic stepRecover takes a
     * Vector.
     */
    default void recoverCreateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, CreateVEOperation op, List<HandlerException> causes) throws HandlerException { }
    default void resultCreateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, CreateVEOperation op, StepInfo stepInfo) { }
    default void preRelocateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, RelocateVEOperation op) throws HandlerException { }
    default void postRelocateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, RelocateVEOperation op) throws HandlerException { }
    default void recoverRelocateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, RelocateVEOperation op, List<HandlerException> causes) throws HandlerException { }
    default void resultRelocateStep(Environment environment, VirtualEntityID veid, PhysicalEntityID targetPEID,
            ResourceValues allocation, RelocateVEOperation op, StepInfo stepInfo) { }
    default void preRemoveStep(Environment environment, VirtualEntityID veid, RemoveVEOperation op)
            throws HandlerException { }
    default void postRemoveStep(Environment environment, VirtualEntityID veid, RemoveVEOperation op)
            throws HandlerException { }
    default void recoverRemoveStep(Environment environment, VirtualEntityID veid, RemoveVEOperation op,
            List<HandlerException> causes) throws HandlerException { }
    default void resultRemoveStep(Environment environment, VirtualEntityID veid, RemoveVEOperation op,
            StepInfo stepInfo) { }
    /**
     * Unlike the other step kinds, the un-encapsulate hooks declare no HandlerException, so an
     * override cannot throw that checked exception from them.
     */
    default void preUnEncapsulateStep(Environment environment, VirtualEntityID veid, UnEncapsulateVEOperation op) { }
    default void postUnEncapsulateStep(Environment environment, VirtualEntityID veid, UnEncapsulateVEOperation op) { }
    default void recoverUnEncapsulateStep(Environment environment, VirtualEntityID veid, UnEncapsulateVEOperation op,
            List<HandlerException> causes) { }
    default void resultUnEncapsulateStep(Environment environment, VirtualEntityID veid, UnEncapsulateVEOperation op,
            StepInfo stepInfo) { }
}
