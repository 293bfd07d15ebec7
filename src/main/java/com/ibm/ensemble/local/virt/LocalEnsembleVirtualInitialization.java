package com.ibm.ensemble.local.virt;

import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

//  *****************************************************************
//
//  Initialization listener that will
//+  A) Validate "Base Initialization" has been completed.
//+  B) Start the test runner unless simulation mode is set.
//+
//  *****************************************************************
public class LocalEnsembleVirtualInitialization implements MessageListener
{
   //
   //  Copyright header
   //
   private static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of IBM\n" +
         "Program License Number: " + "L-LHIH-7RRKU8" + "\n" +
         "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
         "US Government Users Restricted Rights - Use, duplication or\n" +
         "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
         "\n";

   private static final Logger LOGGER =
      Logger.getLogger("com.ibm.ensemble.local.events");

   // Standard Java technique for obtaining the fully qualified class name.
   private static final String CLASS      = LocalEnsembleVirtualInitialization.class.getName();
   public  static final Class<LocalEnsembleVirtualInitialization> CLASS_JUNIT = LocalEnsembleVirtualInitialization.class;

   /**
    * This flag is static, so one setSimulationMode call affects every listener instance. onMessage
    * reads it on each message, so a change applies from the next message on.
    */
   private static boolean simulation = false;

   //
   //  onMessage()
   //
   //! The data in the message is not used; the message only triggers
   //! the initialization check and the test run.
   //!
   @Override
   public void onMessage (Message message)
   {
      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.entering(CLASS,"onMessage()",
                               new Object[]{"\n message:            ", message});

      // Every exception is logged here and none is rethrown, so a failure never propagates out of
      // onMessage.
      try
      {
         if (!BaseInitialization.isBaseInitializationComplete())
         {
            // Reached only while base initialization is still incomplete. If this call throws, the
            // test runner is skipped and the catch below logs an initialization failure. If it
            // returns normally, the runner still starts.
            BaseUtils.checkBaseInitializationDone(CLASS, 12);
         }

			//
			//  Start the tests, unless running in simulation mode.
			//
			if (simulation == false)
			{
				startTestRunner();
			}
      }
      catch (Exception e)
      {
         if (LOGGER.isLoggable(Level.SEVERE))
         {
            LOGGER.log(Level.SEVERE,
                       CLASS + "." + "onMessage()" +
                       " Local ensemble virtual service has not initialized properly. " + " exception:          " + e,
                       e);
         }
      }

      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.exiting(CLASS,"onMessage()");
   }

	//
	//  startTestRunner()
	//
	public void startTestRunner()
	{
      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.entering(CLASS,"startTestRunner()");

		//
		//  The test runner is optional; if it is not available, only an error is logged.
		//
		Class<?>       clazz;
		Constructor<?> constructor;

		try
		{
			//
			//  Load the test runner class from our classloader. If it isn't there,
			//+ a ClassNotFoundException is raised.
			//
			clazz        = CLASS_JUNIT.getClassLoader()
			                          .loadClass("com.ibm.ensemble.local.virt.test.osgi.Runner");

			// The runner needs a public no-argument constructor. Without one,
			// NoSuchMethodException falls through to the generic Exception catch.
			constructor  = clazz.getConstructor();
			// The new instance is not kept, so whatever the runner does must happen in, or be
			// started from, its constructor.
			constructor.newInstance();
		}
		catch (ClassNotFoundException cfne)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
						     CLASS + "." + "startTestRunner()" +
						     " Test Runner not found. Not running tests. ");

		}
		catch (NoClassDefFoundError ncdf)
		{
			// NoClassDefFoundError is an Error rather than an Exception, so it needs its own
			// catch. It occurs when the runner class is found but a class it depends on cannot be
			// loaded.
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
						     CLASS + "." + "startTestRunner()" +
						     " Test Runner class definition not found. Not running tests. ");

		}
		catch (InstantiationException ie)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
						     CLASS + "." + "startTestRunner()" +
						     " Problem instantiating Test Runner. ");

		}
		catch (IllegalAccessException iae)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
						     CLASS + "." + "startTestRunner()" +
						     " Could not invoke constructor on Test Runner. ");

		}
		catch (InvocationTargetException ite)
		{
			// This wraps whatever the runner constructor threw. Only a fixed text is logged, not
			// the wrapped cause.
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
						     CLASS + "." + "startTestRunner()" +
						     " Test Runner constructor threw up. ");
		}
		catch (Exception e)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
				LOGGER.log(Level.SEVERE,
							  CLASS + "." + "startTestRunner()" +
							  " Caught exception while loading Test Runner. " +
							  " exception:          " + e.getMessage(),
							  e);
		}

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS,"startTestRunner()");
	}

	//
	//  setSimulationMode()
	//
	public static void setSimulationMode (boolean value)
	{
      if (LOGGER.isLoggable(Level.INFO))
         LOGGER.log(Level.INFO,
                    CLASS + "." + "setSimulationMode"   + "\n" +
                    " value:              " + value);

		simulation = value;
	}

}
