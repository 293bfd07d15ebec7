package com.ibm.ensemble.local.data;

import com.ibm.avsm.planning.iface.AdviceElementViolation;
import com.ibm.avsm.planning.iface.HostCapacityViolation;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Parameter;
import com.ibm.avsm.planning.iface.PlacedVeViolation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.iface.UnplacedVeViolation;
import com.ibm.avsm.planning.operation.common.iface.OperationNames;
import com.ibm.avsm.planning.operation.common.iface.ParamNames;
import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.data.recommendation.RecommendationEntry;
import com.ibm.ensemble.local.data.recommendation.RecommendationUtils;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdviceElementType;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.Placement;
import com.ibm.vrps.iface.PlacementElement;
import com.ibm.vrps.iface.VirtualEntityID;
import com.ibm.vrps.model.impl.standalone.SAVirtualEntityID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlanResult implements PlanIDtoOIDMappings {

    private final static Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.data");
    private final static String CLASS = PlanResult.class.getName();
    /**
     * planId, planComputationResult, invalidPlacementException and vsHashtable are transient, so
     * serialization that honours the modifier skips them. jobId is carried along.
     */
    public transient String planId = null;
    public String jobId = null;
    public transient PlanComputationResult planComputationResult = null;
    public transient InvalidPlacementException invalidPlacementException = null;
    /* Maps VE IDs to virtual server OIDs. */
    public transient Hashtable<String, String> vsHashtable = new Hashtable<String, String>(
            10);
    public static final String RELOCATION = "RELOCATION";
    public static final String REMOVE_HOST = "REMOVE_HOST";
    public static final String ENTER_MAINTENANCE = "ENTER_MAINTENANCE";
    public static String PLACE_VE_OPERATION = "placeVE";
    public static String CREATE_VE_OPERATION = "createVE";
    public static String REALLOCATE_VE_OPERATION = "reallocateVE";
    public static String RELOCATE_VE_OPERATION = "relocateVE";
    public static String REMOVE_VE_OPERATION = "removeVE";
    public static String UNPLACE_VE_OPERATION = "unplaceVE";
    /**
     * NO_OPERATION is used for placeholder entries when there is no plan or the plan has no
     * operations. It is defined only here, not in PlanEntry or OperationNames.
     */
    public static String NO_OPERATION = "noOperation";

    /**
     * Inner class used to map the ID of what is returned from the plan
     * to the OID of the resource.
     *
     */
    public static class PlanEntry {
        /**
         * These values are taken from OperationNames. Entries built from a plan hold the
         * operation's own name, and placeholders hold PlanResult.NO_OPERATION.
         */
        public static String PLACE_VE_OPERATION = OperationNames.PLACE_VE_OPERATION;
        public static String CREATE_VE_OPERATION = OperationNames.CREATE_VE_OPERATION;
        public static String REALLOCATE_VE_OPERATION = OperationNames.REALLOCATE_VE_OPERATION;
        public static String RELOCATE_VE_OPERATION = OperationNames.RELOCATE_VE_OPERATION;
        public static String REMOVE_VE_OPERATION = OperationNames.REMOVE_VE_OPERATION;
        public static String UNPLACE_VE_OPERATION = OperationNames.UNPLACE_VE_OPERATION;
        private String opname = null;
        private String virtualServerOID = null;
        private String physicalServerOID = null;

        /**
         * Constructor to create a PlanEntry instance.  The opname is the 
         * operation name that will map to one of the OperationNames.*_OPERATIONS. The
         * VirtualServerOID may be provided or be null.  The PhysicalServerOID 
         * may also be provided or be null.
         * @param opname
         * @param virtualServerOID
         * @param physicalServerOID
         */
        public PlanEntry(String opname, String virtualServerOID, String physicalServerOID) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.entering(CLASS, "PlanEntry() ",
                        new Object[]{
                            "\n name:               " + opname,
                            "\n OID:                " + virtualServerOID,
                            "\n OID:                " + physicalServerOID});

            // Any argument may be null. The constructor stores them as given without checking
            // them.
            this.opname = opname;
            this.virtualServerOID = virtualServerOID;
            this.physicalServerOID = physicalServerOID;

            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.exiting(CLASS, "PlanEntry() ");
        }

        public String getOpname() {
            return opname;
        }

        public String getVirtualServerOID() {
            return virtualServerOID;
        }

        public String getPhysicalServerOID() {
            return physicalServerOID;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("\n>>>>>>>>>> start of " + this.getClass().getName());
            sb.append("\n opname:            ");
            sb.append(opname);
            sb.append("\n virtualServerOID:  ");
            sb.append(virtualServerOID);
            sb.append("\n physicalServerOID: ");
            sb.append(physicalServerOID);
            sb.append("\n<<<<<<<<<< end of   " + this.getClass().getName());

            return sb.toString();
        }
    } // end of PlanEntry

    /**
     * 
     * @return String representing the task ID, which is the plan ID
     */
    public String getTaskId() {
        // The task ID is the same value as the plan ID.
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.log(Level.FINEST, CLASS + ".getTaskId() ",
                    new Object[]{
                        " planId:             " + this.planId});
        return this.planId;
    }

    /**
     * 
     * @return String representing the PLANID
     */
    public String getPlanId() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.log(Level.FINEST, CLASS + "." + "getPlanId()",
                    new Object[]{
                        " planId:             " + this.planId});
        return this.planId;
    }

    /**
     * 
     * @return String representing the JOB ID
     */
    public String getJobId() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.log(Level.FINEST, CLASS + ".getJobId() ",
                    new Object[]{
                        " jobId:              " + this.jobId});
        return this.jobId;
    }

    /**
     * This method can be used to determine if a valid plan exists or not.
     * 
     * @return boolean.  True is returned if a plan computation result exists
     * or no host was found.  Otherwise false is returned.
     */
    public boolean isValidPlan() {
        // The cast to PlanResultImpl is reached only when planComputationResult is null, so in
        // that case this object must be a PlanResultImpl or a ClassCastException is thrown. A
        // missing computation result still counts as a valid plan when no host was found.
        if ((planComputationResult == null)
                && (!((PlanResultImpl) this).isNoHostFound())) {

            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.log(Level.FINEST, CLASS + ".isValidPlan() " + " value:              " + false);
            return false;
        }

        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.log(Level.FINEST, CLASS + ".isValidPlan() " + " value:              " + true);
        return true;
    }

    /**
     * 
     * @return a boolean representing if operations exist or not. 
     */
    public boolean isOperationsExist() {
        // True only when a computation result exists and its plan holds at least one operation.
        if (planComputationResult == null) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.log(Level.FINEST, CLASS + "." + "isOperationsExist()",
                        new Object[]{
                            " value:              " + false});
            return false;
        }

        Plan p = getPlanComputationResult().getPlan();
        if (p != null &&
                p.length() > 0) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.log(Level.FINEST, CLASS + "." + "isOperationsExist()",
                        new Object[]{
                            " value:              " + true});
            return true;
        } else {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.log(Level.FINEST, CLASS + "." + "isOperationsExist()",
                        new Object[]{
                            " value:              " + false});
            return false;
        }

    }

    /**
     * This method builds and returns a list of PlanResult.PlanEntry instances
     * as list as List<PlanEntry>.  The list may consist of a single element or
     * multiple elements.
     *
     * @return List<PlanEntry>
     * 
     */
    public List<PlanEntry> getPlanEntries() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getPlanEntries()");

        List<PlanEntry> entries = new ArrayList<PlanEntry>();
        Plan plan = null;

        if (planComputationResult != null) {
            plan = this.getPlanComputationResult().getPlan();
        }

        // Either branch yields at least one entry, because processPlan adds its own placeholder
        // for a plan with no operations.
        if (plan != null) {
            entries = processPlan(plan);

        } else {
            PlanEntry entry = new PlanEntry(NO_OPERATION, "0", "0");
            entries.add(entry);
            if ( LOGGER.isLoggable(Level.SEVERE))
                LOGGER.log(Level.SEVERE, CLASS + "." + "getPlanEntries()" + "\n" + " No plan. ");
        }

        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS, "getPlanEntries()");

        return entries;
    }

    /**
     * This method builds and returns a list of PlanResult.PlanEntry instances
     * from within the InvalidPlacementException.  This list can be used to map
     * a plan with AEViolations.  Verify the InvalidPlacementException object
     * exists and is not null before attempting to get the plan.
     *
     * @return List<PlanEntry>
     * 
     */
    public List<PlanEntry> getPlanEntriesFromException() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getPlanEntriesFromException()");

        Plan plan = null;
        List<PlanEntry> entries = new ArrayList<PlanEntry>();

        if (invalidPlacementException != null) {

            plan = invalidPlacementException.getPlan();
            if (plan != null) {
                entries = processPlan(plan);
            }
        }

        // The placeholder is added only when there is no exception at all. An exception whose plan
        // is null yields an empty list, not a NO_OPERATION entry.
        if ((invalidPlacementException == null)
                && (plan == null)) {
            PlanEntry entry = new PlanEntry(NO_OPERATION, "0", "0");
            entries.add(entry);
            if ( LOGGER.isLoggable(Level.SEVERE))
                LOGGER.log(Level.SEVERE, CLASS + "." + "getPlanEntriesFromException()" + "\n" + " No plan. ");

        }

        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS, "getPlanEntriesFromException()");

        return entries;
    }
    
    /**
     * This method processes the plan and returns a list of PlanEntries
     * 
     * @param plan
     * @return the plan entries, or a single NO_OPERATION entry if the plan
     * has no operations
     */
    public List<PlanEntry> processPlan( Plan plan ) {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "processPlan()");
        
        List<PlanEntry> entries = new ArrayList<PlanEntry>();
        
        // Entries follow the plan's operation order, one entry per operation.
        for (int i = 0; i < plan.length(); i++) {
            Operation operation = plan.getOperation(i);

            // The VE ID parameter is expected on every operation. The target PE parameter is
            // optional, and without it the entry's physical server OID is null.
            Parameter veID = operation.getParam(ParamNames.VEID_PARAM);
            Parameter peID = operation.getParam(ParamNames.TRG_PE_PARAM);

            String stringPeID = null;
            if (peID != null) {
                stringPeID = peID.getValue().toString();
            }

            // The VE ID is mapped through vsHashtable, so the virtual server OID is null when the
            // VE was never registered with addVSOID. The physical server OID stays the raw PE ID
            // string.
            PlanEntry entry = new PlanEntry(operation.getOpName(),
                    getVSOID(veID.getValue().toString()),
                    stringPeID);
            entries.add(entry);
            if ( LOGGER.isLoggable(Level.FINEST))
                LOGGER.log(Level.FINEST, CLASS + "." + "processPlan()", entry.toString());
        }
        
        // The plan may have no operations.  If this is the case,
        // a NO_OPERATION entry is added to the list.
        if (entries.isEmpty()){
            PlanEntry entry = new PlanEntry(NO_OPERATION, "0", "0");
            entries.add(entry);
        }
        
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS, "processPlan()");
        
        return entries;
    }

    /**
     * This method builds and returns a list of PlanResult.ViolationEntry
     * entries as a List.  There is a ViolationEntry for each violation.  
     * 
     * <p>Verify the InvalidPlacementException object
     * exists and is not null before attempting to get the violations.
     *
     * @return List<ViolationEntry>
     * 
     */
    public List<ViolationEntry> getViolationEntries() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getViolationEntries()");

        // With no exception the result is an empty list, never null.
        List<ViolationEntry> entries = new ArrayList<ViolationEntry>();

        if (invalidPlacementException == null) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.exiting(CLASS, "getViolationEntries()", " No InvalidPlacementException exists. ");
            return entries;
        }

        // Any of the four violation sets may be null and is then skipped. Entries are ordered as
        // advice element, host capacity, unplaced and then placed violations.
        Set<AdviceElementViolation> aeViolations = invalidPlacementException.getAEViolations();
        Set<HostCapacityViolation> hostViolations = invalidPlacementException.getHostCapacityViolations();
        Set<UnplacedVeViolation> unplacedViolations = invalidPlacementException.getUnplacedViolations();
        Set<PlacedVeViolation> placedViolations = invalidPlacementException.getPlacedViolations();

        // Process All Advice Element Violations
        if (aeViolations != null) {

            for (AdviceElementViolation ae : aeViolations) {
                AdviceElement adviceElement = ae.getViolatedAdviceElement();

                // Convert all of the veIDs to String form
                Set<VirtualEntityID> veId = adviceElement.getVirtualEntityIDs();
                // VE IDs with no mapping in vsHashtable are dropped, so this set can be empty even
                // when the violation names VEs. HashSet collapses VEs that map to the same OID.
                Set<String> setVeId = new HashSet<String>();
                if (veId != null &&
                        !veId.isEmpty()) {
                    for (VirtualEntityID ve : veId) {
                        String veOID = this.getVSOID(ve.toString());
                        if (veOID != null) {
                            setVeId.add(veOID);
                        }
                    }
                }

                // Convert all of the peIDs to String form
                Set<PhysicalEntityID> peId = adviceElement.getPhysicalEntityIDs();
                // PE IDs are kept in plain string form and are not mapped to OIDs.
                Set<String> setPeId = new HashSet<String>();
                if (peId != null &&
                        !peId.isEmpty()) {
                    for (PhysicalEntityID pe : peId) {
                        setPeId.add(pe.toString());
                    }
                }

                String reason = adviceElement.getReason();
                // The type must be non-null, because its toString() is taken for the entry.
                AdviceElementType type = adviceElement.getAdviceElementType();

                // Only advice element violations carry a reason and type. The other three kinds
                // pass null for both.
                ViolationEntry entry = new ViolationEntry(ViolationEntry.ADVICE_ELEMENT_VIOLATION,
                        setVeId,
                        setPeId,
                        reason,
                        type.toString());
                entries.add(entry);
                if ( LOGGER.isLoggable(Level.FINEST))
                    LOGGER.log(Level.FINEST, CLASS + "." + "getViolationEntries()", entry.toString());
            }
        }

        // Process All Host Capacity Violations
        if (hostViolations != null) {
            for (HostCapacityViolation hcv : hostViolations) {

                // Convert all of the peIDs to String form
                Set<PhysicalEntityID> peId = hcv.getPhysicalEntityIDs();
                Set<String> setPeId = new HashSet<String>();
                if (peId != null &&
                        !peId.isEmpty()) {
                    for (PhysicalEntityID pe : peId) {
                        setPeId.add(pe.toString());
                    }
                }

                // Convert all of the veIDs to String form
                Set<VirtualEntityID> veId = hcv.getVirtualEntityIDs();
                Set<String> setVeId = new HashSet<String>();
                if (veId != null &&
                        !veId.isEmpty()) {
                    for (VirtualEntityID ve : veId) {
                        String veOID = this.getVSOID(ve.toString());
                        if (veOID != null) {
                            setVeId.add(veOID);
                        }
                    }
                }

                // Same VE and PE conversion as for advice element violations. Unmapped VEs are
                // dropped and PE IDs stay raw.
                ViolationEntry entry = new ViolationEntry(ViolationEntry.HOST_CAPACITY_VIOLATION,
                        setVeId,
                        setPeId,
                        null,
                        null);
                entries.add(entry);
                if ( LOGGER.isLoggable(Level.FINEST))
                    LOGGER.log(Level.FINEST, CLASS + "." + "getViolationEntries()", entry.toString());
            }
        }

        // Process All Unplaced Violations
        if (unplacedViolations != null) {
            for (UnplacedVeViolation uv : unplacedViolations) {

                // Convert all of the peIDs to String form
                Set<PhysicalEntityID> peId = uv.getPhysicalEntityIDs();
                Set<String> setPeId = new HashSet<String>();
                if (peId != null &&
                        !peId.isEmpty()) {
                    for (PhysicalEntityID pe : peId) {
                        setPeId.add(pe.toString());
                    }
                }

                // Convert all of the veIDs to String form
                Set<VirtualEntityID> veId = uv.getVirtualEntityIDs();
                Set<String> setVeId = new HashSet<String>();
                if (veId != null &&
                        !veId.isEmpty()) {
                    for (VirtualEntityID ve : veId) {
                        String veOID = this.getVSOID(ve.toString());
                        if (veOID != null) {
                            setVeId.add(veOID);
                        }
                    }
                }

                ViolationEntry entry = new ViolationEntry(ViolationEntry.UNPLACED_VE_VIOLATION,
                        setVeId,
                        setPeId,
                        null,
                        null);
                entries.add(entry);
                if ( LOGGER.isLoggable(Level.FINEST))
                    LOGGER.log(Level.FINEST, CLASS + "." + "getViolationEntries()", entry.toString());
            }
        }

        // Process All Placed Violations
        if (placedViolations != null) {
            for (PlacedVeViolation pv : placedViolations) {

                // Convert all of the peIDs to String form
                Set<PhysicalEntityID> peId = pv.getPhysicalEntityIDs();
                Set<String> setPeId = new HashSet<String>();
                if (peId != null &&
                        !peId.isEmpty()) {
                    for (PhysicalEntityID pe : peId) {
                        setPeId.add(pe.toString());
                    }
                }

                // Convert all of the veIDs to String form
                Set<VirtualEntityID> veId = pv.getVirtualEntityIDs();
                Set<String> setVeId = new HashSet<String>();
                if (veId != null &&
                        !veId.isEmpty()) {
                    for (VirtualEntityID ve : veId) {
                        String veOID = this.getVSOID(ve.toString());
                        if (veOID != null) {
                            setVeId.add(veOID);
                        }
                    }
                }

                ViolationEntry entry = new ViolationEntry(ViolationEntry.PLACED_VE_VIOLATION,
                        setVeId,
                        setPeId,
                        null,
                        null);
                entries.add(entry);
                if ( LOGGER.isLoggable(Level.FINEST))
                    LOGGER.log(Level.FINEST, CLASS + "." + "getViolationEntries()", entry.toString());

            }
        }
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS, "getViolationEntries()");

        return entries;
    }

    /**
     * This method builds and returns a Recommendation entry.  The Recommendation
     * does not exist if an InvalidPlacementException is not provided.
     * 
     * <p>Verify the InvalidPlacementException object
     * exists and is not null before attempting to get the recommendation.
     * 
     * @return RecommendationEntry.
     */
    public RecommendationEntry getRecommendation() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getRecommendaton()");

        RecommendationEntry entry = null;

        // The result is null, not an empty entry, when there is no exception to build a
        // recommendation from.
        if (invalidPlacementException == null) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.exiting(CLASS, "getRecommendaton()", " No InvalidPlacementException exists. ");
            return entry;
        }

        entry = RecommendationUtils.buildRecommendation(invalidPlacementException);

        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS, "getRecommendaton()");
        return entry;
    }

    /**
     * This method returns a VRPS plan computation result.
     * A plan computation result must exist before the 
     * getter is invoked.  Otherwise, a null value will
     * be returned.
     * 
     * @return PlanComputationResult.
     */
    public PlanComputationResult getPlanComputationResult() {
        return planComputationResult;
    }

    /**
     * This method returns the computation results
     * flow details from within the PlanComputationResult object.
     *
     * @return String
     */
    public String getComputationResultFlowDetails() {
        String flowDetails = null;

        // The result is null when no computation result has been set.
        if (planComputationResult != null) {
            flowDetails = planComputationResult.getFlowDetails();
        }

        return flowDetails;
    }

    /**
     * This method returns a VRPS invalid placement exception result.
     * An invalid placement exception result may exist before the 
     * getter is invoked.  If an exception does not exist, then a null value will
     * be returned.
     * 
     * @return InvalidPlacementException.
     */
    public InvalidPlacementException getInvalidPlacementException() {
        return invalidPlacementException;
    }

    /**
     * This method returns a boolean.
     * 
     * @return boolean.  True is returned if an InvalidPlacementException exists
     * and it holds only soft violations.  Otherwise false is returned.
     */
    public boolean isSoftViolationOnly() {
        // With no exception this is false, so a clean plan does not count as soft-violation-only.
        if (invalidPlacementException != null) {
            return invalidPlacementException.softViolationsOnly();
        }

        return false;
    }

    /**
     * This method accesses a local hashtable and returns 
     * if an object exists.  If a match is found, the 
     * associated OID is returned.
     * 
     * @param key
     * @return String containing the OID of a resource.
     */
    public String getVSOID(String key) {
        // Hashtable rejects null keys, so a null key throws NullPointerException instead of
        // returning null. An unknown key returns null.
        return vsHashtable.get(key);
    }

    /**
     * This method accesses a local hashtable and adds
     * the OID to hash table associated with the ID. 
     * 
     * @param keyID
     * @param keyOID
     */
    public void addVSOID(String keyID, String keyOID) {
        // Hashtable rejects null keys and values, so both arguments must be non-null. Adding an
        // existing ID replaces its previous OID.
        vsHashtable.put(keyID, keyOID);
    }

    /**
     * This method returns a String form of the OID.  If
     * no OID exists null is returned.
     *
     * <p>This method may be invoked after a plan has been
     * created.
     *
     * @return String
     */
    public String getHostOID() {
        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getHostOID()");

        // OID is only available under certain conditions
        if (((planComputationResult == null) &&
                (invalidPlacementException == null))
                || ((invalidPlacementException != null)
                && (!this.isSoftViolationOnly()))) {
            if ( LOGGER.isLoggable(Level.FINER))
                LOGGER.entering(CLASS, "getHostOID()", " OID:                 NULL ");
            return null;
        } else {

            // Reached when a computation result exists, or when the exception holds only soft
            // violations. If both are set, the computation result's plan is used.
            int count = 0;
            Plan plan = null;

            if (this.planComputationResult != null) {
                plan = this.planComputationResult.getPlan();
                count = this.planComputationResult.getPlanOperationCount();
            } else if (this.invalidPlacementException != null) {

                plan = this.invalidPlacementException.getPlan();
                // On the soft-violation path the operation count comes from the exception's own
                // plan, so that plan is expected to be present here.
                count = plan.length();
            }

            // Only the first createVE operation whose VE ID has an element in the target placement
            // yields a host. Its physical entity ID is returned in plain string form and is not
            // looked up in vsHashtable.
            for (int i = 0; i < count; i++) {
                Operation op = plan.getOperation(i);

                if (op != null) {

                    if ("createVE".equals(op.getOpName())) {

                        int paramCount = op.paramCount();
                        for (int y = 0; y < paramCount; y++) {
                            Parameter parm = op.getParam(y);

                            if (parm.getName().equals(ParamNames.VEID_PARAM)) {
                                String veID = parm.getValue().toString();

                                // The VE ID parameter is wrapped as an SAVirtualEntityID so it can
                                // serve as the key into the target placement.
                                SAVirtualEntityID virtualEntityId = new SAVirtualEntityID(veID);

                                Placement targetPlacement = plan.getTargetPlacement();

                                if (targetPlacement != null) {
                                    PlacementElement placementElement = targetPlacement.getVEPlacementElement(virtualEntityId);

                                    if (placementElement != null) {

                                        PhysicalEntityID physicalEntityId = placementElement.getPEID();

                                        String stringOID = physicalEntityId.toString();

                                        if ( LOGGER.isLoggable(Level.FINER))
                                            LOGGER.entering(CLASS, "getHostOID()", " OID:                " + stringOID);
                                        return stringOID;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if ( LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS, "getHostOID()", " OID:                 NULL ");
        return null;
    }

    /**
     * Like isValidPlan, this casts this object to PlanResultImpl, so it only works on instances of
     * that subclass.
     */
    public void setPropertyValue(String key, Object value) {
        ((PlanResultImpl) this).setProperty(key, value);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("\n>>>>>>>>>> start of " + PlanResult.class.getName());
        // Only the plan ID is included. Job ID, results and mappings are left out.
        buff.append("\n planId:                         " + planId);

        buff.append("\n<<<<<<<<<< end of   " + PlanResult.class.getName());
        return buff.toString();
    }
}
