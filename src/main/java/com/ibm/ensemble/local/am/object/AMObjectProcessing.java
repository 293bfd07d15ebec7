/*
 * Turns member and VSC change notifications into ensemble compliance checks. Each static handler
 * finds the ensemble ID from the message's ENSEMBLE property, or else from the job in the
 * IJobContext. It then calls BaseUtils.checkCompliance with a processing name chosen by the kind
 * of change. A static simulation flag, set through setSimulationMode and shared by every handler,
 * replaces all such checks with an INFO log line. Each handler catches every Exception and only
 * logs it, so a failure never reaches the caller.
 */
package com.ibm.ensemble.local.am.object;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.messaging.JMSUtils;
import com.ibm.ensemble.local.members.EnsembleMemberController;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.ObjectMessage;

/*
 * Actual handling of the various messages take place here
 */

public class AMObjectProcessing 
{
    
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme Systems" +
        "\nProgram License Number: L-LHIH-7RRKU8" +
        "\n(C) Copyright Acme Systems 2009, 2010. All Rights Reserved." +
        "\nUS Government Users Restricted Rights - Use, duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems." +
        "\n\n";


    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
    private static final String CLASS = AMObjectProcessing.class.getName();

    /**
     * Read by all three handlers on every call; while true, no compliance check runs anywhere in
     * this class.
     */
    private static boolean simulation = false;

	/**
	 * 
	 * When a member (host) is added this is called. Runs the add-host compliance
	 * check for the member's ensemble.
	 * 
	 * @param objectMessage     JMS Object message that contains CRUD information about a 
	 *                          recently changed member
	 */
    public static void addMember( ObjectMessage objectMessage, IJobContext context ) {
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.entering(CLASS,"addMember()",
                new Object[]{ "\n objectMessage:      "+objectMessage } );
		}
		
		// Declared outside the try so the catch block can report it; it stays 0 when OBJECT_ID
		// cannot be parsed.
		long hostId = 0;
		try {
			String objectId = objectMessage.getStringProperty( "OBJECT_ID" );
			// A missing or non-numeric OBJECT_ID makes Long.valueOf throw NumberFormatException,
			// which ends in the catch below. For example, "42" gives hostId 42.
			Long longHostId = Long.valueOf(objectId);
			hostId = longHostId.longValue();
			
			EnsembleMemberController controller = AMOSGiServices.getEnsembleMemberController();
			// The controller is fetched only as a gate. A null controller or an ID of 0 ends the
			// call with no check and no log line.
			if ( controller != null && hostId != 0 ) {
				if ( !simulation ) {
					String ensembleId = objectMessage.getStringProperty( "ENSEMBLE" );
					if ( ensembleId == null ) {
						// Reached only when the message has no ENSEMBLE property. A null context
						// here throws NullPointerException, which the catch logs.
						ensembleId = (String) context.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
					}
					// Unlike removeMember, adding a host runs the check only when
					// BaseUtils.worthChecking accepts the ensemble ID; otherwise it writes one
					// INFO line.
					if ( BaseUtils.worthChecking( ensembleId ) ) {
						BaseUtils.checkCompliance( ensembleId, "AddHostProcessing", context );
					} else {
						if ( LOGGER.isLoggable(Level.INFO) ) {
							LOGGER.log(Level.INFO, CLASS+"."+"addMember()" + "\n" +
									" Not worth checking, no virtual servers exist. ");
						}
					}
				} else {
					if ( LOGGER.isLoggable(Level.INFO) ) {
						LOGGER.log(Level.INFO, CLASS+"."+"addMember()" + "\n" +
								" simulationMode ");
					}
				}
			}		
		} catch (Exception e) {
			// The exception is swallowed here, so handleEvent's job deletion never runs for
			// failures inside this method.
			if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS+"."+"addMember()"+"\n"
                	+" Could not complete add host for member: "+hostId + "\n" +
                    " exception:          "+e , e );
            }
		}		
   
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.exiting(CLASS,"addMember()");
		}
    }

	/**
	 * 
	 * Called when a host is removed. Runs the remove-host compliance check
	 * for the member's ensemble.
	 * 
	 * @param objectMessage     JMS Object message that contains CRUD information about a 
	 *                          recently changed member
	 */
	public static void removeMember( ObjectMessage objectMessage, IJobContext context ) {
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.entering(CLASS,"removeMember()");
		}
		long hostId = 0;
		try {
			String objectId = objectMessage.getStringProperty( "OBJECT_ID" );
			Long longHostId = Long.valueOf(objectId);
			hostId = longHostId.longValue();
			
			EnsembleMemberController controller = AMOSGiServices.getEnsembleMemberController();
			if ( controller != null && hostId != 0 ) {
				if ( !simulation ) {
					String ensembleId = objectMessage.getStringProperty( "ENSEMBLE" );
					if ( ensembleId == null ) {
						ensembleId = (String) context.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
					}
					// No worthChecking gate here, so the remove-host check runs for any ensemble
					// ID, including one that stays null after both lookups.
					BaseUtils.checkCompliance( ensembleId, "RemoveHostProcessing", context );
				} else {
					if ( LOGGER.isLoggable(Level.INFO) ) {
						LOGGER.log(Level.INFO, CLASS+"."+"removeMember()" + "\n" +
								" simulationMode ");
					}
				}
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS+"."+"removeMember()"+"\n" + 
                	" Could not complete host remove for member: "+hostId + "\n" +
                    " exception:          "+e , e  );
            }
		}
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.exiting(CLASS,"removeMember()");
		}
	}
	
	/**
	 * 
	 * Handles property changes: a member state change or a cluster availability
	 * policy change triggers the matching compliance check.
	 * 
	 * @param objectMessage     JMS Object message that contains CRUD information about a 
	 *                          recently changed member
	 */
	public static void propertyChanged( ObjectMessage objectMessage, IJobContext context ) {
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.entering(CLASS,"propertyChanged()");
		}
		try {	
			// Despite its name, this holds OBJECT_NAME_ID (the object type such as MEMBER or VSC),
			// not OBJECT_ID; no host ID or controller gate applies here.
			String stringObjectId = objectMessage.getStringProperty( "OBJECT_NAME_ID" );
			String ensembleId = objectMessage.getStringProperty( "ENSEMBLE" );
			if ( ensembleId == null ) {
				ensembleId = (String) context.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
			}
			String propertyId = objectMessage.getStringProperty( "PROPERTY_ID" );
			// PROPERTY_ID may name several changed properties; JMSUtils.getPropertiesString splits
			// it into the array walked below.
			String[] properties = JMSUtils.getPropertiesString( propertyId );
			// Each entry is matched on its own, so one message can trigger both checks. For
			// example, entries STATE and NAME on a MEMBER run MemberStateChangeProcessing once and
			// ignore NAME. In simulation mode one INFO line is logged per entry.
			for ( String property : properties ) {
				if ( !simulation ) {
					if ( property.equals( "STATE" ) && stringObjectId.equals( "MEMBER" )) {
						BaseUtils.checkCompliance( ensembleId, "MemberStateChangeProcessing", context );
					} else if ( property.equals( "AVAILABILITY_POLICY" )
								&& ( stringObjectId.equals( "VSC" )) ) {
						BaseUtils.checkCompliance( ensembleId, "AMPolicyChangeProcessing", context );						
					}
				} else {
					if ( LOGGER.isLoggable(Level.INFO) ) {
						LOGGER.log(Level.INFO, CLASS+"."+"propertyChanged()" + "\n" +
								" simulationMode ");
					}
				}
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, CLASS+"."+"propertyChanged()"+"\n"
                	+" Exception occured while handling a property change request. "
                	+" exception:          "+e , e );
            }
		}
		if ( LOGGER.isLoggable(Level.FINER) ) {
			LOGGER.exiting(CLASS,"propertyChanged()");
		}
	}
	
	/**
	 * Changes behavior for all later calls of the three handlers in this class, since the flag is
	 * static and not tied to any message.
	 */
	public static void setSimulationMode( boolean value ) {
		if ( LOGGER.isLoggable( Level.INFO ) ) {
			LOGGER.log(Level.INFO, CLASS+"."+"setSimulationMode" + "\n" +
					" value:              "+value );
		}
		simulation = value;
	}
}
