package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.PlanResult;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Cancels the evacuation (and associated job) of
 * a virtual server.
 * <p/>
 * This routine exercises the "delete job" API of
 * the "JobService".
 */

public class RelocationServicesCancelEvac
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

   private static final Logger LOGGER    = Logger.getLogger("com.ibm.ensemble.local.virt");
   // Standard Java technique for obtaining the fully qualified class name.
   private static final String CLASS     = RelocationServicesCancelEvac.class.getName();

   /**
     * Cancels the evacuation of the specified virtual server.
     * <p/>
     * @param   sourceOID              the OID of the virtual server from which the request is made. Can be either the VS or member
     * @param   planResult             the PlanResult
     */
	public static void cancelEvacuation(long    				sourceOID,
                                                            PlanResult         planResult)
			                                                throws LocalEnsembleException
	{
      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.entering(CLASS,
                         "cancelEvacuation()",
                         new Object[] {"\n sourceOID:          " + sourceOID});

		// The trace step skips a null context, but the delete below calls getJob on it, so a
		// context must exist by then.
		IJobContext jobContext = RelocationServicesUtils.establishJob(planResult, null, false);

		if (jobContext != null && LOGGER.isLoggable(Level.FINEST))
		{
			BaseUtils.traceJobContext(jobContext,
			                          CLASS + "." + "cancelEvacuation()");
		}

		try
		{
			// If the first delete throws, it is attempted once more. An exception from that second
			// attempt leaves this method uncaught, so errorOccured runs only after a retry that
			// succeeds.
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);
		}
		catch (Exception e)
		{
			// Retry the delete once before reporting the error
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			// The reported cause is the exception from the first attempt, even though the retried
			// delete has completed.
			BaseUtils.errorOccured(LOGGER,
					  CLASS + "." + "cancelEvacuation()",
					  Level.SEVERE,
					  new LocalEnsembleException(" Encountered an exception while canceling plan. " +
						  						 " exception:          " + e,
						  						 "BASE_GENERIC_EXCEPTION_CP_TEXT",
						  						 e));
		}

  		if (LOGGER.isLoggable(Level.FINER))
  			LOGGER.exiting(CLASS,"cancelEvacuation()");
	}

}
