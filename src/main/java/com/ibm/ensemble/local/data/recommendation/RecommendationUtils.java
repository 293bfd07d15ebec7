/*
 * Converts the placement recommendation carried by an InvalidPlacementException into local
 * recommendation data objects keyed by string IDs, and writes a readable dump of that
 * recommendation to the log. buildRecommendation reads each part of the exception's
 * AddResourcesRecommendation in turn (hosts with available resources, violated virtual servers,
 * possible solutions and location groups), copies it into the matching local Impl class and wraps
 * the result in a RecommendationEntry. When INFO logging is on, it first calls
 * dumpVSIRecommendation on the source data and afterwards dumps the converted result, so both
 * views reach the log. Both methods are static and share only the logger and class-name constants.
 */
package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.common.recommendations.iface.AddResourcesRecommendation;
import com.ibm.ensemble.common.recommendations.iface.GeneralContext;
import com.ibm.ensemble.common.recommendations.iface.LocationGroup;
import com.ibm.ensemble.common.recommendations.iface.LocationGroupExclusion;
import com.ibm.ensemble.common.recommendations.iface.PossibleSolution;
import com.ibm.ensemble.common.recommendations.iface.VSRequiremnentInfo;
import com.ibm.ensemble.local.data.recommendation.iface.ExtendedHostMachine;
import com.ibm.ensemble.local.data.recommendation.iface.GeneralContext.ContextType;
import com.ibm.ensemble.local.data.recommendation.iface.HSAvailableResourcesInfo;
import com.ibm.ensemble.local.data.recommendation.iface.VSRequirementInfo;
import com.ibm.vrps.iface.GeneralID;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.ResourceType;
import com.ibm.vrps.iface.ResourceValues;
import com.ibm.vrps.iface.VirtualEntityID;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static members; there is no instance state, so the two public methods can be called
 * in any order and from any thread that has an exception to convert or dump.
 */
public class RecommendationUtils {

    private final static String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp\n"
                    + "Program License Number: L-LHIH-7RRKU8\n"
                    + "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * A logger looked up by a fixed package-level name rather than by this class, so the level
     * configured for that name decides which of the entering, exiting, INFO and SEVERE records
     * below are written.
     */
    private final static Logger LOGGER = Logger
            .getLogger("com.ibm.ensemble.local.data");

    /**
     * Fully qualified class name, used as the source class in entering and exiting records and as
     * the prefix of every message text built here.
     */
    private final static String CLASS = RecommendationUtils.class.getName();

    /**
     * This method builds an Ensemble Recommendation entry.
     * 
     * @param invalidPlacementException The invalid placement exception.
     * @return recommendationEntry Recommendation entry.
     * 
     */
    public static RecommendationEntry buildRecommendation(
            final InvalidPlacementException invalidPlacementException) {

        // Logger.entering writes at FINER, so the level check skips the call entirely when tracing
        // is off.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "buildRecommendation()");
        }

        // Stays null only until the single assignment near the end; the method has no early
        // return, so a non-null entry is returned unless an exception escapes first.
        RecommendationEntry recommendationEntry = null;

        // The raw source data is dumped before any conversion runs; dumpVSIRecommendation catches
        // its own exceptions, so a dump failure never stops the conversion below.
        if (LOGGER.isLoggable(Level.INFO)) {
            dumpVSIRecommendation(invalidPlacementException);
        }

        // Get recommendation from vsrps exception.
        AddResourcesRecommendation vsiarr = invalidPlacementException
                .getRecommendations();

        // Every source set read here is iterated below without a null check, so the recommendation
        // must supply a set, possibly empty, for each of these accessors.
        Set<PhysicalEntityID> vsiHostsWithAvailableResourcesSet = vsiarr
                .getHostsWithAvailableResources();

        Set<VirtualEntityID> vsiViolatedSet = vsiarr.getViolatedVS();

        int vsiMinimumRequiredHosts = vsiarr.getMinimumRequiredHosts();

        int vsiMinimumRequiredHostsHA = vsiarr.getMinimumRequiredHostsHA();

        Set<PossibleSolution> vsiPossibleSolutionSet = vsiarr
                .getPossibleSolutions();

        Set<LocationGroup> vsiLocationGroupSet = vsiarr.getLocationGroups();

        // Collects one local resource record per host whose lookup succeeds; hosts whose lookup
        // throws are missing from this set.
        Set<HSAvailableResourcesInfo> hsAvailableResourceInfo = new HashSet<HSAvailableResourcesInfo>();

        // Collects one local requirement record per violated virtual server whose lookup succeeds.
        Set<VSRequirementInfo> veRequirementInfo = new HashSet<VSRequirementInfo>();

        // Host IDs as strings; every host from the source set lands here, including those whose
        // resource lookup later fails.
        Set<String> peHostsWithAvailableResourcesSet = new HashSet<String>();

        // Build hosts with available resources set.
        for (PhysicalEntityID vsiPeId : vsiHostsWithAvailableResourcesSet) {
            // The ID is added before the try block, so a failing getHSResources still leaves the
            // host listed here while it gets no entry in hsAvailableResourceInfo.
            peHostsWithAvailableResourcesSet.add(vsiPeId.toString());
            try {
                // Resource details are fetched per host by ID from the same recommendation object,
                // so the host set and this lookup must agree.
                com.ibm.ensemble.common.recommendations.iface.HSAvailableResourcesInfo vsiarrhari = vsiarr
                        .getHSResources(vsiPeId);

                Set<GeneralContext> vsiGeneralContextSet = vsiarrhari
                        .getContext();

                Set<com.ibm.ensemble.local.data.recommendation.iface.GeneralContext> generalContextSet = new HashSet<com.ibm.ensemble.local.data.recommendation.iface.GeneralContext>();

                // A null context set is treated as empty, giving the host an empty local context
                // set rather than a null one.
                if (vsiGeneralContextSet != null) {
                    for (GeneralContext vsiGeneralContext : vsiGeneralContextSet) {
                        ContextType contextType = null;
                        // Get context.
                        GeneralContext.ContextType visGeneralContextType = vsiGeneralContext
                                .getType();
                        // Source and local context enums are matched by their toString names: a
                        // source type printing as SECURITY_POLICY maps to the local
                        // SECURITY_POLICY. A type whose name matches none of the three leaves
                        // contextType null, and that null is still passed to GeneralContextImpl.
                        if (visGeneralContextType.toString().equals(
                                ContextType.LOCATION_ADVICE.toString())) {
                            contextType = ContextType.LOCATION_ADVICE;
                        } else if (visGeneralContextType.toString().equals(
                                ContextType.SECURITY_LABEL.toString())) {
                            contextType = ContextType.SECURITY_LABEL;
                        } else if (visGeneralContextType.toString().equals(
                                ContextType.SECURITY_POLICY.toString())) {
                            contextType = ContextType.SECURITY_POLICY;
                        }
                        // The key-value map from the source context is passed straight into the
                        // local context object.
                        Map<String, String> vsiValuesMap = vsiGeneralContext
                                .getValues();
                        com.ibm.ensemble.local.data.recommendation.iface.GeneralContext generalContext = new GeneralContextImpl(
                                contextType, vsiValuesMap);
                        generalContextSet.add(generalContext);
                    }
                }

                // Argument order is host ID string, available memory, available CPU, available
                // VCPU, then the converted context set.
                HSAvailableResourcesInfo hari = new HSAvailableResourcesInfoImpl(
                        vsiPeId.toString(),
                        vsiarrhari.getAvailableMemory(),
                        vsiarrhari.getAvailableCPU(),
                        vsiarrhari.getAvailableVCPU(), generalContextSet);

                hsAvailableResourceInfo.add(hari);

            } catch (Exception e) {
                // Any exception during one host's conversion is logged at SEVERE with its stack
                // trace and the loop moves on to the next host.
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS
                            + "."
                            + "buildRecommendation()" + "\n"
                            + " exception: " + "         " + e, e);
                }
            }
        }

        // String IDs of every violated virtual server, filled even for servers whose requirement
        // lookup fails.
        Set<String> veViolatedSet = new HashSet<String>();

        // Build VE violation set.
        for (VirtualEntityID vsiVeId : vsiViolatedSet) {
            // As with hosts, the ID is recorded before the lookup, so the ID set and the
            // requirement set can differ in size.
            veViolatedSet.add(vsiVeId.toString());
            try {
                // Requirements are looked up per virtual server ID from the same recommendation
                // object.
                VSRequiremnentInfo vsivri = vsiarr.getVSResources(vsiVeId);
                // Argument order is virtual server ID string, required memory, required CPU,
                // required VCPU.
                VSRequirementInfo vri = new VSRequirementInfoImpl(
                        vsiVeId.toString(), vsivri.getRequiredMemory(),
                        vsivri.getRequiredCPU(), vsivri.getRequiredVCPU());
                veRequirementInfo.add(vri);
            } catch (Exception e) {
                // A failing requirement lookup is logged and skipped; the remaining servers are
                // still converted.
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS
                            + "."
                            + "buildRecommendation()" + "\n"
                            + " exception: " + "         " + e, e);
                }
            }
        }

        // Unlike the two loops above, the solution and location group conversions have no try
        // block, so an exception there leaves buildRecommendation and no entry is returned.
        Set<com.ibm.ensemble.local.data.recommendation.iface.PossibleSolution> psSet = new HashSet<com.ibm.ensemble.local.data.recommendation.iface.PossibleSolution>();

        // Build possible solution set.
        for (PossibleSolution vsiPossibleSolution : vsiPossibleSolutionSet) {

            // Each possible solution gets its own pair of result sets, built fresh on every
            // iteration so solutions never share host entries.
            Set<ExtendedHostMachine> modifiedHostsResources = new HashSet<ExtendedHostMachine>();
            Set<ExtendedHostMachine> newHostsResources = new HashSet<ExtendedHostMachine>();
            Set<com.ibm.vrps.iface.ExtendedHostMachine> vsiModifiedHostsResources = vsiPossibleSolution
                    .getModifiedHostsResources();

            Set<com.ibm.vrps.iface.ExtendedHostMachine> vsiNewHostsResources = vsiPossibleSolution
                    .getNewHostsResources();

            // Build modified hosts resources set.
            for (com.ibm.vrps.iface.ExtendedHostMachine vsiExtendedHostMachine : vsiModifiedHostsResources) {

                // Memory, network and storage values come from the total capacity ResourceValues,
                // keyed by ResourceType.
                ResourceValues resourceValues = vsiExtendedHostMachine
                        .getTotalCapacity();

                long vsiMemoryValue = resourceValues
                        .getValue(ResourceType.MEMORY);

                long vsiNetworkBandwidthValue = resourceValues
                        .getValue(ResourceType.NETWORK_BANDWIDTH);

                long vsiStorageBandwidthValue = resourceValues
                        .getValue(ResourceType.STORAGE_BANDWIDTH);

                // The source host's ID, turned into a string below, identifies which existing host
                // the solution modifies.
                GeneralID vsiGeneralID = vsiExtendedHostMachine.getID();

                // Argument order is ID string, total VCPU capacity, memory, VCPU strength, network
                // bandwidth, storage bandwidth and like-host; modified hosts always pass null for
                // the like-host.
                ExtendedHostMachine ehm = new ExtendedHostMachineImpl(
                        vsiGeneralID.toString(),
                        vsiExtendedHostMachine.getTotalVCPUCapacity(),
                        vsiMemoryValue,
                        vsiExtendedHostMachine.getVCPUStrength(),
                        vsiNetworkBandwidthValue, vsiStorageBandwidthValue,
                        null);
                modifiedHostsResources.add(ehm);
            }

            // Build new hosts resources set.
            for (com.ibm.vrps.iface.ExtendedHostMachine vsiExtendedHostMachine : vsiNewHostsResources) {
                // New hosts also read the CPU value from total capacity, which the modified-host
                // loop above does not read.
                ResourceValues vsiResourceValues = vsiExtendedHostMachine
                        .getTotalCapacity();

                long vsiMemoryValue = vsiResourceValues
                        .getValue(ResourceType.MEMORY);

                long vsiCpuValue = vsiResourceValues
                        .getValue(ResourceType.CPU);

                long vsiNetworkBandwidthValue = vsiResourceValues
                        .getValue(ResourceType.NETWORK_BANDWIDTH);

                long vsiStorageBandwidthValue = vsiResourceValues
                        .getValue(ResourceType.STORAGE_BANDWIDTH);

                // The like-host ID names an existing host that the new one resembles; it may be
                // absent.
                PhysicalEntityID peId = vsiExtendedHostMachine.getLikeHost();

                String vsiLikeOID = null;

                // A null like-host ID stays null instead of being converted, avoiding a toString
                // call on null.
                if (peId != null) {
                    vsiLikeOID = peId.toString();
                }

                // Every new host gets the ID string "0"; its fourth argument is the CPU capacity
                // value rather than the VCPU strength used for modified hosts, and the last
                // argument is the like-host string or null.
                ExtendedHostMachine ehm = new ExtendedHostMachineImpl(
                        "0",
                        vsiExtendedHostMachine.getTotalVCPUCapacity(),
                        vsiMemoryValue,
                        vsiCpuValue,
                        vsiNetworkBandwidthValue,
                        vsiStorageBandwidthValue,
                        vsiLikeOID);

                newHostsResources.add(ehm);

            }

            // Pairs the converted modified and new host sets into one local solution, keeping the
            // source's grouping.
            com.ibm.ensemble.local.data.recommendation.iface.PossibleSolution ps = new PossibleSolutionImpl(
                    modifiedHostsResources,
                    newHostsResources);
            // Added to a HashSet, so the number of local solutions equals the source count only if
            // PossibleSolutionImpl instances do not compare equal.
            psSet.add(ps);
        }

        // Each source location group becomes a LocationGroupImpl carrying string IDs, exclusions
        // and contexts.
        Set<com.ibm.ensemble.local.data.recommendation.iface.LocationGroup> lgSet = new HashSet<com.ibm.ensemble.local.data.recommendation.iface.LocationGroup>();

        // Build location group set.
        for (LocationGroup vsiLocationGroup : vsiLocationGroupSet) {

            // Member virtual servers and candidate target hosts are both read from the group;
            // neither set is checked for null.
            Set<VirtualEntityID> vsiVeIdSet = vsiLocationGroup.getVSID();
            Set<PhysicalEntityID> vsiPeIdSet = vsiLocationGroup
                    .getPossibleTargetHostsID();

            // The variable is typed as the interface, so each mutator call below casts back to
            // LocationGroupImpl to reach addVSID, addPossibleTargetHostsID, setExclusions and
            // setContext.
            com.ibm.ensemble.local.data.recommendation.iface.LocationGroup lg = new LocationGroupImpl();

            // Add VE string OID.
            for (VirtualEntityID vsiVeId : vsiVeIdSet) {
                ((LocationGroupImpl) lg).addVSID(vsiVeId.toString());
            }

            // Add PE string OID.
            for (PhysicalEntityID vsiPeId : vsiPeIdSet) {
                ((LocationGroupImpl) lg)
                        .addPossibleTargetHostsID(vsiPeId.toString());
            }

            // Exclusions are converted the same way as the group itself, with virtual server and
            // host IDs turned into strings.
            Set<LocationGroupExclusion> vsiLgeSet = vsiLocationGroup
                    .getExclusions();

            Set<com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion> lgeSet = new HashSet<com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion>();

            // Build location group exclusion set.
            for (LocationGroupExclusion vsiLge : vsiLgeSet) {
                // A new exclusion object per source exclusion; the cast below is needed for the
                // same reason as for the group.
                com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion lge = new LocationGroupExclusionImpl();
                Set<VirtualEntityID> vsiLgeVeIdSet = vsiLge.getVSID();
                Set<PhysicalEntityID> vsiLgePeIdSet = vsiLge
                        .getPossibleTargetHostsID();
                // Add VE string OID.
                for (VirtualEntityID vsiLgeVeId : vsiLgeVeIdSet) {
                    ((LocationGroupExclusionImpl) lge)
                            .addVSID(vsiLgeVeId.toString());
                }
                // Add PE string OID.
                for (PhysicalEntityID vsiLgePeId : vsiLgePeIdSet) {
                    ((LocationGroupExclusionImpl) lge)
                            .addPossibleTargetHostsID(vsiLgePeId.toString());
                }
                // The exclusion is added only after both of its ID sets are filled.
                lgeSet.add(lge);
            }

            ((LocationGroupImpl) lg).setExclusions(lgeSet);

            // Build general context set.
            Set<GeneralContext> vsiGcSet = vsiLocationGroup.getContext();

            // The group's contexts are mapped with the same name-matching rule as host contexts,
            // but here the source set is iterated without a null check.
            Set<com.ibm.ensemble.local.data.recommendation.iface.GeneralContext> generalContextSet = new HashSet<com.ibm.ensemble.local.data.recommendation.iface.GeneralContext>();

            // An empty context set yields an empty local set, which setContext still receives.
            for (GeneralContext vsiGeneralContext : vsiGcSet) {
                ContextType contextType = null;
                // Get context
                GeneralContext.ContextType visGeneralContextType = vsiGeneralContext.getType();
                // Same name match as for host contexts: an unmatched source type yields a null
                // local type that is still stored.
                if (visGeneralContextType.toString().equals(
                        ContextType.LOCATION_ADVICE.toString())) {
                    contextType = ContextType.LOCATION_ADVICE;
                } else if (visGeneralContextType.toString().equals(
                        ContextType.SECURITY_LABEL.toString())) {
                    contextType = ContextType.SECURITY_LABEL;
                } else if (visGeneralContextType.toString().equals(
                        ContextType.SECURITY_POLICY.toString())) {
                    contextType = ContextType.SECURITY_POLICY;
                }
                Map<String, String> vsiValuesMap = vsiGeneralContext
                        .getValues();

                // Type and values are wrapped together so each local context keeps the key-value
                // map that belongs to its type.
                com.ibm.ensemble.local.data.recommendation.iface.GeneralContext generalContext = new GeneralContextImpl(
                        contextType, vsiValuesMap);
                generalContextSet.add(generalContext);
            }

            ((LocationGroupImpl) lg).setContext(generalContextSet);

            // The group is added only once its exclusions and contexts are set.
            lgSet.add(lg);
        }

        // Argument order is minimum hosts, minimum hosts for HA, location groups, possible
        // solutions, host ID strings, violated server ID strings, host resource records and server
        // requirement records.
        com.ibm.ensemble.local.data.recommendation.iface.AddResourcesRecommendation reArr = 
                new AddResourcesRecommendationImpl(
                        vsiMinimumRequiredHosts, vsiMinimumRequiredHostsHA,
                        lgSet, psSet, peHostsWithAvailableResourcesSet,
                        veViolatedSet, hsAvailableResourceInfo, veRequirementInfo);

        // The converted recommendation is the entry's only content.
        recommendationEntry = new RecommendationEntry(reArr);

        // The cast is needed because dump is reached through AddResourcesRecommendationImpl, not
        // the interface; this second dump shows the converted data after the source dump logged
        // earlier.
        if (LOGGER.isLoggable(Level.INFO)) {
            ((AddResourcesRecommendationImpl)reArr).dump();
        }

        // Paired with the entering call at the top, so FINER traces show both ends of the method.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "buildRecommendation()");
        }

        // Reached only when no exception escaped the solution or location group conversion.
        return (recommendationEntry);

    } // end buildRecommendation

    /**
     * This method dumps the VSI recommendation data of the exception
     * to the log.
     * 
     * @param invalidPlacementException The invalid placement exception.
     */
    public static void dumpVSIRecommendation(final InvalidPlacementException invalidPlacementException) {

        // Traces entry at FINER under the method name string used by every record this method
        // writes.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dumpVSIRecommedation()");
        }

        // Marks the start of the dump as a separate INFO record from the dump itself.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS
                    + "." + "dumpVSIRecommedation()" + "\n"
                    + " Begin VSI Recommendation data dump processing. ");
        }

        // The whole dump is gathered into one string and logged as a single record; the leading
        // newline starts the data on its own line below the banner. The string is built even when
        // INFO is off, since only the log calls are gated.
        String output = new String("\n");

        // Any exception not handled by the per-item catches below ends the walk early, but
        // whatever was gathered so far is still logged together with the failure.
        try {

            // Get recommendation from vsrps exception.
            AddResourcesRecommendation vsiarr = invalidPlacementException
                    .getRecommendations();

            // Reads the same parts of the recommendation that buildRecommendation converts, so the
            // dump mirrors the conversion input.
            Set<PhysicalEntityID> vsiHhostsWithAvailableResourcesSet = vsiarr
                    .getHostsWithAvailableResources();

            Set<VirtualEntityID> vsiViolatedSet = vsiarr.getViolatedVS();

            int vsiMinimumRequiredHosts = vsiarr.getMinimumRequiredHosts();

            int vsiMinimumRequiredHostsHA = vsiarr.getMinimumRequiredHostsHA();

            Set<PossibleSolution> vsiPossibleSolutionSet = vsiarr
                    .getPossibleSolutions();

            Set<LocationGroup> vsiLocationGroupSet = vsiarr.getLocationGroups();

            output = output
                    + "\n"
                    + " >>>>> Base Recommendation data. <<<<<"
                    + "\n"
                    + " -------------------------------------";

            // Minimum host counts are printed first, ahead of any per-item section.
            output = output + "\n" + "\n" + " Minimum required Hosts:    "
                    + vsiMinimumRequiredHosts + "\n"
                    + " Minimum required Hosts HA: " + vsiMinimumRequiredHostsHA;

            output = output + "\n" + "\n"
                    + " >>>>> Hosts with available resources set. <<<<<" + "\n"
                    + " -----------------------------------------------";

            // Each host's details are looked up separately, so one failing host does not hide the
            // others.
            for (PhysicalEntityID vsiPeId : vsiHhostsWithAvailableResourcesSet) {
                // A failing lookup prints the host ID and exception text in place of the resource
                // lines.
                try {
                    com.ibm.ensemble.common.recommendations.iface.HSAvailableResourcesInfo vsiarrhari = vsiarr
                            .getHSResources(vsiPeId);
                    output = output + "\n" + "\n"
                            + "   Host OID:                         "
                            + vsiPeId.toString()
                            + "\n"
                            + "     Available memory in MB:         "
                            + vsiarrhari.getAvailableMemory()
                            + "\n"
                            + "     Available CPU frequency in MHz: "
                            + vsiarrhari.getAvailableCPU()
                            + "\n" + "     Available physical CPU:         "
                            + vsiarrhari.getAvailableVCPU();
                } catch (Exception e) {
                    // Uses vsiPeId, which is still valid here because only the lookup threw.
                    output = output + "\n" + "\n" + "   Host OID:           "
                            + vsiPeId.toString() + "\n"
                            + "     Exception:        " + e.toString();
                }
            }

            output = output + "\n" + "\n" + " >>>>> Virtual Server violation set. <<<<<"
                    + "\n" + " -----------------------------------------";

            // Same per-item pattern for violated virtual servers: requirements on success,
            // exception text on failure.
            for (VirtualEntityID vsiVeId : vsiViolatedSet) {
                try {
                    VSRequiremnentInfo vsivri = vsiarr.getVSResources(vsiVeId);
                    output = output
                            + "\n"
                            + "\n"
                            + "   Virtual Server OID:              "
                            + vsiVeId.toString()
                            + "\n"
                            + "     Required memory in MB:         "
                            + vsivri.getRequiredMemory()
                            + "\n"
                            + "     Required CPU frequency in MHz: "
                            + vsivri.getRequiredCPU()
                            + "\n"
                            + "     Required VCPU:                 "
                            + vsivri.getRequiredVCPU();
                } catch (Exception e) {
                    // The server ID is printed even though its requirements could not be read.
                    output = output + "\n"
                            + "\n"
                            + "   Virtual Server OID: "
                            + vsiVeId.toString()
                            + "\n"
                            + "     Exception:        " + e.toString();
                }
            }

            output = output + "\n" + "\n" + " >>>>> Possible solution set. <<<<<"
                    + "\n" + " ----------------------------------";

            // Counts solutions so each gets a visible number; it is incremented before printing,
            // so the first solution is "Solution set 1".
            int x = 0;

            for (PossibleSolution vsiPossibleSolution : vsiPossibleSolutionSet) {

                Set<com.ibm.vrps.iface.ExtendedHostMachine> vsiModifiedHostsResources = vsiPossibleSolution
                        .getModifiedHostsResources();

                Set<com.ibm.vrps.iface.ExtendedHostMachine> vsiNewHostsResources = vsiPossibleSolution
                        .getNewHostsResources();

                x++;

                output = output + "\n" + "\n" + "   >>>>> Solution set "
                        + x + " <<<<<" + "\n"
                        + "   --------------------------------------";
                output = output + "\n"
                        + "     >>>>> Modified host resources. <<<<<"
                        + "\n"
                        + "     ------------------------------------";

                // Set as soon as any modified host is seen, so an empty set prints an explicit "No
                // modified host resources exist." line instead of nothing.
                boolean found = false;

                for (com.ibm.vrps.iface.ExtendedHostMachine vsiExtendedHostMachine : vsiModifiedHostsResources) {

                    found = true;

                    ResourceValues resourceValues = vsiExtendedHostMachine
                            .getTotalCapacity();

                    GeneralID vsiGeneralID = vsiExtendedHostMachine.getID();

                    // Prints memory, CPU, network and storage from total capacity plus total VCPU
                    // capacity for each modified host.
                    output = output + "\n" + "\n"
                            + "     Possible Solution for:  " + "\n"
                            + "       Host OID:             "
                            + vsiGeneralID.toString()
                            + "\n"
                            + "       Memory in MB:         "
                            + resourceValues.getValue(ResourceType.MEMORY)
                            + "\n"
                            + "       CPU frequency in MHz: "
                            + resourceValues.getValue(ResourceType.CPU)
                            + "\n"
                            + "       Network bandwidth:    "
                            + resourceValues
                                    .getValue(ResourceType.NETWORK_BANDWIDTH)
                            + "\n"
                            + "       Storage bandwidth:    "
                            + resourceValues
                                    .getValue(ResourceType.STORAGE_BANDWIDTH)
                            + "\n"
                            + "       Physical CPU          "
                            + vsiExtendedHostMachine.getTotalVCPUCapacity();
                }

                // Runs once per solution, after the modified-host loop.
                if (!found) {
                    output = output + "\n" + "\n"
                            + "     No modified host resources exist.";
                }

                output = output + "\n" + "\n"
                        + "     >>>>> New host resources. <<<<<" + "\n"
                        + "     -------------------------------";

                // Reset so the new-host section gets its own empty-check, independent of the
                // modified hosts.
                found = false;

                for (com.ibm.vrps.iface.ExtendedHostMachine vsiExtendedHostMachine : vsiNewHostsResources) {

                    found = true;

                    ResourceValues resourceValues = vsiExtendedHostMachine
                            .getTotalCapacity();

                    GeneralID vsiGeneralID = vsiExtendedHostMachine.getID();

                    // Same fields as modified hosts plus the like-host; string concatenation
                    // prints a null like-host as "null".
                    output = output + "\n" + "\n"
                            + "     Possible Solution for:  " + "\n"
                            + "       Host OID:             "
                            + vsiGeneralID.toString()
                            + "\n"
                            + "       Memory in MB:         "
                            + resourceValues.getValue(ResourceType.MEMORY)
                            + "\n"
                            + "       CPU frequency in MHz: "
                            + resourceValues.getValue(ResourceType.CPU)
                            + "\n"
                            + "       Network bandwidth:    "
                            + resourceValues
                                    .getValue(ResourceType.NETWORK_BANDWIDTH)
                            + "\n"
                            + "       Storage bandwidth:    "
                            + resourceValues
                                    .getValue(ResourceType.STORAGE_BANDWIDTH)
                            + "\n"
                            + "       VCPU:                 "
                            + vsiExtendedHostMachine.getTotalVCPUCapacity()
                            + "\n"
                            + "       Like host:            "
                            + vsiExtendedHostMachine.getLikeHost();
                }

                // Printed when the solution has no new hosts.
                if (!found) {
                    output = output + "\n" + "\n"
                            + "     No new host resources exist.";
                }
            }

            output = output + "\n" + "\n" + " >>>>> Location Group set. <<<<<"
                    + "\n" + " -------------------------------";

            // Reset so location groups are numbered from 1 independently of the solutions.
            x = 0;

            // For each group the dump lists member virtual servers, target hosts, then numbered
            // exclusions and numbered contexts.
            for (LocationGroup vsiLocationGroup : vsiLocationGroupSet) {

                Set<VirtualEntityID> vsiVeIdSet = vsiLocationGroup.getVSID();

                Set<PhysicalEntityID> vsiPeIdSet = vsiLocationGroup
                        .getPossibleTargetHostsID();

                x++;

                output = output + "\n" + "\n"
                        + "   >>>>> Location Group set " + x + " <<<<<" + "\n"
                        + "   --------------------------------";

                output = output + "\n" + "\n"
                        + "     >>>>> Virtual Servers. <<<<<" + "\n"
                        + "     ----------------------------";

                // An empty member set prints only the section header, with no "none" line.
                for (VirtualEntityID vsiVeId : vsiVeIdSet) {
                    output = output + "\n" + "     Virtual Server OID: "
                            + vsiVeId.toString();
                }

                output = output + "\n" + "\n"
                        + "     >>>>> Hosts. <<<<<" + "\n"
                        + "     ------------------";

                for (PhysicalEntityID vsiPeId : vsiPeIdSet) {
                    output = output + "\n" + "     Host OID: "
                            + vsiPeId.toString();
                }

                Set<LocationGroupExclusion> vsiLgeSet = vsiLocationGroup
                        .getExclusions();

                // Numbers exclusions within the current group; it starts again at 0 for every
                // group.
                int y = 0;

                for (LocationGroupExclusion vsiLge : vsiLgeSet) {

                    Set<VirtualEntityID> vsiVeLgeIdSet = vsiLge.getVSID();
                    Set<PhysicalEntityID> vsiPeLgeIdSet = vsiLge
                            .getPossibleTargetHostsID();

                    y++;

                    output = output + "\n" + "\n"
                            + "     >>>>> Location Group exclusion set " + y + " <<<<<"
                            + "\n"
                            + "     -----------------------------------------";
                    output = output + "\n"
                            + "     >>>>> Virtual Servers. <<<<<" + "\n"
                            + "     ----------------------------";

                    // Tracks whether the exclusion lists any virtual server, so an empty one
                    // prints "No virtual server found.".
                    boolean found2 = false;

                    for (VirtualEntityID vsiLgeVeId : vsiVeLgeIdSet) {
                        found2 = true;
                        // The ID is concatenated directly, relying on its toString just as the
                        // explicit toString calls elsewhere do.
                        output = output + "\n"
                                + "     Virtual Server OID: "
                                + vsiLgeVeId;
                    }

                    if (!found2) {
                        output = output + "\n"
                                + "     No virtual server found. ";
                    }

                    output = output + "\n" + "\n"
                            + "     >>>>> Hosts. <<<<<" + "\n"
                            + "     ------------------";

                    // Reset so the host list of the exclusion gets its own empty-check.
                    found2 = false;

                    for (PhysicalEntityID vsiLgePeId : vsiPeLgeIdSet) {
                        found2 = true;
                        output = output + "\n"
                                + "     Host OID: " + vsiLgePeId;
                    }

                    // Printed when the exclusion names no hosts.
                    if (!found2) {
                        output = output + "\n" + "     No host found. ";
                    }
                }

                Set<GeneralContext> contextSet = vsiLocationGroup.getContext();

                // Reset so contexts are numbered from 1 separately from the exclusions just
                // printed.
                y = 0;

                for (GeneralContext context : contextSet) {

                    GeneralContext.ContextType type = context.getType();

                    Map<String, String> values = context.getValues();

                    // Keys are printed in the map's own iteration order, each with the value
                    // looked up for it.
                    Set<String> keys = values.keySet();

                    y++;

                    output = output + "\n" + "\n"
                            + "     >>>>> Location Group context set " + y + " <<<<<"
                            + "\n"
                            + "     ----------------------------------------";

                    output = output + "\n" + "     Type: " + type;

                    for (String key : keys) {
                        String value = values.get(key);
                        output = output + "\n" + "     Key: " + key
                                + " Value: " + value;
                    }
                }
            }
        } catch (Exception e) {
            // Appends the failure after the partial output, so the log shows how far the walk got
            // before it stopped.
            output = output + "\n" + "\n"
                    + "   Processing failure " + "\n"
                    + "     Exception:       " + e.toString();
        }

        // The banner and the collected output go out as one INFO record, so lines from other
        // threads cannot interleave with the dump.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS
                    + "." + "dumpVSIRecommedation()" + "\n"
                    + "-----------------------------" + "\n"
                    + "| Recommendation data dump. |" + "\n"
                    + "-----------------------------" + output + "\n" + "\n"
                    + "------------------------------------" + "\n"
                    + "| End of Recommendation data dump. |" + "\n"
                    + "------------------------------------" + "\n");
        }

        // Closes the dump with its own INFO record, matching the start message.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS
                    + "." + "dumpVSIRecommedation()" + "\n"
                    + " End VSI Recommendation data dump processing.");
        }

        // Traces exit at FINER, paired with the entering call at the top of the method.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "dumpVSIRecommedation()");
        }

    } // end dumpVSIRecommendation

}
