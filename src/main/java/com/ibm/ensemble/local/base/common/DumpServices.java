/*
 * Writes a readable snapshot of ensemble data to the log for debugging. dump runs two passes over
 * the ensembles that the data layer service lists; a null ensemble ID selects all of them.
 * dumpLRTM calls dumpSystemPoolInfo for each selected ensemble, which reads it through its own
 * EntityManager and lists its members, virtual system collections and virtual servers. dumpMeps
 * calls processMember for each member to add the Director managed elements, resource instances and
 * host topology. Each dump gathers its text in a local string and writes it as one INFO record,
 * while failures are logged as warnings or added to that text.
 */
package com.ibm.ensemble.local.base.common;

import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.EnsembleImpl;
import com.ibm.ensemble.local.virt.EnsembleVirtualSystemController;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

/** The Dump Services class writes the state of the LRTM data (system pools, members,
 *  virtual system collections, virtual servers and related Director objects) to the log
 *  for debugging purposes.
 */
public class DumpServices {

    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Every record goes to this package-level logger: FINER for entry and exit traces, FINEST for
     * skipped ensembles and some exceptions, INFO for the dump text, and WARNING for failures.
     */
    private static final Logger LOGGER	= Logger.getLogger("com.ibm.ensemble.local.base");
    /**
     * Used as the source class in entering and exiting calls, and as the prefix of each message.
     */
    private static final String CLASS		= DumpServices.class.getName();
    
	
	/**
	 * Runs the LRTM pass before the MEP pass with the same ID, so their sections appear in that
	 * order in the log. Both passes catch their own exceptions, so the catch below only guards
	 * anything that still escapes them. The description appears only in the begin and end records.
	 */
	public static void dump(String description, String ensembleId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dump()", new Object[] { " systemPoolId:       " + ensembleId });
        }
	    
        try {
            dumpLRTM(description, ensembleId);
            dumpMeps(description, ensembleId);

        }
        catch (Exception e) {
            // Exceptions are ignored.
        }
	    
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "dump()");
       }
         
	}

	
	/**
	 * dumpLRTM() 
	 * 
	 *     This method dumps out the state of the LRTM for debugging purposes.  
	 *  This process is not performance tuned.
	 *  
	 * @param description
	 * @param inputEnsembleId ensemble to dump, or null to dump all ensembles
	 */
    public static void dumpLRTM(String description, String inputEnsembleId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dumpLRTM()");
        }
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").append("dumpLRTM()").append("\n")
                    .append(" Begin LRTM data dump processing for: ").append(description).toString()); 
        }

        // dumpAll is true exactly when no ensemble ID was given.
        boolean dumpAll = true;
        if (inputEnsembleId != null) {
            dumpAll = false;
        } 
        
        try {
            EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
            
            if (edl != null) {
                Iterator<String> ensembleIds = edl.listEnsembles();
                
                while (ensembleIds.hasNext()) {

                    // Get the system pool object associated to the ID.
                    Ensemble ensemble = edl.getEnsemble(ensembleIds.next());
                    // The getEnsemble lookup and getId call sit outside the per-ensemble try, so
                    // an exception here, such as a null ensemble for a listed ID, reaches the
                    // outer catch and ends the loop for all remaining ensembles.
                    String ensembleId = ensemble.getId();
                    
                    // Test to see if this system pool ID should be dumped.
                    if (!dumpAll && 
                            (dumpAll || !inputEnsembleId.equals(ensembleId))) {
                        // Reached only when an ID was given and this ensemble does not match it,
                        // because dumpAll is already false inside the parentheses. For example,
                        // with input "A" and listed IDs "A" and "B", only A is dumped and B is
                        // traced here at FINEST.
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".")
                                    .append("dumpLRTM()").append( "\n" )
                                    .append( " Ensemble Not dumped. " ).append("\n")
                                    .append( " Current ensemble ID: " ).append( ensembleId ).append( "\n" )
                                    .append( " Desired ensemble ID: " ).append( inputEnsembleId ).append( "\n" )
                                    .append( " systemPool:         " + ensemble ).toString());
                        }
                        continue;
                    }

                    // A failure while dumping one ensemble is logged as a warning, and the loop
                    // goes on to the next ID.
                    try {

                        dumpSystemPoolInfo(ensemble.getId());
                    }
                    catch (Exception e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append( "." ).append( "dumpLRTM()" ).append( "\n" )
                                .append( " systemPoolId:       " ).append( ensembleId ).append( "\n" )
                                .append( " exception:          " ).append( e )
                                .toString(),
                                e);
                        }
                    }

                }
            }
            else {
                // Without the data layer service nothing is dumped, but the begin and end INFO
                // records are still written.
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append( "." ).append( "dumpLRTM()" )
                            .append( " Ensemble data layer service is unavailable. " ).toString());
                }
            }
        }
        catch (Exception e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append( "." ).append( "dumpLRTM()" )
                    .append( " exception:          " ).append( e )
                    .toString(),
                    e);
            }
               
        }
        // The end record is written on every path, including after the outer catch.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").append("dumpLRTM()").append("\n")
                    .append(" End LRTM data dump processing for: ").append(description).toString()); 
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, "dumpLRTM()" );
       }
	 
	}
	
    
    /**
     * dumpSystemPoolInfo
     * 
     * This method dumps the data associated to a single System Pool. 
     * 
     * @param ensembleId
     * @throws DataModelException
     */
    public static void dumpSystemPoolInfo(String ensembleId) throws DataModelException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dumpSystemPoolInfo()", new Object[] {"\n systemPoolId:       " + ensembleId});
        }
        
        // Create a new entity manager for the lookup.
        EntityManager mgr = EntityBase.entityMgrFactory.createEntityManager();
        // The ID header goes in first, so even an output cut short by an exception still names the
        // pool it belongs to.
        String output = "\n\n systemPoolId:       " + ensembleId;
        
        // The EntityManager is created before this try, so a failure to create it propagates to
        // the caller, and dumpLRTM logs it. Once it exists, the finally closes it on every path,
        // including the early return below.
        try {
            
            // Try to retrieve system pool by the ID passed in.
            EnsembleImpl ensemble = mgr.find(EnsembleImpl.class, ensembleId);
            
            // If no system pool found, log it and return to caller.
            if (ensemble == null) {
                // find returns null when no row has this ID. The method then only logs a warning
                // and returns, with no INFO dump for the pool.
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".")
                            .append("dumpSystemPoolInfo()").append("\n")
                            .append( " No System Pool found. " ).toString());
                }
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.exiting( CLASS, "dumpSystemPoolInfo()" );
                }
                return;
            }
            
            output = output + "\n" + "\n" + " >>>>> Show dump view off the System Pool object. <<<<<" + "\n" + 
                            "-------------------------------------------------------";
            output = output + "\n" + ensemble.toString();
            
            // Get all members from the system pool.
            Iterator<Long> memberIds = ensemble.getMembers();
            
            // If member IDs are null then note it and do not iterate through IDs.
            if (memberIds == null) {
                // A null iterator gets this line. An empty iterator instead gets the members
                // header with no rows under it.
                output = output + "\n" + " No members found. ";
            }
            else {
   
                output = output + "\n" + "\n" + " >>>>> Show dump view of members off the Member object. <<<<<" + "\n" + 
                                "-------------------------------------------------------------";
                // Loop to get each member and dump out information of each member.
                while (memberIds.hasNext()) {
                    Long memberId = memberIds.next(); 
                    // Each member is loaded by ID through Member.get, separately from mgr. An ID
                    // that resolves to null still appears, with a not-found line.
                    Member member = Member.get(memberId);
                    
                    if (member != null) {
                        output = output + "\n" + member.toString();
                    }
                    else {
                        output = output + "\n" + " No member found. " + " memberId:           " + memberId;
                    }
                }
            }
            
            
            // Get all virtual system collections associated to this system pool.
            Collection<VirtualSystemCollection> vscs = ensemble.getVirtualSystemCollections();
            
            // The header is added before the check, so the collection section always appears. A
            // null collection and an empty one both give the same not-found line.
            output = output + "\n" + "\n" + " >>>>> Show  dump view of virtual system collections off the VirtualSystemCollection object. <<<<<" + "\n" + 
                            "--------------------------------------------------------------------------------------------------";
            // If virtual system collections not found, then return message.
            if ( vscs == null || vscs.isEmpty()) {
                output = output + "\n" + " No virtual system collection found. ";
            }
            else {

                // Loop through each virtual system collection object and display contents. 
                for (VirtualSystemCollection virtualSystemCollection : vscs) {
                    output = output + "\n" + "\n" + virtualSystemCollection.toString();
                    
                    // Get all the virtual servers associated to the virtual system collection.
                    Iterator<VirtualServer> iter = virtualSystemCollection.getVirtualServers();
                    
                    // If virtual servers found, display them.
                    if (iter != null) {
                        // Each server's text follows its collection's text. An empty iterator adds
                        // nothing under the collection, while a null one adds the not-found line
                        // below.
                        while (iter.hasNext()) {
                            VirtualServer vs = iter.next();
                            output = output + "\n" + vs.toString();
                        }
                    }
                    // If no virtual servers found, then return message.
                    else {
                        output = output + "\n" + " No virtual servers found. ";
                    }
                }
            }
        }
        catch (Exception e) {
            // The exception goes to the log only at FINEST. It is also appended to output, so the
            // INFO record below shows whatever was gathered before the failure, followed by the
            // exception.
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".")
                        .append("dumpSystemPoolInfo()").append("\n")
                        .append( " exception:          " ).append( e )
                        .toString(), e);
            }
            output = output + "\n" + " exception:          " + e + "\n";
        }
        finally {
            mgr.close();
        }
        
        // The text is concatenated whether or not INFO is enabled; this check only decides whether
        // it is written, as one record framed by banner lines.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".")
                .append("dumpSystemPoolInfo()").append("\n")
                .append( "-------------------" ).append("\n")
                .append( "| LRTM data dump. |" ).append("\n")
                .append( "-------------------" ).append(output).append("\n")
                .append( "--------------------------" ).append("\n")
                .append( "| End of LRTM data dump. |" ).append("\n")
                .append( "--------------------------" ).append("\n")
                .toString()); 
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, "dumpSystemPoolInfo()" );
       }

    }
    
    /**
     * Second pass: it needs both the data layer and the virtual system controller service. For
     * each selected ensemble it resolves every member ID through the data layer and appends
     * processMember's text. The text for all ensembles goes into a single INFO record.
     */
    public static void dumpMeps(String description, String inputEnsembleId) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "dumpMeps()");
        }
        
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").append("dump()").append("\n")
                    .append(" Begin LRTM MEP data dump processing for: ").append(description).toString()); 
        }

        boolean dumpAll = true;
        if (inputEnsembleId != null) {
            dumpAll = false;
        } 
        

        // This one header covers all the output. When no ID is given, string concatenation renders
        // the null as "null", and members from every ensemble follow under it.
        String output = "\n\n systemPoolId:       " + inputEnsembleId;

        try {
            EnsembleDataLayer edl = BaseOSGiServices.getEnsembleDataLayer();
            
            EnsembleVirtualSystemController evsc = AMOSGiServices.getEnsembleVirtualSystemController();
            
            // If either service is missing, a warning is logged and output keeps only its header,
            // which is still written at INFO below.
            if (edl != null && evsc != null) {
                Iterator<String> ensembleIds = edl.listEnsembles();
                
                // Loop through all the system pools found.
                while (ensembleIds.hasNext()) {

                    // Get the system pool object associated to the ID.
                    Ensemble ensemble = edl.getEnsemble(ensembleIds.next());
                    // As in dumpLRTM, this lookup is outside the per-ensemble try, so its failure
                    // ends the loop for all remaining ensembles through the outer catch.
                    String ensembleId = ensemble.getId();

                    // Test to see if this system pool ID should be dumped.
                    if (!dumpAll && 
                            (dumpAll || !inputEnsembleId.equals(ensembleId))) {
                        // Same filter as in dumpLRTM: only a given ID that differs from this
                        // ensemble's ID causes a skip.
                        if (LOGGER.isLoggable(Level.FINEST)) {
                            LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".").append("dumpMeps()").append("\n")
                                    .append(" Ensemble Not dumped. " ).append("\n")
                                    .append(" Current ensemble ID: " ).append( ensembleId ).append( "\n" )
                                    .append(" Desired ensemble ID: " ).append( inputEnsembleId ).toString());
                        }
                        continue;
                    }

                    // A failure anywhere in this ensemble's member loop is logged, and the
                    // ensemble's remaining members are skipped. This includes the managed-element
                    // lookup that processMember does outside its own try blocks. The text appended
                    // so far is kept.
                    try {

                        // Loop to get each member and dump out information of each member.
                        Iterator<Long> memberIterator = ensemble.getMembers();
                        // Unlike dumpSystemPoolInfo, there is no null check here. A null iterator
                        // raises a NullPointerException, which the catch below logs as a warning.
                        while (memberIterator.hasNext()) {
                            Long longMemberId = memberIterator.next();
                            Member member = edl.getMember(longMemberId);

                            if (member != null) {

                                String memberOutput = processMember(member, longMemberId, evsc); 
                                
                                // processMember always returns text, even when its own steps
                                // failed, so every resolved member adds something.
                                output = output + memberOutput;
                            }
                            else {
                                output = output + "\n" + " No member found. " + " memberId:           " + longMemberId;
                            }
                        }
                    }
                    catch (Exception e) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append("dumpMeps()")
                                .append(" exception:          ").append(e).toString(), e);
                        }
                    }

                }
            }
            else {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, new StringBuilder()
                            .append(CLASS).append(".").append("dumpMeps()")
                            .append(" Ensemble data layer or Ensemble virtual system controller service is unavailable. ")
                            .toString());
                }
            }
            
        }
        catch (Exception e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append("dumpMeps()")
                            .append(" exception:          ").append(e)
                            .toString(),
                        e);
            }
        }

        // Written even when no ensemble was processed, in which case the record holds only the
        // header.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".")
                    .append("dumpMeps()").append("\n")
                    .append( "-----------------------" ).append("\n")
                    .append( "| LRTM MEP data dump. |" ).append("\n")
                    .append( "-----------------------" ).append(output).append("\n")
                    .append( "------------------------------" ).append("\n")
                    .append( "| End of LRTM MEP data dump. |" ).append("\n")
                    .append( "------------------------------" ).append("\n")
                    .toString()); 
        }

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").append("dump()").append("\n")
                    .append(" End LRTM MEP data dump processing for: ").append(description).toString()); 
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, "dumpMeps()" );
       }
	   
	}

    
    /**
     * processMember
     * 
     * This method dumps information on a member and performs the following steps:
     * 
     *        1) Get the managed element of the member.
     *        2) Get the resource instance of the member.
     *        3) Get the virtual servers associated to the member.
     *        4) Create output for the member, including the Director topology of the host.
     * 
     * @param member
     * @param longMemberId
     * @param evsc
     * @return String
     * @throws LocalEnsembleException 
     */
    public static String processMember(Member member, Long longMemberId, EnsembleVirtualSystemController evsc) 
            throws LocalEnsembleException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "processMember()");
       }

        // Both paths below replace this initial value: the early return on a missing managed
        // element, and the header assignment in the try.
        String output = " ";
        
        // Get the managed element associated to the member.
        IManageableElement meHost = DirectorUtils.getME(longMemberId);

        // If no ME found return member ID in the message.
        if (meHost == null) {
            // DirectorUtils.getME for the host is called outside any try, so its exception
            // propagates to dumpMeps. A null result returns just this line and skips the topology
            // section.
            output =  "\n No managed element found.  OID:                " + longMemberId;
            
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting( CLASS, "processMember()" );
            }
            return output;
        }

        try {
            // Starts the member's section with the member ID and the host managed element.
            output = "\n" 
                    + "\n" + "Show Director objects related to Member. " + "\n"
                    + "-----------------------------------------" + "\n"
                    + "\n" + " memberId:           " + longMemberId + "\n"
                    + meHost.toString();
            
            ResourceInstance riHost = DirectorUtils.getResourceInstance(meHost);

            
            if (riHost != null) {
                output = output + "\n" + riHost.toString();
            }
            else {
                output = output + "\n" + " Resource instance was not found. ";
            }
            
            // Get the virtual server ids associated to the member.
            List<String> vsIds = member.getVirtualServerIds();

            // A null list adds the not-found line below, while an empty list adds nothing.
            if (vsIds != null) {

                for (String vsId : vsIds) {
                    // IDs are stored as strings. A non-numeric one makes Long.valueOf throw
                    // NumberFormatException, and the catch below then stops the remaining servers
                    // for this member. The topology section still runs because it has its own try.
                    Long longVSId = Long.valueOf(vsId);

                    VirtualServer virtualServer = evsc.getVirtualServer(longVSId);
                    if (virtualServer != null) {

                        Long vsOID = virtualServer.getOid();
                        // Only a positive OID is looked up. A null or zero-or-negative OID reports
                        // the server's own ID instead of the OID.
                        if (vsOID != null && vsOID > 0) {

                            IManageableElement meVS = DirectorUtils.getME(vsOID);
                            if (meVS != null) {
                                output = output + "\n" + "\n" + meVS.toString();
                                
                                ResourceInstance riVS = DirectorUtils.getResourceInstance(meVS);
                                if (riVS != null) {
                                    output = output + "\n" + "\n" + riVS.toString();
                                }
                                else {
                                    output = output + "\n" + "\n" + " No resource instance found.";
                                }
                            }
                            else {
                                // The OID lookup failed. It is both logged and added to the
                                // output, unlike a missing virtual server, which is only logged.
                                if (LOGGER.isLoggable(Level.WARNING)) {
                                    LOGGER.log(Level.WARNING, " No virtual server found associated to OID. \n" 
                                    + " OID:                " + vsOID);
                                }
                                output = output + "\n" + " No virtual server found associated to OID. " 
                                    + "\n" + " OID:                " + vsOID;
                            }
                        }
                        else {
                            if (LOGGER.isLoggable(Level.WARNING)) {
                                LOGGER.log(Level.WARNING, " No virtual server OID. \n"
                                        + " OID:                " + vsOID );
                            }
                            output = output + "\n" + " No virtual server OID. " + "\n"
                                            + " virtualServerID:    " + virtualServer.getId();
                        }
            
                    }
                    else {
                        // A server ID that the controller cannot resolve produces only this
                        // warning; nothing is added to the member's output.
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append( "." )
                                .append( "dumpMeps()" )
                                .append( " No virtual server found. " ).append("\n")
                                .append( " memberId:           " ).append( longMemberId ).append( "\n" )
                                .append( " virtualServerID:    " ).append( longVSId )
                                .toString());
                        }
                    }
                }
            }
            else {
                output = output + "\n" + " No virtual servers found. ";
            }
                    
        }
        catch (Exception e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append("processMember()")
                        .append(" exception:          ").append(e)
                        .toString(), e);
            }
            // The exception text is appended after whatever the member output already holds, so
            // the caller still gets the partial section.
            output = output + "\n" + " exception:          " + e + "\n";
        }

        // A separate try, so the host topology is reported even when the virtual server section
        // failed.
        try {
            // Get the virtual server children from the host.
            IManageableElement[] meChildrenList = DirectorUtils.getHostChildren(meHost);
 
            // Log the topology view from Director.
            if (meChildrenList != null) {
                // A non-null array lists the host as parent and each child element indented
                // beneath it. An empty array prints the parent line with no children.
                output = output + "\n" + "\n" + "Show Director Topology view of Host Managed Element " 
                    + "\n" + "----------------------------------------------------"
                    + "\n" + "Parent: " + meHost.toString();
                
                for (IManageableElement meVS : meChildrenList) {
                    output = output + "\n" + "    Child: " + meVS.toString() ;
                }
            }
            else {
                // A null child array prints the host with a line saying no virtual servers are
                // associated.
                output = output + "\n" + "\n" + "Show Director Topology view of Host Managed Element " 
                    + "\n" + "----------------------------------------------------"
                    + "\n" + meHost.toString() + "\n"
                    + " No virtual servers associated to this host. ";        
            }
        }
        catch (Exception e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append("processMember()")
                        .append(" exception:          ").append(e)
                        .toString(), e);
            }
            output = output + "\n" + " exception:          " + e + "\n";
        }    

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASS, "processMember()" );
       }
        
        return output;        
        
    }
}
