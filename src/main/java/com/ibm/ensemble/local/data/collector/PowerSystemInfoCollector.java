/*
 * Collects hardware facts about a managed system by running shell commands through the south-bound
 * service and parsing their text output. The constructor runs one command on the given endpoint
 * and, when the output contains the clock speed line, passes it to updateProperties. That method
 * stores the speed in the per-instance properties map, which getProcessorSpeed reads. The static
 * helpers each build an lshwres command and pass it to runManagementCommand. That method resolves
 * the target's platform manager through getPlatformManagerMEP, adds the getMTMS identifier when
 * the manager has the HardwareManagementConsole resource type, and returns trimmed output, or null
 * after logging any failure.
 */
package com.ibm.ensemble.local.data.collector;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.services.exception.ServiceNotAvailableException;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.SouthBoundException;
import com.ibm.ensemble.datamodel.util.pubint.EntityType;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.data.vsi.SouthBoundServiceUtils;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Only the constructor writes the instance state, so the result of getProcessorSpeed is fixed once
 * construction returns.
 */
public class PowerSystemInfoCollector implements SystemInfoRetriever {
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplecorp\nProgram License " +
        "Number: L-LHIH-7RRKU8\n(C) Copyright Examplecorp 2009, 2010. All Rights Reserved.\n"+
        "US Government Users Restricted Rights - Use, duplication or\ndisclosure " +
        "restricted by GSA ADP Schedule Contract with Examplecorp.\n\n";    
    
    private static final Class<PowerSystemInfoCollector> CLASS = PowerSystemInfoCollector.class;
    private static final String CLASSNAME = PowerSystemInfoCollector.class.getName();    
    
    protected static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());

    public static final String LMB_MEM_VIO_CMD = "lshwres -r mem --level sys -F mem_region_size";
    public static final String PROCESSORS_NUMBER_VIO_CMD = "lshwres -r proc --level sys -F configurable_sys_proc_units";
    /**
     * The constructor runs this command and scans its output for a line whose label is
     * PROCESSOR_SPEED.
     */
    public static final String PROCESSOR_SPEED_FAMILY_VIO_CMD = "echo prtconf | ioscli oem_setup_env";
    /**
     * Compared with the trimmed text before the first colon of an output line, and also used as
     * the map key that getProcessorSpeed reads.
     */
    private static final String PROCESSOR_SPEED = "Processor Clock Speed";
    public static final Integer DEFAULT_TOTAL_MEMORY_SIZE = 32768;
    
    /**
     * Holds at most one entry, the processor speed keyed by PROCESSOR_SPEED. It stays empty when
     * the command fails or its output lacks the speed line.
     */
    private HashMap<String,String> properties = new HashMap<String,String>();

    
    /**
     * Splits the output into lines and each line at colons, and keeps only the value of the speed
     * line. For example, "Processor Clock Speed: 4204 MHz" gives the key "Processor Clock Speed"
     * and the stored value "4204". If several lines carry that label, the last one wins. The
     * UnsupportedOperationException thrown here is caught by the constructor and reported as an
     * unsupported command.
     */
    private void updateProperties( String out ) throws UnsupportedOperationException  {
    	if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(
            		CLASSNAME,
            		"updateProperties()",
                    new Object[] {"\n" + " value:              " + out});
        }
        
        String prop = null;
        String value = null;
        
        // Throw exception if the output doesn't contain any newline. 
        if( out.indexOf( "\n" ) == -1)
        	throw new UnsupportedOperationException();
        
        // Throw exception if the output doesn't contain any colon. 
        if( out.indexOf( ":" ) == -1)
        	throw new UnsupportedOperationException();
        
        // Lines are split on "\n" only, so a trailing "\r" stays in the token until trim() removes
        // it from the label or value.
        for( Scanner scanner1 = new Scanner(out).useDelimiter("\n"); scanner1.hasNext() ; ) {
        	String line = scanner1.next();
        	Scanner scanner2 = new Scanner(line).useDelimiter(":");
        	// Only lines containing a colon are parsed
        	if ( line.indexOf( ":" ) != -1 ) {
        		prop = scanner2.next();
        		prop=prop.trim();
        		if( prop.equals(PROCESSOR_SPEED)) {
        			value = scanner2.next();
        			value = value.trim();
        			// Cuts the value at its first space to drop the unit suffix. A value without a
        			// space, such as "4204", is stored unchanged.
        			if( value.indexOf( " ") != -1 )
        				value = value.substring(0, value.indexOf(" "));
        			properties.put( prop, value );
        		} else {
        			// For other labels, the value is read only when one follows the colon, and it
        			// is never stored.
        			if( scanner2.hasNext())
        				value = scanner2.next();
        		}
        	}
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME,"updateProperties()");
        }
    }
   
	/**
	 * Runs the speed command on endpoint oid within systemPoolId, using the caller's job context.
	 * Each exception caught below is reported through BaseUtils.errorOccured or a warning instead
	 * of reaching the caller, and the properties map is then left empty.
	 */
	public PowerSystemInfoCollector(String systemPoolId, String oid,
			IJobContext jobContext) throws LocalEnsembleException  {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(
            		CLASSNAME,
            		"PowerSystemInfoCollector()",
                    new Object[] {"\n" + " systemPoolId:       " + systemPoolId,
                        		  "\n" + " OID:                " + oid,
                        		  "\n" + " jobContext:         " + jobContext});
        }
        
        // Declared outside the try so that every catch block can include the command and any
        // output already received in its message. stdOut is still null if the failure happened
        // before output arrived.
        String stdOut = null;
        String stdErr = null;
        String cmd = null;
        
        try {
            cmd = PROCESSOR_SPEED_FAMILY_VIO_CMD; 
        
            // Execute the command     
            ISouthBoundService sbsi = ServicesFactory.getSouthBoundService();
            CommandResult result = sbsi.execCommand( jobContext, systemPoolId, cmd, oid, EntityType.HS );   
            stdOut = result.getStandardOutput();
            // Null output, or output without the speed label, counts as a failure. It is only
            // logged with the standard error text, and updateProperties is not called.
            if(( stdOut == null ) || ( stdOut.indexOf(PROCESSOR_SPEED) == -1)) {
            	stdErr = result.getStandardError();
                // Error occured                
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, 
                    		   new StringBuilder().
                    		   	append(CLASSNAME).append(".").append("PowerSystemInfoCollector()").append("\n").
                    		   	append(" Could not obtain information for the executed command. ").append("\n").
                                append(String.format("\nCommand Executed: %s\nResult: %s", 
                                		cmd, stdOut)).append("\n").
                                append(" Standard Error: ").append(stdErr).
                                toString( ));
                }  
            } else {
            	// Can throw UnsupportedOperationException when the output lacks a newline or
            	// colon; the last catch block handles it.
            	updateProperties( stdOut );
            }
        } catch( ServiceNotAvailableException e) {
            BaseUtils.errorOccured( new StringBuilder().append(CLASSNAME).append(".").append("PowerSystemInfoCollector()").toString(), 
            						Level.SEVERE,
            						new LocalEnsembleException(
            								" Service was not available." + "  exception:          " + e.toString() +
            								String.format("\nCommand Executed: %s\nResult: %s", 
                                			cmd, stdOut),
                                            e,
                                            "BASE_PSIC_SERVICE_NOT_AVAILABLE_TEXT"));
            
        } catch( SouthBoundException e) {        	
        	// The exception is classified by substring: an unavailable remote or secure session
        	// means the endpoint could not be reached. That case gets only a warning, while any
        	// other south-bound failure is reported as severe.
        	String strErr = e.toString();
        	if(( strErr.indexOf("Remote session is not available.") == -1 ) && 
        			(strErr.indexOf("Secure session is not available.") == -1)) {
	        	BaseUtils.errorOccured(new StringBuilder().append(CLASSNAME).append(".").
	        								append("PowerSystemInfoCollector()").toString(),
	                                   Level.SEVERE,
	                                   new LocalEnsembleException(
	                                		   " Error encountered executing a command." + "  exception:          " + e.toString() +
	                                           String.format("\nCommand Executed: %s\nResult: %s", 
	                                        	cmd, stdOut),
	                                           e,
	                                           "BASE_PSIC_SB_EXCEPTION_TEXT"));
        	} else {
        		// Warning - could not communicate to the endpoint
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, 
                    		   new StringBuilder().
                    		   	append(CLASSNAME).append(".").append("PowerSystemInfoCollector()").append("\n").
                    		   	append(" Could not communicate to the end point. ").append("\n").
                                append(String.format("\nCommand Executed: %s\nResult: %s", 
                                		cmd, stdOut)).
                                toString( ));
                }  
        	}
        } catch( DataModelException e) {
            BaseUtils.errorOccured(new StringBuilder().append(CLASSNAME).append(".").
            							append("PowerSystemInfoCollector()").toString(),
                                   Level.SEVERE,
                                   new LocalEnsembleException(
                                		   " Data model error occurred." + "  exception:          " + e.toString() +
                                           String.format("\nCommand Executed: %s\nResult: %s", 
                                        	cmd, stdOut),
                                           e,
                                           "BASE_PSIC_DATA_MODEL_ERROR_TEXT"));

        } catch( UnsupportedOperationException e) {
            // Covers updateProperties rejecting output without a newline or colon, as well as any
            // UnsupportedOperationException raised by the service call itself.
            BaseUtils.errorOccured(new StringBuilder().append(CLASSNAME).append(".").
            							append("PowerSystemInfoCollector()").toString(),
                                   Level.SEVERE,
                                   new LocalEnsembleException(
                                		   " The command executed is not supported." + "  exception:          " + e.toString() +
                                           String.format("\nCommand Executed: %s\nResult: %s", 
                                        	cmd, stdOut),
                                           e,
                                           "BASE_PSIC_UNSUPPORTED_OPERATION_TEXT"));
        } finally {
        	// The finally block logs the exit on every path, including paths where a catch block
        	// reported an error.
        	if (LOGGER.isLoggable(Level.FINER)) 
        		LOGGER.exiting(CLASSNAME, "PowerSystemInfoCollector()");
        }
    }
	
	/**
	 * Returns the trimmed, unit-stripped speed text, or null when construction did not parse a
	 * speed line.
	 */
	public String getProcessorSpeed() {
		return properties.get(PROCESSOR_SPEED);
	}

	/**
	 * Returns -1 when runManagementCommand yields null, which covers failure or empty output.
	 * Numeric output such as "32768" is parsed to 32768. Non-numeric output throws
	 * NumberFormatException to the caller, because parsing happens outside runManagementCommand's
	 * handlers.
	 */
	public static Integer getTotalMemory( Long oid ) {
        String cmd = "lshwres -r mem --level sys -F configurable_sys_mem";    
        String result = runManagementCommand( oid, cmd );
        if ( result != null )
            return Integer.parseInt(result);
        return -1;
	}
	
	public static Integer getAMSMemoryPoolSize( Long oid ) {
        String cmd = "lshwres -r mempool -F curr_pool_mem";		
		String result = runManagementCommand( oid, cmd );
		
		// Any output containing the substring "results" is treated as a message reporting no pool,
		// so it yields 0 instead of being parsed. Null output also yields 0.
		if ( ( result != null ) && ( result.indexOf("results") != -1 )) {
			if( LOGGER.isLoggable(Level.INFO)) 
				LOGGER.log(Level.FINER, 
						new StringBuilder().append(CLASSNAME).append(".").
						append("getAMSMemoryPoolsSize() ").append("\n").append(" " +
								"No results were found. ").toString());
			return 0;
		}else if(result != null )
			return Integer.parseInt(result);
		return 0;
	}

	/**
	 * Scans output lines of the form "lpar_id,mem_mode". With lparId 3, the line "3,shared"
	 * returns true, while "3,dedicated" or a different id moves on to the next line. The method
	 * returns false when no line matches or the command gave no output.
	 */
	public static boolean isAMSPartion(Long oid, Long lparId) {
        String cmd = "lshwres -r mem --level lpar -F lpar_id,mem_mode";		
		String result = runManagementCommand( oid, cmd );
		if ( result != null ) {
			String line;
			for (Scanner scanner1 = new Scanner(result).useDelimiter("\n"); scanner1.hasNext();) {
			  try {
				line = scanner1.next();
				Scanner scanner2 = new Scanner(line).useDelimiter(",");
				// A line without a comma makes the second next() call throw. The catch then ends
				// the whole scan with false, even if a later line would have matched.
				String id = scanner2.next().trim();
				String mode = scanner2.next().trim();
				// The id is compared as exact text against Long.toString, so padded output such as
				// "03" would not match lparId 3.
				if (id.equals(lparId.toString()) && mode.equals("shared"))
				  return true;
			  } catch (Exception e) {
				  LOGGER.log(Level.INFO,CLASSNAME + "." + "isAMSPartition()", " Exception encoutered filtering for shared.");
				  return false;
			  }
			}
		}
		return false;
	}

	/**
	 * Returns the trimmed standard output, or null when the service returns no result, the output
	 * is empty, or any Throwable is caught. Every caught failure is logged at SEVERE. A
	 * ClassCastException from the endpoint cast or a RuntimeException from getMTMS therefore also
	 * ends in null.
	 */
	private static String runManagementCommand( Long oid, String cmd ) {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASSNAME,"runManagementCommand()",
                    new Object[] {"\n" + " OID:                " + oid,
                        "\n" + " command:            " + cmd});
        }
        
        //
        // Find the platform manager of the target
        // and run the command through it
        //
        try {
        	IManageableEndpoint targetMEP = (IManageableEndpoint) DirectorUtils.getME(oid);
    		IManageableEndpoint platMgr = getPlatformManagerMEP( targetMEP );
    		String stdOut = null;
    		CommandResult result = null;
    		// The command runs in a job of its own, as every south-bound command does.
    		IJobContext jobContext = new JobContextImpl(new JobImpl("runManagementCommand"));
    		
    		// Append machineType-model*serialNumber to the cmd
    		String resourceType = platMgr.getResourceType();
    		// When the manager is an HMC, the command goes to the HMC's object id with "-m" plus
    		// the MTMS string naming the managed system, for example "... -F configurable_sys_mem
    		// -m 9117-MMA*SERIAL". Otherwise it goes straight to the target oid and no -m flag is
    		// added.
    		if( resourceType.equalsIgnoreCase( "HardwareManagementConsole" )) {
    			cmd = cmd + " -m "+ getMTMS( targetMEP );
    			// Command is send to the manged system via HMC
    			result = ServicesFactory.getSouthBoundService().
							execCommand( jobContext, new Long(0).toString(), cmd, new Long(platMgr.getObjectID()).toString(), EntityType.HS );	
    		} else {
    			// Command is send to the managed system via IVM
    			result = ServicesFactory.getSouthBoundService().
							execCommand( jobContext, new Long(0).toString(), cmd, oid.toString(), EntityType.HS );
    		}
    			
    		// Handle null result
    		if( result == null ) 
    			return null;
    		
    		stdOut = result.getStandardOutput();
    		stdOut = stdOut.trim();
    		// Empty output falls out of the try block, so the method ends by returning null after
    		// the exit log.
    		if (stdOut != null && !stdOut.equals("") ) 
    			return stdOut.trim();			
			
        } catch( LocalEnsembleException e ) {            
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, 
                		   new StringBuilder().
                		   	append(CLASSNAME).append(".").append("runManagementCommand()").append("\n").
                            append(" exception:          ").append(e).
                            toString(), e);
            }
        } catch( SouthBoundException e ) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, 
                		   new StringBuilder().
                		   	append(CLASSNAME).append(".").append("runManagementCommand()").append("\n").
                            append(" exception:          ").append(e).
                            toString(), e);
            }
        } catch( ServiceNotAvailableException e ) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, 
                		   new StringBuilder().
                		   	append(CLASSNAME).append(".").append("runManagementCommand()").append("\n").
                            append(" exception:          ").append(e).
                            toString(), e);
            }
        } catch( DataModelException e ) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, 
                		   new StringBuilder().
                		   	append(CLASSNAME).append(".").append("runManagementCommand()").append("\n").
                            append(" exception:          ").append(e).
                            toString(), e);
            }
        } catch( Throwable e ) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, 
                		   new StringBuilder().
                		   	append(CLASSNAME).append(".").append("runManagementCommand()").append("\n").
                            append(" exception:          ").append(e).
                            toString(), e);
            }
        }
        // The exit is logged only on the paths that return null here; a successful return skips
        // it.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting( CLASSNAME,"runManagementCommand()");
        }
        return null;
	}
	
    /**
     * Get the platform manager IManageableEndpoint for the given targetMEP.
     * 
     * @param targetMEP   - target of interest
     * @return            - the underlying platform manager of the targetMEP
     * @throws LocalEnsembleException
     * @throws SouthBoundException
     */
    public static IManageableEndpoint getPlatformManagerMEP( IManageableEndpoint targetMEP ) throws LocalEnsembleException, SouthBoundException {
    	// Resolves the platform manager in a fixed order. The target itself is returned if it is
    	// an HMC, or if its first provided service is named Integrated Virtualization Manager.
    	// Otherwise the target's host is checked for an HMC through a "controls" relationship.
    	// Failing that, the servers the host "hosts" are searched for one providing that service.
    	// If none is found, a LocalEnsembleException is thrown.
    	List<String> relTypes = new ArrayList<String>(1);
    	List<String> rscTypes = new ArrayList<String>(1);
    	String methodName = "getPlatformManagerMEP";
    	
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.entering(CLASSNAME,
    					    methodName,
    					    new Object[] {"\n" + " ME:                 " + targetMEP.toString()});
    	}
    	
    	// Check to see if endpoint is hmc - hmc is its own platform mgr
    	if( targetMEP.getResourceType().equalsIgnoreCase( "HardwareManagementConsole" ) ) {
            if (LOGGER.isLoggable(Level.INFO))
                LOGGER.log(Level.INFO, 
                		   new StringBuilder().
                		    append(CLASSNAME).append(".").append(methodName).append("() ").append("\n").
                		    append(" ME:                 ").append(targetMEP.toString()).append("\n").
                            append(" " + "This endpoint is HMC. ").
                            toString());
    		
            if (LOGGER.isLoggable(Level.FINER)) 
                LOGGER.exiting(CLASSNAME, methodName);             
    		return targetMEP;
    	}

    	/*
    	 * check to see if targetMEP is ivm
    	 * to do this check the service associated with it
    	 */
    	relTypes.clear();
    	relTypes.add("Provides");
    	rscTypes.clear();
    	rscTypes.add("Service");
    	// Only the first related service is checked. An IVM service appearing later in the list
    	// does not make the target its own manager.
    	List<IManageableComponent> serviceList = targetMEP.getRelatedComponents(relTypes, rscTypes);
    	
    	if (serviceList != null && serviceList.size() > 0) {
    		IManageableComponent imc = serviceList.get(0);
            Property name = imc.getProperty(
                    "ServiceName",
                    Locale.getDefault());  
            if ((name != null) && 
                    (name.getValue() != null) &&
                    (name.getValue().equalsIgnoreCase("Integrated Virtualization Manager")))
            {
	            if (LOGGER.isLoggable(Level.INFO))
	                LOGGER.log(Level.INFO, CLASSNAME + "." + methodName + "() ", "\n" + " This endpoint is IVM. \n ME:                 " + targetMEP);
	    		
	            if (LOGGER.isLoggable(Level.FINER)) 
	                LOGGER.exiting(CLASSNAME, methodName);             
	    		return targetMEP;
            } else if (LOGGER.isLoggable(Level.INFO))
            	LOGGER.log(Level.INFO, CLASSNAME + "." + methodName + "() ", "\n" + " Service list size: " + serviceList.size());
    	}
    	
    	// From here on, the lookup works on the host endpoint that SouthBoundServiceUtils derives
    	// from the target, not on the target itself.
    	IManageableEndpoint host = SouthBoundServiceUtils.getHostMEP(targetMEP);  
        if (LOGGER.isLoggable(Level.INFO))
        	LOGGER.log(Level.INFO, CLASSNAME + "." + methodName + "() ", "\n" + " Host mep OID: " + host.getObjectID());
        
        relTypes.clear();
        relTypes.add("controls");
        rscTypes.clear();
        rscTypes.add("HardwareManagementConsole");  
        // The HMC path is tried first, and the hosted-server search below runs only when the host
        // has no "controls" relationship to an HMC.
        List<IManageableComponent> hostRels = host.getRelatedComponents(relTypes, rscTypes);
        if( hostRels == null || hostRels.size() < 1) {
            relTypes.clear();
            relTypes.add("hosts");
            rscTypes.clear();
            rscTypes.add("Server");  
            hostRels = host.getRelatedComponents(relTypes, rscTypes);
            if (hostRels != null && hostRels.size() != 0) {   
                int i;
                // Servers are examined in list order, and the first one providing an IVM service
                // is returned. A null or non-endpoint entry aborts the search with an exception
                // rather than being skipped.
                for (i = 0; i < hostRels.size(); i++) {
                    if (hostRels.get(i) != null &&
                        hostRels.get(i) instanceof IManageableEndpoint) {
                        IManageableEndpoint server = (IManageableEndpoint)hostRels.get(i);
                        relTypes.clear();
                        relTypes.add("provides");
                        rscTypes.clear();
                        rscTypes.add("Service");  
                        List<IManageableComponent> services = server.getRelatedComponents(relTypes, rscTypes);
                        if (services != null) {
                        	int j;
                            // Every service of the server is checked here, unlike the
                            // single-service check on the target above.
                            for (j = 0; j < services.size(); j++) {
                                IManageableComponent service = services.get(j);
                                if ( service != null ) {
                                    Property name = service.getProperty(
                                        "ServiceName",
                                        Locale.getDefault());  
                                    if ((name != null) && 
                                        (name.getValue() != null) &&
                                        (name.getValue().equalsIgnoreCase("Integrated Virtualization Manager"))) {
                                        if (LOGGER.isLoggable(Level.INFO)) {
                                            LOGGER.log(Level.FINER, 
                                            		   new StringBuilder().
                                            		   	append(CLASSNAME).append(".").append(methodName).append("() ").append("\n").
                                            		   	append("Platform manager of this endpoint is IVM. ").append("\n").
                                                        append(" OID:                ").append(server.getObjectID()).
                                                        toString( ));
                                        }
                                        if (LOGGER.isLoggable(Level.FINER))
                                            LOGGER.exiting(CLASSNAME, methodName);                
                                        return server;
                                    }
                                }
                            }
                        }
                    } else {
                        if (LOGGER.isLoggable(Level.FINER))
                            LOGGER.exiting(CLASSNAME, methodName);   
                        throw new LocalEnsembleException(" Could not find hosts relationship for: " +
                        		SouthBoundServiceUtils.getMEPName(host));                        		
                    }
                }
                String[] subs = {SouthBoundServiceUtils.getMEPName(targetMEP)};
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.exiting(CLASSNAME, methodName);   
                }
                // Reached when every hosted server was a valid endpoint but none provided an IVM
                // service.
                throw new LocalEnsembleException(" Could not find HMC or IVM for: " + subs[0]);  
            } else {
                // Reached when the host has neither an HMC "controls" relationship nor any hosted
                // Server.
                throw new LocalEnsembleException(" Could not find hosts relationship for: " +
                		SouthBoundServiceUtils.getMEPName(host));  
            }                        
    	} else {
    		// Only the first HMC related to the host is used; any others are ignored.
    		if (hostRels.get(0) != null &&
    		    hostRels.get(0) instanceof IManageableEndpoint) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, 
                    		   new StringBuilder().
                    		   	append(CLASSNAME).append(".").append(methodName).append("() ").append("\n").
                    		   	append(" Platform manager of this endpoint is HMC. ").append("\n").
                                append(" OID:                ").append(((IManageableEndpoint)hostRels.get(0)).getObjectID()).
                                toString( ));
                    LOGGER.exiting(CLASSNAME, methodName);                
                }
    			return ((IManageableEndpoint)hostRels.get(0));
    		}
    		throw new LocalEnsembleException("Could not find controls relationship to HMC for host");
    	}    	       	
    }

    /**
     * Builds the mtms string consisting of: machineType (using 4 digits) - model
     * and serial number.
     * 
     * @param targetMEP - targetMEP
     * @return mtm serial
     */
    public static String getMTMS( IManageableEndpoint targetMEP ) {
        // Requires machine type plus model to total exactly seven characters and splits them after
        // the fourth. For example, type "9117" and model "MMA" give "9117-MMA*" followed by the
        // serial number. Any other length throws RuntimeException.
        StringBuffer buf = new StringBuffer();
        // A fixed en_US locale is used for the property lookups, so results do not depend on the
        // JVM default locale used elsewhere in this class.
        Locale US = new Locale("en","US","");
        String type = targetMEP.getProperty("MachineType",US).getValue();
        String model = targetMEP.getProperty("Model",US).getValue();
        String mtm = type + model;

        if( mtm.length() == 7 ) {
            buf.append( mtm.substring( 0,4 )+ "-" +  mtm.substring( 4 ) );
            buf.append( "*" + targetMEP.getProperty("SerialNumber",US).getValue());

            final String mtms = new String(buf);

            return mtms;
        } else {
            throw new RuntimeException( " Length of type model incorrect. " + "Type: " + type + " Model: " + model);
        }
    }    
}
