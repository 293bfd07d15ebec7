/*
 * Holds one placement violation as a record: a violation kind, the sets of virtual and physical
 * server OIDs involved, a reason text and a further type string. The public string constants
 * supply the values callers use for these kinds. The advice-element constants are taken from the
 * printed form of AdviceElementType values, so they match what that enum prints. Fields are set
 * once in the constructor and afterwards only read, through the getters and toString.
 */
package com.ibm.ensemble.local.data;

import com.ibm.vrps.iface.AdviceElementType;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

//This class represents a single violation: an Advice Element failure or 
//an unplaced/placed VE.
public class ViolationEntry {
	private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;
	private static final Logger LOGGER    = Logger.getLogger("com.ibm.ensemble.local.data");
	private static final String CLASS     = ViolationEntry.class.getName();

	/**
	 * The four kind names are literal strings equal to their own field names; for example,
	 * UNPLACED_VE_VIOLATION holds "UNPLACED_VE_VIOLATION".
	 */
	public static String ADVICE_ELEMENT_VIOLATION = "ADVICE_ELEMENT_VIOLATION";
	public static String UNPLACED_VE_VIOLATION = "UNPLACED_VE_VIOLATION";
	public static String PLACED_VE_VIOLATION = "PLACED_VE_VIOLATION";
	public static String HOST_CAPACITY_VIOLATION = "HOST_CAPACITY_VIOLATION";
	
	/**
	 * Each value is toString() of the AdviceElementType constant with the same name, captured once
	 * when this class is initialised, so comparisons against these strings match what that enum
	 * prints.
	 */
	public static String MIN_DEMAND_AE = AdviceElementType.MIN_DEMAND_AE.toString();
	public static String MAX_DEMAND_AE = AdviceElementType.MAX_DEMAND_AE.toString(); 
	public static String PE_CAPABILITY_AE = AdviceElementType.PE_CAPABILITY_AE.toString(); 
	public static String RESIDUAL_CAPACITY_AE = AdviceElementType.RESIDUAL_CAPACITY_AE.toString();
	public static String MAY_NOT_LOCATE_AE = AdviceElementType.MAY_NOT_LOCATE_AE.toString();
	public static String PREFER_TO_LOCATE_AE =AdviceElementType.PREFER_TO_LOCATE_AE.toString();
	public static String MAY_ONLY_LOCATE_AE = AdviceElementType.MAY_ONLY_LOCATE_AE.toString();
	public static String MUST_COLLOCATE_AE = AdviceElementType.MUST_COLLOCATE_AE.toString();
	public static String PREFER_TO_COLLOCATE_AE = AdviceElementType.PREFER_TO_COLLOCATE_AE.toString();
	public static String MAY_NOT_COLLOCATE_AE = AdviceElementType.MAY_NOT_COLLOCATE_AE.toString();
	public static String FROZEN_PE_AE = AdviceElementType.FROZEN_PE_AE.toString();
	public static String PE_PREFERENCE_AE = AdviceElementType.PE_PREFERENCE_AE.toString();
	public static String LOCKED_VE_AE = AdviceElementType.LOCKED_VE_AE.toString();
	public static String RESILIENT_VE_AE = AdviceElementType.RESILIENT_VE_AE.toString();
	public static String OTHER_AE = AdviceElementType.OTHER_AE.toString();

	private String violationType; 

	/**
	 * The OID sets are stored as the very references the caller passes, so later changes the
	 * caller makes to those sets show through the getters and toString.
	 */
	private Set<String> virtualServerOID;  
	private Set<String> physicalServerOID; 
	private String reason;
	private String type;

	public ViolationEntry(String violationType, Set<String> virtualServerOID, Set<String> physicalServerOID, String reason, String type) {
		// The entry record, with its string concatenation, is built only when FINER is enabled, so
		// it costs nothing at normal log levels.
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "ViolationEntry() ",
				new Object[]{ 
			"\n type:               " + violationType, 
			"\n OID:                " + virtualServerOID, 
			"\n OID:                " + physicalServerOID, 
			"\n reason:             " + reason + "\n" +
			" type:               " + type
		});

		this.violationType = violationType;
		this.virtualServerOID = virtualServerOID;  
		this.physicalServerOID = physicalServerOID; 
		this.reason = reason; 
		this.type = type;
		if(LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "ViolationEntry() ");
	}


	public String getViolationType(){
		// The guard tests FINER but the record is logged at FINEST, so the value is written only
		// when the logger allows FINEST.
		if(LOGGER.isLoggable(Level.FINER)) LOGGER.log(Level.FINEST, CLASS +".getViolationType() ", new Object[]{
			" type:               " + violationType
		});
		return violationType;
	}

	public String getType(){
		if(LOGGER.isLoggable(Level.FINER)) LOGGER.log(Level.FINEST, CLASS +".getType() ", new Object[]{
			" type:               " + type
		});
		return type;
	}

	public Set<String> getVirtualServerOID(){
		return virtualServerOID;
	}

	public Set<String> getPhysicalServerOID(){
		return physicalServerOID;
	} 

	public String getReason(){
		if(LOGGER.isLoggable(Level.FINER)) LOGGER.log(Level.FINEST, CLASS +".getReason() ", new Object[]{
			" reason:             " + reason
		});
		return reason;
	}

	@Override
	public String toString() {
		// A null field prints as "null", and getClass().getName() gives the runtime class, so a
		// subclass's dump carries its own name.
		StringBuffer sb = new StringBuffer();
		sb.append("\n>>>>>>>>>> start of " + this.getClass().getName());
		sb.append("\n violationType:     ");sb.append( violationType );
		sb.append("\n virtualServerOID:  ");sb.append( virtualServerOID );
		sb.append("\n physicalServerOID: ");sb.append( physicalServerOID );
		sb.append("\n reason:            ");sb.append( reason );
		sb.append("\n type:              ");sb.append( type );
		sb.append("\n<<<<<<<<<< end of " + this.getClass().getName());
		return sb.toString();
	} 
}
