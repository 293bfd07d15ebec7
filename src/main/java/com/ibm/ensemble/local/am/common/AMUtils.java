package com.ibm.ensemble.local.am.common;

import com.ibm.avsm.planning.iface.IJob;

import java.util.logging.Level;
import java.util.logging.Logger;

/**************************************************************************
 * Common utility methods for Availability Management.
 **************************************************************************/
public class AMUtils 
{
	private static final String COPYRIGHT =
	      "\n\n"
	      + "Licensed Materials - Property of Example Corp"
	      + "\nProgram License Number: L-LHIH-7RRKU8"
	      + "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved."
	      + "\nUS Government Users Restricted Rights - Use, duplication or"
	      + "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."
	      + "\n\n";


		// create a Logger object for Ensemble
		private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");

	    // get the class name and set as, to use in logging calls
	    private static final String CLASS = AMUtils.class.getName();

	    /*************************************************************************************************************
	     * <h4>Convert a member state number to its state name</h4>
	     *  
	     * @param state input member state
	     * @return "in_service", "aborted", "stopped", or " " for any other state.
	     **********************************************************************************************************/	
	    public static String obtainMemberState(Integer state)
	    {
	    	
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	            String entry = "\n " + "state:              " + state;

	            LOGGER.entering(CLASS, "obtainMemberState()", new Object[]
	            { entry });
	        }

	    	// Any state other than 2, 5 or 6 yields a single space, not an empty string.
	    	String value = " ";
	    	
	    	// A null state throws NullPointerException here during unboxing.
	    	if (state.intValue() == 2) 
	    	{
	    		value = "in_service";
	    	}
	    	else if (state.intValue() == 6) {
	    		value = "aborted";
	    	} 
	    	else if (state.intValue() == 5) {
	    		value = "stopped";
	    	}
	    	
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	    		String result = " result:             " + value;
	    		LOGGER.exiting(CLASS, "obtainMemberState()", result);
	        }
	    	
	    	return value;
	    }
	    
	    /*************************************************************************************************************
	     * <h4>Convert an action string to the AvSM action id</h4>
	     *  
	     * @param actionString input action
		 * remoteRestart: "remoteRestart"; any other value is treated as evacuate
	     * @return String value of AvSM compliant action.
	     **********************************************************************************************************/	
	    public static String convertAction(String actionString)
	    {
	    	
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	            String entry = "\n actionId:           " + actionString;

	            LOGGER.entering(CLASS, "convertAction()", new Object[]
	            { entry });
	        }

	    	// Evacuate is the default for every input except the exact string "remoteRestart".
	    	String value = IJob.ACTIONIdProperty.EVACUATE.toString();

	    	// The match is exact and case-sensitive. A null actionString throws
	    	// NullPointerException.
	    	if (actionString.equals("remoteRestart")) 
	    	{

	    		value  = IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString();
	    	}
	    	
	    	if (LOGGER.isLoggable(Level.FINER))
	        {
	            String result = "\n actionId:           " + value;

	            LOGGER.exiting(CLASS, "convertAction()", result);
	            
	        }
	    	return value;
	    }   
}
