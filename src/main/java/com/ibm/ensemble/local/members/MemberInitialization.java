package com.ibm.ensemble.local.members;

import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * 
 *         Purpose: Performs the initialization tasks for the member service
 *         after all of the OSGi services have become available.
 *         <p>
 * 
 *         Notes: This class is executed as a message listener dispatched by
 *         the member activator.
 */

public class MemberInitialization implements MessageListener {

	private static final String COPYRIGHT =
		"\n\n" +
		"Licensed Materials - Property of Sample Vendor\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Sample Vendor Ltd. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n" +
		"\n";

	private static final Logger LOGGER = Logger.getLogger(
			"com.ibm.ensemble.local.events"
			);

	private static final String CLASS =
		MemberInitialization.class.getName();

	/**
	 * The runner is loaded through this activator's class loader.
	 */
	public final static Class<LocalEnsembleMemberActivator> CLASS_JUNIT = 
		LocalEnsembleMemberActivator.class;

	/**
	 * When true, onMessage skips the test runner. It is static, so it applies to every instance.
	 */
	private static boolean simulation = false;

	/**
	 * This routine is called to perform the post-init after all of the OSGi
	 * services required by the member service are available. It is called as
	 * a message listener.
	 * 
	 * @param message
	 *            the message
	 */
	@Override
	public void onMessage(final Message message) {

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(
				CLASS                           , // class
				"onMessage()"                   , // method
				new Object[] {                    // params
					"\n message:            ", message // object
				}
			);

		/* Make sure that our basic initialization routines have run prior to
		 * executing our own. */

		try {
			// Waits on base initialization only when it is not already complete.
			if (
				!BaseInitialization
					.isBaseInitializationComplete()
			)
				BaseUtils
					.checkBaseInitializationDone(
						CLASS               , // class
						12
					);

			// The runner starts only outside simulation mode, and only after the base
			// initialization check returned without throwing.
			if (!simulation)
				startTestRunner();
			
		} catch (Exception e) {

			// Failures are logged at SEVERE and not rethrown, so the caller sees a normal return.
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(
					Level.SEVERE                                                , // level
					CLASS + "." + "onMessage()"                       + "\n" +// method
					" Member service has not initialized properly. "  + "\n" +// message
					" exception:          " + e                                , // params
					e                                                            // exception
				);
		}

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(
				CLASS           , // classname
				"onMessage()"     // method
			);

		return;
	}
	
	/**
	 * startTestRunner
	 * Take care of loading and invoking the test runner.
	 */
	public void startTestRunner() {
	
	    if (LOGGER.isLoggable(Level.FINER))
		    	LOGGER.entering(
		    		CLASS            , // class   
		    		"startTestRunner()"          // method  
		    	);

	    try {
			// Loading by name means the runner class is needed only at run time. If it is missing,
			// only a SEVERE entry is logged.
			final Class<?> klass = 
				CLASS_JUNIT.getClassLoader().
					loadClass(
						"com.ibm.ensemble.local.members.test.osgi.Runner"
					);
	
			// Constructing the runner is the whole action; the instance is not kept.
			@SuppressWarnings("unused")
			final Object nothing = 
				klass.
    				getConstructor(
    					new Class [] {} 
    				).newInstance(
    					new Object[] {}
    				);
	
	    } catch (ClassNotFoundException cfne) {
	        LOGGER.log(
	        	Level.SEVERE                                                 , //
	        	CLASS + "." + "startTestRunner()"                       + "\n" + // method
	        	" Test Runner not found. Not running tests. "
		  );
	
	    } catch (NoClassDefFoundError ncdf) {
	        // NoClassDefFoundError is an Error, which the final catch of Exception would not
	        // reach, so it is caught on its own.
	        LOGGER.log(
	    		Level.SEVERE                                                 , //
	    		CLASS + "." + "startTestRunner()"                      + "\n" + // method
	            " Test Runner class definition not found. Not running tests. "
		  );
	
	    } catch (InstantiationException ie) {
	        LOGGER.log(
	    		Level.SEVERE                                                 , //
	    		CLASS + "." + "startTestRunner()"                      + "\n" + // method
	            " Problem instantiating Test Runner. "
		  );
	
	    } catch (IllegalAccessException iae) {
	        LOGGER.log(
	    		Level.SEVERE                                                 , //
	    		CLASS + "." + "startTestRunner()"                      + "\n" + // method
	            " Could not invoke constructor on Test Runner. "
		  );
	
	    } catch (InvocationTargetException ite) {
	        // Exceptions thrown inside the runner's constructor arrive wrapped in
	        // InvocationTargetException.
	        LOGGER.log(
	    		Level.SEVERE                                                 , //
	    		CLASS + "." + "startTestRunner()"                      + "\n" + // method
	            " Test Runner constructor threw up. "
		  );
	
	    } catch (Exception e) {
	        // Covers the rest, such as NoSuchMethodException when there is no public no-argument
	        // constructor, since getConstructor finds only public ones.
	        LOGGER.log(
	    		Level.SEVERE                                                 , //
	    		CLASS + "." + "startTestRunner()"                      + "\n" + // method
	            " Caught exception while loading Test Runner. "           + "\n" + //
	            " exception:          " + e.getMessage()                    , //
	            e
		  );
	    }       
		
	    if (LOGGER.isLoggable(Level.FINER))
	        	LOGGER.exiting(
	        		CLASS	          ,  // class
	        		"startTestRunner()" // method
	        	);
	}
	
	public static void setSimulationMode(boolean value) {
		
	    // Affects the next onMessage call of every instance, because the flag is static.
	    if (LOGGER.isLoggable(Level.INFO))
	    	LOGGER.log(
	        	Level.INFO                                                 , //
	        	CLASS + "." + "setSimulationMode"                     + "\n" + // method
	            " value:              " + value
		  );

		simulation = value;
	}
}
