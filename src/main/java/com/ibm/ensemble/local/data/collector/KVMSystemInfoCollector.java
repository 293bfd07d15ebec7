/*
 * Reads a host's processor speed by running a command on it through the south-bound service and
 * keeping the value parsed from its output. The constructor does all the work: it runs the
 * command, checks that the output mentions the speed key, and passes it to updateProperties.
 * updateProperties splits the text into lines and then at colons, and stores the value for the
 * speed key in the properties map. getProcessorSpeed only reads that map, so it reflects whatever
 * the constructor managed to store.
 */
package com.ibm.ensemble.local.data.collector;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.cmd.CommandResult;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.services.exception.ServiceNotAvailableException;
import com.ibm.ensemble.common.southbound.pubint.SouthBoundException;
import com.ibm.ensemble.datamodel.util.pubint.EntityType;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;

import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KVMSystemInfoCollector implements SystemInfoRetriever {
    private static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of IBM\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    private static final Class<KVMSystemInfoCollector> CLASS = KVMSystemInfoCollector.class;
    /**
     * Used as the source class in the entering/exiting log calls and as the prefix of the location
     * passed to BaseUtils.errorOccured.
     */
    private static final String  CLASSNAME  = KVMSystemInfoCollector.class.getName();
    
    // Logger
    protected static final Logger LOGGER = Logger.getLogger( CLASS.getPackage().getName() );
    
    public static final String PROCESSOR_SPEED_FAMILY_LINUX_CMD = "cat /proc/cpuinfo";
    /**
     * Matched against each line's key after trimming, so tab padding before the colon still
     * matches; the constructor also uses it as a substring test on the raw output.
     */
    private static final String PROCESSOR_SPEED = "cpu MHz";
    /**
     * Written only by updateProperties during construction and read only by getProcessorSpeed.
     */
    private HashMap<String,String> properties = new HashMap<String, String>();
    
    /**
     * Method to update properties
     * @param value
     * @throws UnsupportedOperationException
     */
    private void updateProperties( String value )
            throws UnsupportedOperationException
    {
        // The level check avoids building the argument array when FINER logging is off.
        if ( LOGGER.isLoggable(Level.FINER) )
            LOGGER.entering(CLASSNAME, "updateProperties()", new Object[] {
                              "\n value:              " + value});
        // Output with no newline or no colon cannot be parsed; the exception is caught by the
        // constructor's UnsupportedOperationException handler.
        if ( value.indexOf("\n") == -1 )
            throw new UnsupportedOperationException ( value );
        
        if ( value.indexOf(":") == -1 )
            throw new UnsupportedOperationException ( value );
                
        Scanner scanner = new Scanner(value).useDelimiter("\n");
        
        while(scanner.hasNext()){
            String line = scanner.next();
            Scanner lineScanner = new Scanner(line).useDelimiter(":");
            // Lines without a colon, such as blank lines between processor blocks, are skipped.
            if ( line.indexOf(":") != -1 ) {
                String prop = lineScanner.next().trim();
                // Example: "cpu MHz\t\t: 2400.000" splits into "cpu MHz\t\t" and " 2400.000",
                // which trim to "cpu MHz" and "2400.000", so the value "2400.000" is stored.
                if ( prop.equals(PROCESSOR_SPEED )) {
                    String val = lineScanner.next().trim();
                    // Each matching line overwrites the entry, so with several processors the last
                    // one's value is kept.
                    properties.put(prop, val);
                } else {
                    if ( lineScanner.hasNext() )
                        lineScanner.next();
                }
            }
        }
        if ( LOGGER.isLoggable(Level.FINER) )
            LOGGER.exiting( CLASSNAME, "updateProperties()" );
        return;
    }

	/**
	 * Runs the command for the entity given by systemPoolId and OID under jobContext, then parses
	 * the output; failures are passed to BaseUtils.errorOccured as LocalEnsembleException
	 * instances with a message key.
	 */
	public KVMSystemInfoCollector(String systemPoolId, String OID, IJobContext jobContext) throws LocalEnsembleException {
		if ( LOGGER.isLoggable(Level.FINER) )
            LOGGER.entering(CLASSNAME, "KVMSystemInfoCollector()", new Object[] {
                      "\n systemPoolId:       " + systemPoolId,
                      "\n OID:                " + OID,
                      "\n jobContext:         " + jobContext});
        CommandResult result;
        String stdOut = null;
        try {
            ISouthBoundService sbsi = ServicesFactory.getSouthBoundService();
            // The command is sent with EntityType.HS as the entity type.
            result = sbsi.execCommand( jobContext, systemPoolId, PROCESSOR_SPEED_FAMILY_LINUX_CMD, OID, EntityType.HS );
            stdOut = result.getStandardOutput();
            // Output that lacks the speed key is reported here instead of being parsed, so
            // updateProperties runs only when the key appears somewhere in the text.
            if ( stdOut == null || stdOut.indexOf(PROCESSOR_SPEED) == -1 ) {
                BaseUtils.errorOccured(CLASSNAME + "."
                        + "KVMSystemInfoCollector()",
                        Level.SEVERE, new LocalEnsembleException(
                                " Could not obtain information for the executed command. " + 
                                String.format("\nCommand Executed: %s\nResult: %s", 
                                              PROCESSOR_SPEED_FAMILY_LINUX_CMD, stdOut), 
                                "BASE_KSIC_UNSUPPORTED_OPERATION_TEXT"));
            } else
                updateProperties( stdOut );
        } catch (ServiceNotAvailableException e) {
            // If the failure happened before any output was read, stdOut is still null and the
            // message shows "null" as the result.
            BaseUtils.errorOccured(CLASSNAME + "."
                    + "KVMSystemInfoCollector()",
                    Level.SEVERE, new LocalEnsembleException(
                            " Service was not available." + 
                            "  exception:          " + e.toString()+
                            String.format("\nCommand Executed: %s\nResult: %s", 
                                          PROCESSOR_SPEED_FAMILY_LINUX_CMD, stdOut), 
                                          e, "BASE_PSIC_SERVICE_NOT_AVAILABLE_TEXT"));
            
        } catch (SouthBoundException e) {
            BaseUtils.errorOccured(CLASSNAME + "."
                    + "KVMSystemInfoCollector()",
                    Level.SEVERE, new LocalEnsembleException(
                            " Error encountered executing a command." + 
                            "  exception:          " + e.toString()+
                            String.format("\nCommand Executed: %s\nResult: %s", 
                                          PROCESSOR_SPEED_FAMILY_LINUX_CMD, stdOut), 
                                          e, "BASE_PSIC_SB_EXCEPTION_TEXT"));
        } catch (DataModelException e) {
            BaseUtils.errorOccured(CLASSNAME + "."
                    + "KVMSystemInfoCollector()",
                    Level.SEVERE, new LocalEnsembleException(
                            " Data model error occurred." + 
                            "  exception:          " + e.toString()+
                            String.format("\nCommand Executed: %s\nResult: %s", 
                                          PROCESSOR_SPEED_FAMILY_LINUX_CMD, stdOut), 
                                          e, "BASE_PSIC_DATA_MODEL_ERROR_TEXT"));
        } catch (UnsupportedOperationException e) {
            // Raised by updateProperties when the output has no newline or no colon.
            BaseUtils.errorOccured(CLASSNAME + "."
                    + "KVMSystemInfoCollector()",
                    Level.SEVERE, new LocalEnsembleException(
                            " The command executed is not supported." + 
                            "  exception:          " + e.toString()+
                            String.format("\nCommand Executed: %s\nResult: %s", 
                                          PROCESSOR_SPEED_FAMILY_LINUX_CMD, stdOut), 
                                          e, "BASE_PSIC_UNSUPPORTED_OPERATION_TEXT"));
        } finally {
            // Runs on every path, so the exit is logged whether parsing succeeded or an error was
            // reported.
            if ( LOGGER.isLoggable(Level.FINER) )
                LOGGER.exiting( CLASSNAME, "KVMSystemInfoCollector()" );
        }
	}

	@Override
	public String getProcessorSpeed() {
		// Returns null when the constructor stored nothing, for example after a reported error.
		return properties.get(PROCESSOR_SPEED);
	}

}
