/*
 * Carries an add-resources recommendation: two minimum host counts, a set of location groups and a
 * set of possible solutions are held here, and four host and virtual server sets are handed to
 * setters inherited from RecommendationImpl. The constructor stores every value by reference, and
 * the getters return those same objects, so later changes made through any holder are seen by all.
 * dump reads everything back through getters, flattens it into one indented text block and logs it
 * at INFO between a begin and an end message. A failure while building the text is caught and
 * appended to the block rather than stopping the dump.
 */
package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.AddResourcesRecommendation;
import com.ibm.ensemble.local.data.recommendation.iface.ExtendedHostMachine;
import com.ibm.ensemble.local.data.recommendation.iface.GeneralContext;
import com.ibm.ensemble.local.data.recommendation.iface.HSAvailableResourcesInfo;
import com.ibm.ensemble.local.data.recommendation.iface.LocationGroup;
import com.ibm.ensemble.local.data.recommendation.iface.LocationGroupExclusion;
import com.ibm.ensemble.local.data.recommendation.iface.PossibleSolution;
import com.ibm.ensemble.local.data.recommendation.iface.VSRequirementInfo;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Add resource recommendation implementation.
 */
public class AddResourcesRecommendationImpl extends RecommendationImpl implements AddResourcesRecommendation {
// Constants
    
    private static final String      COPYRIGHT      = 
        "\n\nLicensed Materials - Property of Examplesoft\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";
    /**
     * Java standard logger object used for recording log messages.
     */
    private static final Logger      LOGGER         = Logger.getLogger("com.ibm.ensemble.local.data");
    /**
     * Fully qualified class name; it prefixes each log message from dump and is passed as the
     * source class to LOGGER.exiting.
     */
    private static final String      CLASS          = AddResourcesRecommendationImpl.class.getName();
    
// Instance variables

    // Minimum number of host machines required.
    private transient int            minimumRequiredHosts   = 0;
    // Minimum number of host machines required for HA.
    private transient int            minimumRequiredHostsHA = 0;
    // Set of all location groups.
    private transient Set <LocationGroup> lgSet = null;
    // Set of all possible solutions.
    private transient Set <PossibleSolution> psSet = null;

// Constructors

    /**
     * Constructor.
     * @param minimumRequiredHosts - minimum number of host machines required.
     * @param minimumRequiredHostsHA - minimum number of host machines required for HA.
     * @param lgSet - set of location groups.
     * @param psSet - set of possible solutions.
     * @param hostsAvailableResourcesSet - set of host system OIDs with available resources.
     * @param violatedVsSet - set of virtual server OIDs for which a
     * virtual server violation was detected.
     * @param hsriSet - set of host system available resources info objects.
     * @param vriSet - set of virtual server requirement info objects.
     */
    public AddResourcesRecommendationImpl(int                      minimumRequiredHosts,
                                          int                      minimumRequiredHostsHA,
                                          Set <LocationGroup>      lgSet,
                                          Set <PossibleSolution>   psSet,
                                          Set <String>             hostsAvailableResourcesSet,
                                          Set <String>             violatedVsSet,
                                          Set <HSAvailableResourcesInfo> hsriSet,
                                          Set <VSRequirementInfo>  vriSet)
    {
        // The four values kept in this class are assigned directly, so the sets are the caller's
        // own objects, not copies; null sets are accepted here and only surface later when dump
        // iterates them.
        this.minimumRequiredHosts        = minimumRequiredHosts;
        this.minimumRequiredHostsHA      = minimumRequiredHostsHA;
        this.lgSet                       = lgSet;
        this.psSet                       = psSet;
        
        // The remaining four sets go to setters inherited from RecommendationImpl; dump reads them
        // back through getHostsWithAvailableResources, getViolatedVS, getHSResourcesSet and
        // getVSResourcesSet.
        this.setHostsWithAvailableResources(hostsAvailableResourcesSet);
        this.setViolatedVS(violatedVsSet);
        this.setHSResources(hsriSet);
        this.setVSResources(vriSet);
    }

// Methods from the AddResourcesRecommendation interface

    /**
     * Get the minimum required hosts.
     * @return The minimum required hosts value. 
     */
    public int getMinimumRequiredHosts() {
        // Returned exactly as given to the constructor; no range check is made, so zero or
        // negative counts pass through unchanged.
        return minimumRequiredHosts;
    }

    /**
     * Get the minimum required HA hosts.
     * @return The minimum required HA hosts value. 
     */
    public int getMinimumRequiredHostsHA() {
        // Same as getMinimumRequiredHosts but for the HA count; dump prints the two side by side
        // in its first section.
        return minimumRequiredHostsHA;
    }

    /**
     * Get set of location groups.
     * @return set of location groups.
     */
    public Set <LocationGroup> getLocationGroups() {
        // Returns the stored set itself, so a caller that adds or removes groups changes what dump
        // later prints; it is null if the constructor received null.
        return lgSet;
    }

    /**
     * Get set of Possible Solutions.
     * @return set of possible solutions.
     */
    public Set <PossibleSolution> getPossibleSolutions() {
        // Returns the stored set itself, not a copy; dump numbers its elements in iteration order
        // as Solution set 1, 2 and so on.
        return psSet;
    }

    /**
     * Log the contents of the recommendation information
     * contained in this object.
     */
    public void dump() {
        // Used in every log message below and as the method name for the exiting call.
        final String methodName = "dump()";
        
        // The opening marker is logged on its own, before any data is read, so it appears even
        // when building the dump later fails.
        if(LOGGER.isLoggable(Level.INFO)){
             LOGGER.log(Level.INFO,
                        (new StringBuilder()).
                                append(CLASS).                           append(".").
                                append(methodName).                      append("\n").
                                append(" Begin LRTM Recommendation data dump processing. ").toString());
        }
        
        // Built by repeated concatenation; every section starts with a newline so the block lines
        // up beneath the header added when it is logged.
        String output = "\n";
        // Every read of the data happens inside this try: a null set, for example, throws
        // NullPointerException at its for loop, which lands in the catch below with the sections
        // written so far still in output.
        try{ 
        	
        	 // All data is fetched up front through the getters rather than the fields, so a
        	 // subclass overriding a getter changes what is dumped.
        	 Set <String> hostsWithAvailableResourcesSet = this.getHostsWithAvailableResources();
             Set <String> violatedSet = this.getViolatedVS();
             int minimumRequiredHosts = this.getMinimumRequiredHosts();
             int minimumRequiredHostsHA = this.getMinimumRequiredHostsHA();
             Set <PossibleSolution> possibleSolutionSet = this.getPossibleSolutions();
             Set <LocationGroup> locationGroupSet = this.getLocationGroups();
             Set <HSAvailableResourcesInfo> hsAvailableResourcesInfoSet = this.getHSResourcesSet();
             Set <VSRequirementInfo> vsRequirementInfoSet = this.getVSResourcesSet();
             
        	    // First section lists the two counts; for example 3 and 4 print as Minimum
        	    // required Hosts: 3 and Minimum required Hosts HA: 4.
        	    output += "\n" + " >>>>> Base Recommendation data. <<<<<" + "\n" + " -------------------------------------";
                output += "\n" + "\n" + " Minimum required Hosts:    " + minimumRequiredHosts + 
                		         "\n" + " Minimum required Hosts HA: " + minimumRequiredHostsHA;
        	    
                output += "\n" + "\n" + " >>>>> Hosts with available resources set. <<<<<" + 
                          "\n" + " -----------------------------------------------";
                // IDs print in the set's own iteration order, which this code does not sort; an
                // empty set leaves only the heading.
                for(String peId: hostsWithAvailableResourcesSet){
                    output += "\n" + "   Host ID:  " + peId;
                }
                
                output += "\n" + "\n" + " >>>>> Virtual Server violation set. <<<<<" +
                          "\n" + " -----------------------------------------";
                for(String veId: violatedSet){
                    output += "\n" + "   Virtual Server ID: " + veId;
                }
                
                output += "\n" + "\n" + " >>>>> Possible solution set. <<<<<" + 
                		  "\n" + " ----------------------------------";
                
                // x numbers solutions from 1 for display only; it is incremented before printing,
                // so two solutions give the headings Solution set 1 and Solution set 2.
                int x = 0;
                for(PossibleSolution possibleSolution: possibleSolutionSet){
                    Set <ExtendedHostMachine> modifiedHostsResources = possibleSolution.getModifiedHostsResources();
                    Set <ExtendedHostMachine> newHostsResources = possibleSolution.getNewHostsResources();
                    
                    x++;
                    output += "\n" + "\n" + "   >>>>> Solution set " + x + " <<<<<" +
                              "\n" + "   --------------------------------------";
                    
                    output += "\n" + "   >>>>> Modified host resources. <<<<<" + 
                              "\n" + "   ------------------------------------";
                    // found stays false only when the set has no elements, which adds the
                    // placeholder line; for example a solution with no modified hosts and one new
                    // host prints No modified host resources exist, then one new host block.
                    boolean found = false;
                    for(ExtendedHostMachine eHm: modifiedHostsResources){
                        found = true;
                        output += "\n" + "\n" + "   Possible Solution for OID:  " + eHm.getID() +
                                  "\n" + "     Memory in MB:             " + eHm.getMemory() + 
                                  "\n" + "     CPU frequency in MHz:     " + eHm.getCpuFrequency() +
                                  "\n" + "     Network bandwidth:        " + eHm.getNetworkBandwidth() +
                                  "\n" + "     Storage bandwidth:        " + eHm.getStorageBandwidth() +
                                  "\n" + "     Processor count:          " + eHm.getTotalVCPUCapacity();
                    }
                    if(found == false){
                        output += "\n" + "\n" + "   No modified host resources exist.";
                    }
                    
                    output += "\n" + "\n" + "   >>>>> New host resources. <<<<<" + 
                              "\n" + "   -------------------------------";
                    // Reset so the new-hosts section is judged on its own set, not on whether any
                    // modified hosts were printed just above.
                    found = false;
                    for(ExtendedHostMachine eHm: newHostsResources){
                        found = true;
                        // New hosts also print getLikeHostOID, the host with similar resources or
                        // configuration as the field's comment puts it; the modified-hosts block
                        // above leaves it out.
                        output += "\n" + "\n" + "   Possible Solution for:  " + eHm.getID() +
                                  "\n" + "     Memory in MB:         " + eHm.getMemory() + 
                                  "\n" + "     CPU frequency in MHz: " + eHm.getCpuFrequency() +
                                  "\n" + "     Network bandwidth:    " + eHm.getNetworkBandwidth() +
                                  "\n" + "     Storage bandwidth:    " + eHm.getStorageBandwidth() +
                                  "\n" + "     Processor count:      " + eHm.getTotalVCPUCapacity() +
                                  "\n" + "     Like Host:            " + eHm.getLikeHostOID();
                    }
                    if(found == false){
                        output += "\n" + "\n" + "   No new host resources exist.";
                    }
                }
               
                output += "\n" + "\n" + " >>>>> Location Group set. <<<<<" + 
                          "\n" + " -------------------------------";
                // x is reused and reset to 0 so location groups are numbered from 1 regardless of
                // how many solutions came before.
                x = 0;
                for(LocationGroup locationGroup: locationGroupSet){
                    // For a BasicLocationGroupImpl these sets start empty, so the No virtual
                    // server found and No host found lines cover groups to which nothing was
                    // added.
                    Set <String> veIdSet = locationGroup.getVSID();
                    Set <String> peIdSet = locationGroup.getPossibleTargetHostsID();
                    
                    x++;
                    output += "\n" + "\n" + "   >>>>> Location Group set " + x + " <<<<<" +
                              "\n" + "   --------------------------------";
                    
                    output += "\n" + "     >>>>> Virtual Servers. <<<<<" +
                              "\n" + "     ----------------------------";
                    boolean found = false;
                    for(String veId: veIdSet){
                        found = true;
                        output += "\n" + "     Virtual Server OID: " + veId;
                    }
                    if(found == false){
                        output += "\n" + "     No virtual server found. ";
                    }
                    
                    output += "\n" + "\n" + "     >>>>> Hosts. <<<<<" + 
                              "\n" + "     ------------------";
                    found = false;
                    for(String peId: peIdSet){
                        found = true;
                        output += "\n" + "     Host OID: " + peId;
                    }
                    if(found == false){
                        output += "\n" + "     No host found. ";
                    }
                    
                    output += "\n" + "\n" + "     >>>>> Location Group Exclusions. <<<<<" + 
                              "\n" + "     --------------------------------------";
                    // On a LocationGroupImpl this is null until setExclusions is called, and the
                    // for loop then throws, sending the rest of the build to the catch block;
                    // getContext below behaves the same way.
                    Set <LocationGroupExclusion> lgeSet = locationGroup.getExclusions();
                    // y numbers exclusions from 1 within this group and restarts for every group.
                    int y = 0;
                    for(LocationGroupExclusion lge: lgeSet){
                        Set <String> veLgeIdSet = lge.getVSID();
                        Set <String> peLgeIdSet = lge.getPossibleTargetHostsID();
                        
                        y++;
                        output += "\n" + "\n" + "     >>>>> Location Group exclusion set " + y + " <<<<<" +
                                  "\n" + "     -----------------------------------------";
                        
                        output += "\n" + "     >>>>> Virtual Servers. <<<<<" + 
                        		  "\n" + "     ----------------------------";
                        boolean found2 = false;
                        for(String lgeVeId: veLgeIdSet){
                            found2 = true;
                            output += "\n" + "     Virtual Server OID: " + lgeVeId;
                        }
                        if(found2 == false){
                            output += "\n" + "     No virtual server found. ";
                        }
                        
                        output += "\n" + "\n" + "     >>>>> Hosts. <<<<<" + 
                                  "\n" + "     ------------------";
                        found2 = false;
                        for(String lgePeId: peLgeIdSet){
                            found2 = true;
                            output += "\n" + "     Host OID: " + lgePeId;
                        }
                        if(found2 == false){
                            output += "\n" + "     No host found. ";
                        }
                    }
                    
                    Set <GeneralContext> contextSet = locationGroup.getContext();
                    // Reset so context entries are numbered separately from exclusions; for
                    // example two exclusions and one context print exclusion sets 1 and 2, then
                    // context set 1.
                    y = 0;
                    for(GeneralContext context: contextSet){
                        GeneralContext.ContextType type = context.getType();
                        Map <String,String> values = context.getValues();
                        Set <String> keys = values.keySet();
                        
                        y++;
                        output += "\n" + "\n" + "     >>>>> Location Group context set " + y + " <<<<<" +
                                  "\n" + "     -----------------------------------------";
                        
                        // The context type is printed through its toString, and each key follows
                        // in the map's key set order.
                        output += "\n" + "     Type: " + type;
                        for(String key: keys){
                            // Each key is looked up again in the map; a null value is printed as
                            // the word null by string concatenation.
                            String value = values.get(key);
                            output += "\n" + "     Key: " + key + " Value: " + value;
                        }
                    }
                }
                
                output += "\n" + "\n" + " >>>>> Host available resource information set. <<<<<" +
                          "\n" + " ----------------------------------------------------";
                // Unlike the solution and group sections, these two sections have no empty-set
                // placeholder, so an empty set leaves just the heading.
                for(HSAvailableResourcesInfo hsAvailableResourcesInfo: hsAvailableResourcesInfoSet){
                    output += "\n" + "\n" + "   Host OID:                         " + hsAvailableResourcesInfo.getId() +
                              "\n" + "     Available CPU frequence in MHz: " + hsAvailableResourcesInfo.getAvailableCPU() +
                              "\n" + "     Available Memory in MB:         " + hsAvailableResourcesInfo.getAvailableMemory() +
                              "\n" + "     Available Processor count:      " + hsAvailableResourcesInfo.getAvailableVCPU();
                }
                
                output += "\n" + "\n" + " >>>>> Virtual Server available resource information set. <<<<<" + 
                          "\n" + " --------------------------------------------------------------";
                for(VSRequirementInfo vsRequirementInfo: vsRequirementInfoSet){
                    output += "\n" + "\n" + "   Virtual Server OID:              " + vsRequirementInfo.getId() +
                              "\n" + "     Required CPU frequency in MHz: " + vsRequirementInfo.getRequiredCPU() +
                              "\n" + "     Required Memory in MB:         " + vsRequirementInfo.getRequiredMemory() +
                              "\n" + "     Required VCPU:                 " + vsRequirementInfo.getRequiredVCPU();
                }
        }catch(Exception e){
        	// e.toString gives the exception class name and message; the partial output above is
        	// kept so the log shows how far the dump got.
        	output += "\n" + "\n" + "   Processing failure " + 
              "\n" +   "     Exception:       " + e.toString();
        }
        
        // The whole collected block, including any failure text, is logged as one INFO record
        // framed by header and trailer lines.
        if(LOGGER.isLoggable(Level.INFO)){
             LOGGER.log(Level.INFO,
                        (new StringBuilder()).
                                append(CLASS).                           append(".").
                                append(methodName).                      append("\n").
                                append("-----------------------------").  append("\n").
                                append("| Recommendation data dump. |"). append("\n").
                                append("-----------------------------").  append(output).
                                append("\n"). append("\n").
                                append("------------------------------------"). append("\n").
                                append("| End of Recommendation data dump. |").  append("\n").
                                append("------------------------------------").  append("\n").toString());
        }
        
        // Separate closing marker, so the begin and end messages bracket the data record in the
        // log.
        if(LOGGER.isLoggable(Level.INFO)){
            LOGGER.log(Level.INFO,
                       (new StringBuilder()).
                               append(CLASS).                           append(".").
                               append(methodName).                      append("\n").
                               append(" End LRTM Recommendation data dump processing.").toString());
       }
                
        // Logger.exiting itself records at FINER, so the guard only skips the call when that level
        // is off.
        if(LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASS, methodName);
        }
    }
    
}
