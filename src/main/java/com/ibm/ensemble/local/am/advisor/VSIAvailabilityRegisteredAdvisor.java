/*
 * Serves as the availability-domain advisor: each advice request is passed to a static method of
 * AMAdviceProcessing, and the resulting set of advice elements is returned. Every advising method
 * follows the same sequence. At FINER it logs entry with the priority and any entity IDs, then
 * delegates. Any failure goes through errorOccured, which logs it and rethrows it as an
 * AdvisorException. The exit trace is logged only on success. Urgent VE evacuation, optimized
 * placement and compliance checking all use the same environment-wide getAdvice call. Removal
 * advice is answered locally with an empty set. Identity and domain come from fixed static
 * constants.
 */
package com.ibm.ensemble.local.am.advisor;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.local.am.handler.AvailabilityHandlerServiceImpl;
import com.ibm.vrps.ae.iface.AdviceElement;
import com.ibm.vrps.iface.AdvisorDomainType;
import com.ibm.vrps.iface.AdvisorID;
import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.RegisteredAdvisor;
import com.ibm.vrps.iface.VirtualEntityID;
import com.ibm.vrps.model.impl.standalone.SAAdvisorID;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instances hold no per-call state, so one advisor can serve repeated requests. The only instance
 * field is the handler supplied at construction.
 */
public class VSIAvailabilityRegisteredAdvisor implements RegisteredAdvisor {

 
	private static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Example Corp\n" +
		    "Program License Number: L-LHIH-7RRKU8\n" + 
			"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" + 
		    "US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
 
	
//****************************************************************
// INSTANCE VARIABLES
//****************************************************************
	private AvailabilityHandlerServiceImpl ahImpl = null;
	
	
//****************************************************************
// STATIC VARIABLES
//****************************************************************
	/**
	 * will hold the class name that is used in the logger for error messages 
	 */
	private static final String CLASS = VSIAvailabilityRegisteredAdvisor.class.getName();
	
	
	/**
	 * This is what we use to create our logging object
	 */
	private static final Logger LOGGER = Logger.getLogger( "com.ibm.ensemble.local.am" );
	
	
	/**
     * ADVISOR_ID is the fixed AdvisorID of the Availability Manager advisor.
     */
	public static final AdvisorID ADVISOR_ID = new SAAdvisorID("AVAILABILITY_HANDLER");
	
	
	/**
     * ADVISOR_DOMAIN_TYPE is the fixed AdvisorDomainType of the Availability Manager advisor.
     */
	public static final AdvisorDomainType ADVISOR_DOMAIN_TYPE = AdvisorDomainType.AVAILABILITY_DOMAIN;
	
//*************************************************************************************************
//*************************************************************************************************
	
	
	
//****************************************************************
// CONSTRUCTOR
//****************************************************************
	/**
	 * VSIAvailabilityRegisteredAdvisor constructor
	 * 
	 * @param ah - AvailabilityHandlerServiceImpl 
	 * 
	 */
	public VSIAvailabilityRegisteredAdvisor(AvailabilityHandlerServiceImpl ah)
	{
		// A null handler is rejected here, so every constructed advisor holds a non-null handler
		// reference.
		if(ah == null) {
			throw new IllegalArgumentException("AvailabilityHandlerServiceImpl is null.");
		}
		this.ahImpl = ah;
	}
	
	
	
	
	
	
//*****************************************************************************************************
//*****************************************************************************************************
// OVERRIDDEN METHODS
//*****************************************************************************************************
//*****************************************************************************************************
	
	
	

//****************************************************************
// getEvacPEPlacementAdvice Implementation
//****************************************************************
	/**
	 * getEvacPEPlacementAdvice - Call AM to get advice to evacuate the given
     *                physical entities.
	 */
	@Override
	public Set<AdviceElement> getEvacPEPlacementAdvice(
			IJobContext jobContext, 
			Environment env, 
			int priority, 
			Set<PhysicalEntityID> peList)
			throws AdvisorException, DataModelException
	{
			
		// The entry message, including the walk over every ID, is built only when FINER is
		// enabled. At normal log levels the loop and string building cost nothing.
		if (LOGGER.isLoggable( Level.FINER )) {
			
			// A null set is logged as the word NULL instead of being iterated, because a for-each
			// over null would throw NullPointerException before any advice is requested.
			if(peList == null) {
				LOGGER.entering(
						CLASS, 
						"getEvacPEPlacementAdvice()",
						new Object[]{new StringBuilder()
								.append("\n priority:           ").append(priority).append("\n")
								.append(" pe:                 ").append(" NULL ").toString()
						}
				);
				
			} else {
				
				// Each ID is followed by one space, so two IDs A and B produce the logged text "A
				// B ". An empty set logs an empty string after the label.
				StringBuffer sb = new StringBuffer();
				for(PhysicalEntityID peid : peList) {
					sb.append(peid.toString());
					sb.append(" ");
				}
			
				LOGGER.entering(
					CLASS, 
					"getEvacPEPlacementAdvice()",
					new Object[]{new StringBuilder()
							.append("\n priority:           ").append(priority).append("\n")
							.append(" pe:                 ").append(sb).toString()
					}
				);
				
			}
		}
		
		// On success this set is replaced by the delegate's result. On failure errorOccured
		// throws, so callers never receive this empty placeholder from this method.
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();
		
		try
		{		
			// The environment is passed last here, although it is the second parameter of this
			// method. Keep this argument order when changing either signature.
			adviceElementSet = AMAdviceProcessing.getEvacPEPlacementAdvice(jobContext, priority, peList, env);
		}
		catch (AdvisorException e)
		{
			// errorOccured always throws, so neither the exit trace nor the return below runs
			// after a failure.
			errorOccured(CLASS + "." + "getEvacPEPlacementAdvice()", Level.SEVERE, e);
		}
		catch(Exception e) {
			
			// Any exception that is not an AdvisorException, whether checked or runtime, is
			// wrapped in a new AdvisorException. The wrapper's message carries the original's
			// toString() and keeps the original as its cause, so callers of the delegation see a
			// single exception type.
			errorOccured(CLASS + "." + "getEvacPEPlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		// The exit trace is reached only when delegation returned normally. A failed request shows
		// an entry record with no matching exit.
		if (LOGGER.isLoggable( Level.FINER )) {
			LOGGER.exiting( CLASS, "getEvacPEPlacementAdvice()" );
		}	
		
		return(adviceElementSet);
	}
//*************************************************************************************************
//*************************************************************************************************
	
	


//****************************************************************
// getEvacVEPlacementAdvice Implementation
//****************************************************************
	/**
	 * getEvacVEPlacementAdvice - Call AM to get advice to migrate a group
     *                of virtual machines.
	 */
	@Override
	public Set<AdviceElement> getEvacVEPlacementAdvice(
			IJobContext jobContext, 
			Environment env, 
			int priority, 
			Set<VirtualEntityID> veList) 
		   throws AdvisorException, DataModelException
	{	
		// The same guarded tracing applies as for physical entities: nothing is built unless FINER
		// is enabled, and a null set is reported as NULL rather than iterated.
		if (LOGGER.isLoggable(Level.FINER)) {
			if(veList == null)	{
				LOGGER.entering(
						CLASS, 
						"getEvacVEPlacementAdvice()",
						new Object[]{new StringBuilder()
								.append("\n priority:           ").append(priority).append("\n")
								.append(" virtualEntityID:    ").append(" NULL ").toString()
						}
				);
				
			} else {
				// IDs are space-separated with a trailing space, for example "A B " for two
				// virtual entities.
				StringBuffer sb = new StringBuffer();
				for(VirtualEntityID peid : veList) {
					sb.append(peid.toString());
					sb.append(" ");
				}
			
				LOGGER.entering(
					CLASS, 
					"getEvacPEPlacementAdvice()",
					new Object[]{new StringBuilder()
							.append("\n priority:           ").append(priority).append("\n")
							.append(" virtualEntityID:    ").append(sb).toString()
					}
				);
			}
		}
		
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		try{
			
			// The full set of virtual entities goes to the VE-specific evacuation routine, with
			// the environment again as the last argument.
			adviceElementSet = AMAdviceProcessing.getEvacVEPlacementAdvice(jobContext, priority, veList, env);
			
		}catch (AdvisorException e){
			// AdvisorExceptions pass through unchanged, apart from being logged, before
			// errorOccured rethrows them.
			errorOccured(CLASS + "." + "getEvacPEPlacementAdvice()", Level.SEVERE, e);
		}catch(Exception e) {
			
			// Other exceptions are wrapped exactly as in the physical-entity evacuation. The
			// original stays available as the cause.
			errorOccured(CLASS + "." + "getEvacPEPlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getEvacPEPlacementAdvice()");
		}
		
		return adviceElementSet;
	}// getEvacVEPlacementAdvice method

//*************************************************************************************************
//*************************************************************************************************
	



	
//****************************************************************
// getUrgentEvacVEPlacementAdvice Implementation
//****************************************************************
	/**
	 * getUrgentEvacVEPlacementAdvice - Call AM to get advice for an urgent evacuation
     *                of a group of virtual machines. The given list is only logged; the
     *                advice comes from the general advice processing for the environment.
	 */
	@Override
	public Set<AdviceElement> getUrgentEvacVEPlacementAdvice(
			IJobContext jobContext, 
			Environment env, 
			int priority, 
			Set<VirtualEntityID> veList) 
		   throws AdvisorException, DataModelException
	{	
		// The set is logged for tracing only. Unlike the non-urgent evacuation, it is not passed
		// to the advice routine below.
		if (LOGGER.isLoggable(Level.FINER)) {
			if(veList == null)	{
				LOGGER.entering(
						CLASS, 
						"getUrgentEvacVEPlacementAdvice()",
						new Object[]{
								" priority:           " + priority
								+ " virtualEntityID:    " + " NULL " 
						}
				);
				
			} else {
				// Entries are space-separated. This entry record puts priority and IDs on one
				// line, with no line breaks.
				StringBuffer sb = new StringBuffer();
				for(VirtualEntityID veid : veList) {
					sb.append(veid.toString());
					sb.append(" ");
				}
			
				LOGGER.entering(
					CLASS, 
					"getEvacVEPlacementAdvice()",
					new Object[]{
							" priority:           " + priority 
							+ " virtualEntityID:    " +sb 
					}
				);
			}
		}
		
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		try{
			
			// This is the same getAdvice call used by optimized and compliance advice. For equal
			// context, priority and environment, those three requests take the same processing
			// path regardless of which virtual entities were named.
			adviceElementSet = AMAdviceProcessing.getAdvice(jobContext, priority, env);
			
		}catch (AdvisorException e){
			// The tag passed identifies the urgent method, so log lines from this path can be told
			// apart from those of the other getAdvice callers.
			errorOccured(CLASS + "." + "getUrgentEvacVEPlacementAdvice()", Level.SEVERE, e);
		}catch(Exception e) {
			
			errorOccured(CLASS + "." + "getUrgentEvacVEPlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getUrgentEvacVEPlacementAdvice()");
		}
		
		return adviceElementSet;
	}// getUrgentEvacVEPlacementAdvice method

//*************************************************************************************************
//*************************************************************************************************

	
	
//****************************************************************
// getOptimizedPlacementAdvice Implementation
//****************************************************************
	/**
	 * getOptimizedPlacementAdvice - Call AM to get an optimized set of PE with VE placements.
	 */
	@Override
	public Set<AdviceElement> getOptimizedPlacementAdvice(IJobContext jobContext, Environment env, int priority)
			throws AdvisorException, DataModelException 
	{	
		// There is no entity set here, so the priority alone is logged as the single entry
		// parameter.
		if (LOGGER.isLoggable(Level.FINER))	{
			LOGGER.entering(
					CLASS, 
					"getOptimizedPlacementAdvice()",
					" priority:           " + priority
			);	
		}
		
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		try{
			
			// The result is the environment-wide advice for this priority. No entity restriction
			// is applied by this class.
			adviceElementSet = AMAdviceProcessing.getAdvice(jobContext, priority, env);
			
		}catch (AdvisorException e){
			// The failure handling is identical to the other delegating methods: log, then rethrow
			// via errorOccured, so the exit trace is skipped.
			errorOccured(CLASS + "." + "getOptimizedPlacementAdvice()", Level.SEVERE, e);
		}catch(Exception e) {
			
			errorOccured(CLASS + "." + "getOptimizedPlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getOptimizedPlacementAdvice()");
		}
		
		return adviceElementSet;
	}// getOptimizedPlacementAdvice method

//*************************************************************************************************
//*************************************************************************************************

	
	
	
	
	
//****************************************************************
// getVEPlacementAdvice Implementation
//****************************************************************
	/**
	 * getVEPlacementAdvice - Call AM to get placement advice for a group
     *                of virtual machines.
	 */
	@Override
	public Set<AdviceElement> getVEPlacementAdvice(IJobContext jobContext, Environment env, int priority, Set<VirtualEntityID> ve) 
			throws AdvisorException, DataModelException
	{
		// Entry tracing is built only at FINER, and the set is walked only when it is non-null.
		if (LOGGER.isLoggable(Level.FINER)) 
		{	
			// A null set is logged as NULL. The null reference itself is still passed to
			// getPlacementAdvice below.
			if(ve == null)
			{
			    	LOGGER.entering(
					        CLASS, 
					        "getVEPlacementAdvice()", 
					        new Object[] {
							new StringBuilder()
							.append("\n priority:           ").append(priority).append("\n")
							.append(" virtualEntityID:    ").append(" NULL ").toString()
			    }
					);

			    
			}
			else 
			{
			    // Each virtual entity ID is appended followed by a space, matching the format of
			    // the other methods' traces.
			    StringBuffer sb = new StringBuffer();
			    for(VirtualEntityID veid : ve) 
			    {
				sb.append(veid.toString());
				sb.append(" ");
			    }
			
				LOGGER.entering(
					CLASS, 
					"getVEPlacementAdvice()",
					new Object[]{
							new StringBuilder()
							.append("\n priority:           ").append(priority).append("\n")
							.append(" virtualEntityID:    ").append(sb).toString()
						}
				);
			}
		}
		
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		try
		{		
		    // The VE set is forwarded as received, with no copy or null check in this class, and
		    // the environment is passed last.
		    adviceElementSet = AMAdviceProcessing.getPlacementAdvice( jobContext, priority, ve , env);
		}
		catch (AdvisorException e)
		{
			errorOccured(CLASS + "." + "getVEPlacementAdvice()", Level.SEVERE, e);
		}
		catch(Exception e) {
			
			// A non-AdvisorException is wrapped with its toString() in the message and kept as the
			// cause, so the declared DataModelException does not reach the caller from this call
			// in its original form.
			errorOccured(CLASS + "." + "getVEPlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getVEPlacementAdvice()");
		}
		
		return adviceElementSet;
	}// getVEPlacementAdvice method
//*************************************************************************************************
//*************************************************************************************************
	

	
//****************************************************************
// getCheckCompliancePlacementAdvice Implementation
//****************************************************************
	/**
	 * getCheckCompliancePlacementAdvice - call AM to get advice to bring the
     *                environment into compliance.
	 */
	@Override
	public Set<AdviceElement> getCheckCompliancePlacementAdvice(IJobContext jobContext, Environment env, int priority)
			throws AdvisorException
	{	
		// The priority is the only logged input. The leading line break matches the multi-line
		// entry format used elsewhere.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(
					CLASS, 
					"getCheckCompliancePlacementAdvice()",
					new Object[]{"\n priority:           " + priority}
			);	
			
		}
		
		// This placeholder is replaced by getAdvice's result on success. On failure the method
		// exits by exception instead of returning it.
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();

		try{
			
			// Compliance advice uses the same environment-wide getAdvice call as optimized and
			// urgent placement.
			adviceElementSet = AMAdviceProcessing.getAdvice(jobContext, priority, env);
			
		}catch (AdvisorException e){
			// The method declares only AdvisorException, and every failure here is converted into
			// one before leaving.
			errorOccured(CLASS + "." + "getCheckCompliancePlacementAdvice()", Level.SEVERE, e);
		}catch(Exception e) {
			
			errorOccured(CLASS + "." + "getCheckCompliancePlacementAdvice()", Level.SEVERE, new AdvisorException(
					new StringBuilder()
						.append(" Availability Management encountered an exception during advice processing.  ")
						.append("exception:          ").append(e.toString())
						.toString(),
						
						e
					)
			);			
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getCheckCompliancePlacementAdvice()");
		}
		
		return adviceElementSet;
	}// getCheckCompliancePlacementAdvice method
//*************************************************************************************************
//*************************************************************************************************
	
	
	


//****************************************************************
// getVERemovalAdvice Implementation
//****************************************************************
	/**
	 * getVERemovalAdvice - removal advice is not provided by AM; the given
     *                virtual machines are only logged and an empty set is returned.
	 */
	@Override
	public Set<AdviceElement> getVERemovalAdvice(IJobContext jobContext, Environment env, int priority, Set<VirtualEntityID> veList) 
			throws AdvisorException
	{	
		// The VE set is used only for tracing, with the same null handling and space-separated
		// format as the other methods.
		if (LOGGER.isLoggable(Level.FINER)) {
			if(veList == null) {
				LOGGER.entering(
						CLASS, 
						"getVEReemovalAdvice()",
						new Object[]{new StringBuilder()
								.append(" priority:           ").append(priority)
								.append(" virtualEntityID:    ").append(" NULL ").toString()
						}
				);
			} else {
				// For IDs A and B the logged text after the label is "A B ".
				StringBuffer sb = new StringBuffer();
				for(VirtualEntityID veid : veList) {
					sb.append(veid.toString());
					sb.append(" ");
				}
				
				LOGGER.entering(
						CLASS, 
						"getVEReemovalAdvice()",
						new Object[]{" priority:           " + priority
								+ " virtualEntityID:    " + sb
						});
			}
		}
		
		// No delegation happens on this path. Every call returns a new empty set, and nothing in
		// this method throws AdvisorException despite the declaration.
		Set<AdviceElement> adviceElementSet = new HashSet<AdviceElement>();
		
		// The exit trace always follows the entry trace here, because there is no failure path.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "getVEReemovalAdvice()");
		}
		
		return adviceElementSet;
	}// getVERemovalAdvice method
//*************************************************************************************************
//*************************************************************************************************
	

	@Override
	public AdvisorDomainType getAdvisorDomain() {
		// The domain constant is static, so every instance reports the same availability domain.
		return(ADVISOR_DOMAIN_TYPE);
	}

	/**
	 * The identifier comes from a shared static constant, so all instances report the same ID, and
	 * a caller comparing identifiers cannot tell two instances apart.
	 */
	@Override
	public AdvisorID getAdvisorID()
	{
		return(ADVISOR_ID);
	}
	
	
	
	
	
//*****************************************************************************************************
//*****************************************************************************************************
// STATIC METHODS
//*****************************************************************************************************
//*****************************************************************************************************

	/**
      * Logs the given exception for the calling method at the given level
      *                and then rethrows it.
      * 
      * @param classMethod method declaration to show where error came from
      * @param level the severity of the Log
      * @param exception the exception thrown
      * @throws AdvisorException always the given exception
      * 
	 */
	public static void errorOccured(
			String classMethod, 
			java.util.logging.Level level, 
			AdvisorException exception) 
			throws AdvisorException
	{
		// The level check controls only logging. The throw at the end runs even when nothing is
		// logged.
		if (LOGGER.isLoggable(level)) 
		{
			// The exception's toString() includes its class name and message, so the marker check
			// below matches text in either part.
			String value = exception.toString();
			
			// Exceptions mentioning TestingLRTM are logged at INFO without the stack trace
	        if(value.indexOf("TestingLRTM") != -1) {
	            // Matching exceptions are logged at INFO without the exception object, so no stack
	            // trace or message is written, only the method tag.
	            LOGGER.log(Level.INFO, "RETURN-ByException " + classMethod);
	        } else {
                // The message text is appended directly after the method tag with no separator.
                // The exception is attached so that its stack trace and cause chain are written
                // too.
                LOGGER.log(level, "RETURN-ByException " + classMethod + exception.getMessage(), exception);
	        }
		}
		
		// The same instance is rethrown, so callers receive the original AdvisorException, or the
		// wrapper built by the caller, with its cause intact.
		throw exception;
	}
}
