/*
 * Converts a virtual server's extended virtualization properties into values for a small set of
 * named properties: CPU limit, CPU reservation, virtual CPU count, memory limit and memory
 * reservation. getValueFor picks a branch by the requested name and reads the metric through
 * MemberPropertyUtils.getExtendedProperty, under category "PROCESSOR" or "MEMORY" and keyed by an
 * alias array from METRIC_PROPERTIES_ENUM. It turns a Number or String result into a number, and
 * multiplies CPU limit and reservation by cpuStrength. The memory branches run only when
 * processAllProperties is true, and they first call isAMSPartition, which asks
 * PowerSystemInfoCollector using the member id and the VMID property. Exceptions are logged, and
 * the method returns whatever value had been set, usually null.
 */
package com.ibm.ensemble.local.data.syncup;

import com.ibm.director.vsm.common.capabilities.ParameterList;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.collector.PowerSystemInfoCollector;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VirtualServerPropertyUtils {

	/**
	 * CLASSNAME and METHODNAME are passed to every logp, entering and exiting call; the logger is
	 * named after the package, so the package's logging configuration controls it.
	 */
	private static final Class<VirtualServerPropertyUtils> CLASS = VirtualServerPropertyUtils.class;
    private static final String CLASSNAME = CLASS.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());
	
    public static final String OBJECT_TYPE_PROCESSOR = "Processor";
    public static final String OBJECT_TYPE_MEMORY = "Memory";
 
    //Special names for the VS properties
    public static final String CPU_LIMIT = "CPU_LIMIT";
	public static final String CPU_RESERVATION = "CPU_RESERVATION";
	public static final String MEMORY_LIMIT = "MEMORY_LIMIT";
	public static final String MEMORY_RESERVATION = "MEMORY_RESERVATION";
	/**
	 * getValueFor has no branch for TOTAL_MEMORY, so asking for it returns null.
	 */
	public static final String TOTAL_MEMORY = "TOTAL_MEMORY";
	/**
	 * These strings are the values callers pass as targetPropertyName; getValueFor compares them
	 * with equals, so case and spelling must match exactly.
	 */
	public static final String V_CPUS = "V_CPUS";

	//The special VS properties and their names
	public enum SPECIAL_VS_PROPERTY {
		/**
		 * Each constant wraps one of the property-name strings above, and getName returns that
		 * string unchanged.
		 */
		CPU_LIMIT_PROPERTY(CPU_LIMIT),
		CPU_RESERVATION_PROPERTY(CPU_RESERVATION),
		V_CPUS_PROPERTY(V_CPUS),
		MEMORY_LIMIT_PROPERTY(MEMORY_LIMIT),
		MEMORY_RESERVATION_PROPERTY(MEMORY_RESERVATION);
		
		private String name = null;
		
		private SPECIAL_VS_PROPERTY(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}
	}
	
	
	/**
	 * Within getValueFor only the alias array of an entry is read, and it is passed to
	 * getExtendedProperty as the lookup key together with a category string that getValueFor
	 * supplies itself.
	 */
	public enum METRIC_PROPERTIES_ENUM {
		//Maps the metric IDs to the LEM properties
		//The alias is the key used to look up the extended property value
		//The lemPropertyName is the special VS property name
		

		CPU_LIMIT_METRIC("vsm.metric.processor.allocation", new String[] {"Limit"}, Double.class.getName(), CPU_LIMIT),

		/**
		 * CPU_RESERVATION_METRIC and V_CPUS_METRIC share the processor metric ID and differ only
		 * in alias; V_CPUS_METRIC is also the fallback lookup when a reservation string will not
		 * parse.
		 */
		CPU_RESERVATION_METRIC("vsm.metric.processor.allocation", new String[] {"Reservation"}, Long.class.getName(), CPU_RESERVATION),

		V_CPUS_METRIC("vsm.metric.processor.allocation", new String[] {"VirtualQuantity"}, Long.class.getName(), V_CPUS),

		MEMORY_LIMIT_METRIC("vsm.metric.memory.allocation", new String[] {"VirtualLimit"}, Long.class.getName(), MEMORY_LIMIT),

		/**
		 * MEMORY_RESERVATION_METRIC uses the same alias "VirtualQuantity" as V_CPUS_METRIC; the
		 * two are told apart only by the "MEMORY" versus "PROCESSOR" category passed at lookup
		 * time.
		 */
		MEMORY_RESERVATION_METRIC("vsm.metric.memory.allocation", new String[] {"VirtualQuantity"}, Long.class.getName(), MEMORY_RESERVATION);

		
		private String MetricID;
		private String[] alias;
		private String dataType;
		private String lemPropertyName;
		
		private METRIC_PROPERTIES_ENUM(String MetricID, String[] alias, String dataType, String lemPropertyName){
	            this.MetricID = MetricID;
	            this.alias = alias;
	            this.dataType = dataType;
	            this.lemPropertyName = lemPropertyName;
	    }
		
		public String getMetricID() {
			return this.MetricID;
		}
		
		public String getDataType() {
			return this.dataType;
		}
		
		public String getLemPropertyName() {
			return this.lemPropertyName;
		}
		
		/**
		 * Returns the enum's own array rather than a copy, so writing into it would change the
		 * lookup key for every later call.
		 */
		public String[] getAlias() {
			return this.alias;
		}

	}
	
    /**
     * Determines the value for the given LEM VS property from the extended properties.
     * 
     * @param targetPropertyName
     * @return value, or null if the property is not known or could not be determined
     */
    public static Object getValueFor(IManageableElement sourceME, String targetPropertyName, Integer cpuStrength, ParameterList virtProps, Member member, VirtualServer virtualServer, boolean processAllProperties) {
        final String METHODNAME = "getValueFor"; //$NON-NLS-1$
        // The guard keeps the argument strings from being built unless FINER logging is enabled.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n ME:                 " + sourceME, //$NON-NLS-1$
                    "\n property:           " + targetPropertyName, //$NON-NLS-1$
                    "\n cpuStrength: " + cpuStrength  //$NON-NLS-1$
                    });
        }
        
        // value stays null unless a branch assigns it; if an exception escapes a branch, the outer
        // catch returns whatever had already been stored here.
        Object value = null;
        
        // A null targetPropertyName makes the first equals throw a NullPointerException, which the
        // outer catch turns into a null result.
        try {
            //Based on the targetPropertyName the metric value is looked up in the extended properties
        	
            //CPU Limit
        	if (targetPropertyName.equals(CPU_LIMIT)) {    
        		
        		Object metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "PROCESSOR", METRIC_PROPERTIES_ENUM.CPU_LIMIT_METRIC.getAlias());
           	
        		Double cpuLimitValue = null;
        		if ( (metricValue != null) && (metricValue instanceof Number)){
        			//Convert to uniform Double
        			cpuLimitValue = new Double(((Number)metricValue).doubleValue());
        		}
        		
        		// Number and String are exclusive, so at most one of these conversions runs.
        		// Parsing as Double accepts "2.5", and the fraction is kept until scaling.
        		if ( (metricValue != null) && (metricValue instanceof String)){
        			//Convert to uniform Double
        			try {
        			Double doubleValue = Double.parseDouble((String) metricValue);
        			cpuLimitValue = doubleValue;
        			
        			}catch (Exception e) {
        				// Only a NumberFormatException sets the default. An unparseable limit
        				// therefore becomes 0, is scaled to 0 and returns 0L, whereas a limit that
        				// is absent altogether returns null.
        				if (e instanceof NumberFormatException) {
        					
        					//an unparseable limit falls back to the default value 0
            					cpuLimitValue = Double.valueOf(0D);
    	        				LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property CPU_LIMIT Default Value set is "+ cpuLimitValue);
        				}
        			}
        		}
        		
        		
        	
        		if (cpuLimitValue != null) {
        			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME," For Target Property:    CPU_LIMIT" +" Extended Prop Value is: "+ cpuLimitValue);
        			// The limit is scaled while still a Double and truncated only afterwards:
        			// "2.5" with cpuStrength 100 gives 250. A null
        			// cpuStrength throws here, and the outer catch returns null.
        			cpuLimitValue = cpuLimitValue * cpuStrength.intValue();
        			// longValue truncates toward zero; for example, a limit of 1.25 with
        			// cpuStrength 30 gives 37.5, which becomes 37.
        			value = cpuLimitValue.longValue();
                  	LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME," For Target Property:  CPU_LIMIT" + " Calculated Value is "+ value);
        			}
        		else {
        			// Only the local variable is set to 0 here; value is never assigned, so the
        			// method returns null when no limit was found.
        			cpuLimitValue = 0D;
        			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property CPU_LIMIT Last resort value set "+ cpuLimitValue);
  	          }
            }
        
        	else if (targetPropertyName.equals(CPU_RESERVATION)) {        		
        		
        		// Same lookup as the limit branch, with the "Reservation" alias under category
        		// "PROCESSOR".
        		Object metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "PROCESSOR", METRIC_PROPERTIES_ENUM.CPU_RESERVATION_METRIC.getAlias());
           	
        		Double cpuReservationValue = null;
        		// As with the limit, the reservation is kept as a Double, so fractional processor
        		// units survive until scaling.
        		if ( (metricValue != null) && (metricValue instanceof Number)) {
        			//Convert to uniform Double
        			cpuReservationValue = new Double(((Number)metricValue).doubleValue());
        		}
        		if ( (metricValue != null) && (metricValue instanceof String)) {
        			//Convert to uniform Double
        			try {
        			Double doubleValue = Double.parseDouble((String) metricValue);
        			cpuReservationValue = doubleValue;
        			}catch (Exception e) {
        				// LOGGER.throwing records the parse failure at FINER before the V_CPUS
        				// fallback is tried.
        				LOGGER.throwing(CLASSNAME, METHODNAME, e);
        				if (e instanceof NumberFormatException) {
        					
        				// an unparseable reservation is taken to be the same as V_CPUS
    	        			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property CPU_RESERVATION trying to set value to same as V_CPUS assuming this is a dedictaed Mode CPU allocation");
    	        			// The fallback reuses metricValue and reads the "VirtualQuantity"
    	        			// alias, so a reservation such as "N/A" takes the virtual CPU count
    	        			// instead.
    	        			metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "PROCESSOR", METRIC_PROPERTIES_ENUM.V_CPUS_METRIC.getAlias());
    	           	
    	        			// Resetting to null means a missing or unparseable V_CPUS value leads
    	        			// to the no-value path below instead of keeping a stale number.
    	        			cpuReservationValue = null;
    	        			if ( (metricValue != null) && (metricValue instanceof Number)) {
    	        				//Convert to uniform Double
    	        				cpuReservationValue = new Double(((Number)metricValue).doubleValue());
    	        			}
    	        			if ( (metricValue != null) && (metricValue instanceof String)) {
    	        				//Convert to uniform Double
    	        				try {
    	        					Double doubleValue = Double.parseDouble((String) metricValue);
    	        					cpuReservationValue = doubleValue;
    	        				} catch (Exception ee) {
    	        					LOGGER.throwing(CLASSNAME, METHODNAME, ee);
    	        				}
    	        			}
    	    				
    	    				// The Double stored in value here is provisional: the common block
    	    				// below multiplies it by cpuStrength and replaces it with a Long. For
    	    				// example, a virtual quantity of 4 with strength 100 gives 400.
    	    				if (cpuReservationValue != null) {
	             				value = cpuReservationValue;
	    	    				LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property CPU_RESERVATION" + "Extended Prop Value" + cpuReservationValue);
    	    				}
	             				LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME ,"For Target Property CPU_RESERVATION" + " Value set is "
	    	        					+ cpuReservationValue + "Same as " + V_CPUS);
        				}
        			}
        		}
        		
        		
        	
        		if (cpuReservationValue != null) {
        			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME," For Target Property CPU_RESERVATION" + " Extended Prop Value is "+ cpuReservationValue);
                	// A null cpuStrength throws here. The outer catch then returns null, or the
                	// unscaled Double from the V_CPUS fallback if that path had already assigned
                	// value.
                	cpuReservationValue = cpuReservationValue * cpuStrength.intValue();
                	value = cpuReservationValue.longValue();
                  	LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME," For Target Property CPU_RESERVATION" + " Calculated Value is "+ value);
        			}
        		else {
        			// As with the limit, only the local becomes 0 and value stays null, so a
        			// missing reservation returns null.
        			cpuReservationValue = 0D;
        			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property CPU_RESERVATION" + "Last resort value set "+ cpuReservationValue);
        		}
            }

        	else if (targetPropertyName.equals(V_CPUS)) {        		
        		
        		Object metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "PROCESSOR", METRIC_PROPERTIES_ENUM.V_CPUS_METRIC.getAlias());
           	
        		Object vCpusValue = null;
        		if ( (metricValue != null) && (metricValue instanceof Number)) {
        			//Convert to uniform Integer
        			vCpusValue = new Integer(((Number)metricValue).intValue());
        		}
        		
        		if ( (metricValue != null) && (metricValue instanceof String)){
        			//Convert to uniform Integer
        			Double doubleValue = Double.parseDouble((String) metricValue);
        			vCpusValue = Integer.valueOf(doubleValue.intValue());
        		}
        		
        		// There is no fallback branch, so a missing virtual CPU count returns null.
        		if (vCpusValue != null) {
        			value = vCpusValue;
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property " + V_CPUS + "Extended Prop Value"+ vCpusValue);
        		} 
        	} 
        	else if (targetPropertyName.equals(MEMORY_LIMIT) && (processAllProperties==true)) {               	
        		Long memoryLimitValue = null;
                // The AMS check comes before any metric lookup, so an AMS partition returns 0
                // without reading extended properties.
                boolean isAMSActivated = isAMSPartition(sourceME, member, virtualServer);
                if ( isAMSActivated ) {
                    memoryLimitValue = Long.valueOf(0L);
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property MEMORY_LIMIT" + " Prop Value" + memoryLimitValue
                                + " due to AMS partion.");
                }
                else {
                	LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property MEMORY_LIMIT" + " Prop Value will be fetched via the extended property "
                        + "because it is not AMS partition.");
                    Object metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "MEMORY", METRIC_PROPERTIES_ENUM.MEMORY_LIMIT_METRIC.getAlias());
                    
                    if ( (metricValue != null) && (metricValue instanceof Number)){
                        // longValue truncates any fractional part the metric carries.
                        memoryLimitValue = new Long(((Number)metricValue).longValue());
                    }                               
                    if ( (metricValue != null) && (metricValue instanceof String)){
                    	// A non-numeric string throws NumberFormatException into the outer catch,
                    	// which returns null.
                    	Double doubleValue = Double.parseDouble((String) metricValue);
                        memoryLimitValue = doubleValue.longValue();
                    }
                }
                
    			if (memoryLimitValue != null) {
                    value = memoryLimitValue;
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property MEMORY_LIMIT" + "Extended Prop Value"+ memoryLimitValue);
                }
                else {
                	// As in the CPU branches, only the local is set to 0 and value stays null.
                	memoryLimitValue = 0L;
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property MEMORY_LIMIT" + "Last resort value set "+ memoryLimitValue);
                }
            } 
        	else if (targetPropertyName.equals(MEMORY_RESERVATION) && (processAllProperties==true)) {
        		Long memoryReservationValue = null;
                boolean isAMSActivated = isAMSPartition(sourceME, member, virtualServer);
                if ( isAMSActivated ) {
                	memoryReservationValue = Long.valueOf(0L);
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME,"For Target Property MEMORY_RESERVATION" + " Prop Value" + memoryReservationValue
                                + " due to AMS partion.");
                }
                else {
                    // Reads the "VirtualQuantity" alias under category "MEMORY", which keeps it
                    // apart from the processor quantity used for V_CPUS.
                    Object metricValue = MemberPropertyUtils.getExtendedProperty(virtProps, "MEMORY", METRIC_PROPERTIES_ENUM.MEMORY_RESERVATION_METRIC.getAlias());
  
                    if ( (metricValue != null) && (metricValue instanceof Number)){
                    	memoryReservationValue = new Long(((Number)metricValue).longValue());
                    }
                    if ( (metricValue != null) && (metricValue instanceof String)){
                    	Double doubleValue = Double.parseDouble((String) metricValue);
                    	memoryReservationValue = doubleValue.longValue();
                    }
                }
                
                if (memoryReservationValue != null) {
                    value = memoryReservationValue;
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property MEMORY_RESERVATION"
                                + "Extended Prop Value" + memoryReservationValue);
                }
                else {
                	memoryReservationValue = 0L;
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "For Target Property MEMORY_RESERVATION"
                                + "Last resort value set " + memoryReservationValue);
        		}
        		} else {
            //Property not known, just continue. 
        		value = null;
        	}
           
        	
        }catch (Exception e) {
            	// Every failure in the branches above ends here, so callers receive null or a
            	// partly computed value and never see the exception itself.
            	LOGGER.throwing(CLASSNAME, METHODNAME, e);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHODNAME, new Object[] {"\n value:              " + value}); //$NON-NLS-1$
        }
        return value;
    }
    
    /**
     * Returns true only when the ensemble type starts with the Power type name, the VMID property
     * exists and parses as a long, and PowerSystemInfoCollector reports an AMS partition for that
     * host and LPAR id. Any exception, for example a null member or ensemble, a non-String VMID or
     * a non-numeric VMID, yields false.
     */
    private static boolean isAMSPartition(IManageableElement sourceVS, Member member, VirtualServer virtualServers) {
        final String METHODNAME = "isAMSPartition()"; //$NON-NLS-1$
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHODNAME, new Object[] { "\n member:             " + member, //$NON-NLS-1$
                    "\n virtualServers:     " + virtualServers //$NON-NLS-1$
                    });
        }
        boolean isAMSPartition = false;
        String type = null;
    
    	
    	try {
        Ensemble ensemble = member.getEnsemble();
        type = ensemble.getType();
        // startsWith rather than equals lets any type string that begins with the Power name
        // qualify.
        if ( (type !=null) && (type.startsWith(Ensemble.EnsembleType.Power.toString())) ){
            String sourcePropertyName = "VMID";
            // The property is always read with an en_US locale, independent of the JVM default
            // locale.
            Locale US = new Locale("en","US","");
            Property sourcePropertyValue = sourceVS.getProperty(sourcePropertyName, US);
            if (sourcePropertyValue != null) {
                 Object valueObject = sourcePropertyValue.getValueObject();
                LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME ," Source property VMID value is " + valueObject);
                if ( valueObject != null ) {
                    // The cast assumes VMID holds a String; any other type throws
                    // ClassCastException, which the catch below turns into false.
                    String valueObjectString = (String) valueObject;
                    Long lparID = Long.parseLong(valueObjectString);
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME ," Source property VMID Long value is " + lparID);
                    // The member's id is used as the host key and the parsed VMID as the LPAR key
                    // for the collector lookup.
                    Long hostID = member.getId();
                    isAMSPartition = PowerSystemInfoCollector.isAMSPartion(hostID, lparID);
                }
                else {
                    LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME ," Source property VMID value Object is NULL for source VS Id: " + sourceVS.getObjectID());
                }
            }
            else {
                LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME ," Source property VMID does not exist for source VS Id: " + sourceVS.getObjectID());
            }
        }
        else {
            LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Not a power system pool for VS Id: " + sourceVS.getObjectID());
        }
    	} catch (Exception e ) {
    		// Any failure is reported as "not AMS", so the memory branches fall back to reading
    		// extended properties.
    		isAMSPartition = false;
    		LOGGER.throwing(CLASSNAME, METHODNAME, e);
    	}
   
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHODNAME, "isAMSPartition: " + isAMSPartition); //$NON-NLS-1$
        }
        return isAMSPartition;
    }
    
    
    /**
     * Any Number is truncated to a Long, so 3.9 becomes 3; null and non-Number inputs, Strings
     * included, return null.
     */
    public static Object doubleToLong(Object metricValue) {
        if ( (metricValue != null) && (metricValue instanceof Number)){    
			//Convert to uniform Long
			return new Long(((Number)metricValue).longValue());
		}
		return null;
	}
    
    /**
     * intValue narrows, so a long outside the int range keeps only its low 32 bits: 4294967297L
     * becomes 1. Null and non-Number inputs return null.
     */
    public static Object longToInt(Object metricValue) {
        if ( (metricValue != null) && (metricValue instanceof Number)){    
			//Convert to uniform Integer
			return new Integer(((Number)metricValue).intValue());
		}
		return null;
	}
    
	
}
