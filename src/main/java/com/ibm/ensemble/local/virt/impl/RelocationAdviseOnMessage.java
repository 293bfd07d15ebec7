/*
 * Handles a JMS object message carrying a job context and, for relocation request jobs, cancels
 * the evacuation through RelocationServicesCancelEvac. The job's member id (or, when absent, its
 * VS id) is parsed into a numeric source id and passed along with the job's plan result. A missing
 * context or job is logged as severe, and exceptions are caught and logged rather than thrown back
 * to the messaging layer.
 */
package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.data.PlanResult;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

//   **********************************************************************
//
//   Receives job contexts as messages and cancels the evacuation
//+  of relocation request jobs.
//+
//   **********************************************************************
public class RelocationAdviseOnMessage implements MessageListener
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

   private static final Logger LOGGER    = Logger.getLogger("com.ibm.ensemble.local.am");
   // Standard Java technique for obtaining the fully qualified class name.
   private static final String CLASS     = RelocationAdviseOnMessage.class.getName();

   /////////////////////////////////////////////////////////////////////////////////
   public void onMessage (Message message)
   {
      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.entering(CLASS,
                         "onMessage()",
                         new Object[] {"\n message:            " + message.toString()});

      try
      {
         // A message that is not an ObjectMessage fails here with a ClassCastException, which the
         // generic handler below logs.
         ObjectMessage objectMessage = (ObjectMessage) message;

         // When INFO is enabled this also casts to the concrete ObjectMessageImpl to print its
         // properties, so the message must be that implementation on this path.
         if (LOGGER.isLoggable(Level.INFO))
            LOGGER.log(Level.INFO,
                       CLASS + "." + "onMessage()"           + "\n" +
                       " objectMessage:      " + ((ObjectMessageImpl) objectMessage).propertiesToString());

         //
         // Deal with the payload
         //
         IJobContext jobContext = (IJobContext) objectMessage.getObject();
         IJob        job        = null;

         if (jobContext != null)
         {
            job = jobContext.getJob();

            if (job != null)
            {
               String functionId = (String) job.getProperty(IJob.Property.FUNCTION_ID);

               // Jobs with any other function id, or none, are ignored without logging.
               if ((functionId != null) &&
                   (functionId.equals("RELOCATION_REQUEST")) )
               {
                  String member_oid = (String) job.getProperty(IJob.Property.MEMBER_ID);

                  // The zero start value is always replaced by one of the two branches below, or
                  // the parse throws before it is used.
                  long sourceOID = 0L;

                  if (member_oid != null)
                  {
                     // Long.valueOf parses a decimal string, so "42" gives 42L; a non-numeric id
                     // throws NumberFormatException, which is caught and logged below.
                     Long longMemberId = Long.valueOf(member_oid);
                     sourceOID  = longMemberId;
                  }
                  else
                  {
                     // The VS id is used only when the member id is null; if it is also null,
                     // Long.valueOf(null) throws NumberFormatException and no cancel happens.
                     String vs_id = (String) job.getProperty(IJob.Property.VS_ID);

                     Long longVsId = Long.valueOf(vs_id);
                     sourceOID  = longVsId;
                  }


                  // The plan result is passed through unchecked; the cancel routine uses it to
                  // re-establish the job to delete.
                  PlanResult planResult = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);

                  RelocationServicesCancelEvac.cancelEvacuation(sourceOID, planResult);
               }

            }
            else
            {
               if (LOGGER.isLoggable(Level.SEVERE))
                  LOGGER.log(Level.SEVERE,
                             CLASS + "." + "onMessage()"           + "\n" +
                             " No job exists. ");
            }
         }
         else
         {
            if (LOGGER.isLoggable(Level.SEVERE))
               LOGGER.log(Level.SEVERE,
                          CLASS + "." + "onMessage()"           + "\n" +
                          " No job context provided. ");
         }
      }
      catch (LocalEnsembleException e)
      {
         // LocalEnsembleException raised by the cancel routine is handled here, before the generic
         // catch.
         if (LOGGER.isLoggable(Level.SEVERE))
            LOGGER.log(Level.SEVERE,
                       CLASS + "." + "onMessage()"           + "\n" +
                       " exception:          " + e,
                       e);
      }
      catch (Exception e)
      {
         if (LOGGER.isLoggable(Level.SEVERE))
            LOGGER.log(Level.SEVERE,
                       CLASS + "." + "onMessage()"           + "\n" +
                       " exception:          " + e,
                       e);
      }

      if (LOGGER.isLoggable(Level.FINER))
         LOGGER.exiting(CLASS, "onMessage()", " message:            " + message.toString());
   }

}
