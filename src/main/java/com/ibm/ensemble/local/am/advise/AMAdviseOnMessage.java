package com.ibm.ensemble.local.am.advise;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * The AMAdviseOnMessage class defines a Local Ensemble ADVISE REQUEST message listener object.
 */
public class AMAdviseOnMessage implements MessageListener {
	/**
	 * Local Constants
	 */
	private static final String COPYRIGHT = "\n" // line feed needed before
			+ "\n" + "Licensed Materials - Property of Example Corp\n" //line feed needed after
			+ "Program License Number: L-XXXX-XXXXXX\n" + "(C) Copyright Example Corp. All Rights Reserved.\n"
			+ "Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by contract with Example Corp.\n" //line feed needed after
			+ "\n"; //needed last line
	
	/**
	 * This is the logger we will use.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
	
	/**
	 * This is the class name as a String.
	 */
	private static final String CLASS = AMAdviseOnMessage.class.getName();
	
	/* ------------------------------------------------------------------------ */
	/* Methods */
	/* ------------------------------------------------------------------------ */
	
	/**
	 * Message listener called when messages to which we have subscribed arrive
	 * at this listener.
	 * @param message
	 *            The message received.
	 *            
	 */
	public void onMessage(Message message ) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "onMessage()",
                new Object[]{"\n message:            "+message.toString()});
		}
		// No exception leaves onMessage. Both catch blocks below only log, so the messaging
		// provider always sees a normal return from this listener.
		try {
			// A message that is not an ObjectMessage fails this cast. The catch of Exception below
			// logs it and nothing is processed.
			ObjectMessage objectMessage = (ObjectMessage)message;


			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, new StringBuilder()
					.append(CLASS).append(".").append("onMessage()").append("\n")
					.append(" " + "objectMessage:      ").append(((ObjectMessageImpl) objectMessage).propertiesToString()).toString());
			}

			/* Get the message body from the object message. */
			IJobContext jobContext = (IJobContext) objectMessage.getObject();

			if (jobContext != null) {
				IJob job = jobContext.getJob();
				if (job != null) {
					
					// Only a FUNCTION_ID equal to "ADVISE_REQUEST" is handled. A missing or
					// different value drops the message with no log entry.
					String functionId = (String)job.getProperty(IJob.Property.FUNCTION_ID);
					/*
					 * If its an ADVISE REQUEST, process it.
					 */
					if (functionId != null && functionId.equals("ADVISE_REQUEST")) {
						if (LOGGER.isLoggable(Level.INFO) && jobContext  != null) {
							BaseUtils.traceJobContext(jobContext,  new StringBuilder().append(CLASS).append(".").append("onMessage()").toString());
						}
				
						// A LocalEnsembleException or any other exception from advise handling
						// lands in the catches below and is only logged.
						AMAdviseProcessing.handleAdviseRequest(job);
					}

				} else {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, new StringBuilder()
						    .append(CLASS).append(".").append("onMessage()").append("\n")
						    .append(" No job exists. ").toString());
					}
					
				}
			} else {
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, new StringBuilder()
					    .append(CLASS).append(".").append("onMessage()").append("\n")
					    .append(" No job context provided. ").toString());
				}
			}
		} catch (LocalEnsembleException lee ) {
			/* log the exception, NOT THROWN */
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, new StringBuilder()
					.append(CLASS).append(".").append("onMessage()").append("\n")
					.append(" " + "exception:          ").append(lee).toString(), lee);
			}
		} catch (Exception e ) {
			/* log the exception, NOT THROWN */
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, new StringBuilder()
					  .append(CLASS).append(".").append("onMessage()").append("\n")
					  .append(" " + "exception:          ").append(e).toString(), e);
			}
		}
		// The exit trace runs on every path, including after a logged exception, because neither
		// catch rethrows.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "onMessage()",
			    "\n message:            "+message.toString());
		}
		return;
	}
}
