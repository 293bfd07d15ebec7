package com.ibm.ensemble.local.data.recommendation.iface;

import java.util.Map;

/**
 * The context is ?anything? that might be extra.
 * Examples: security information, location advice (affinity/anti-affinity), compatibility, HA
 */
public interface GeneralContext {

	/**
	 * The type tells how to read the keys in getValues(). Hosts and location groups return a Set
	 * of contexts, so several types can apply at once.
	 */
	enum ContextType {SECURITY_LABEL, SECURITY_POLICY, LOCATION_ADVICE, HA, COMPATIBILITY};

	/**
	 * Return the type of information the context contains. 
	 * @return
	 */
	public ContextType getType();


	/**
	 * The context can contain the security label, location information (for co-location or anti-co-location), 
	 * HA advices, compatibility information or any extra that might help to decide.
	 * 
	 * 
	 * Examples:
	 * 
	 * Security information:
	 * It falls to the algorithm to figure out if two security labels are compatible 
	 * to be placed in the same cluster (uninteresting to the local autonomic manager).
	 * 
	 * Location information:
	 * Tells that a virtual server is to be co-located or anti-co-located
	 * together with another virtual server.
	 * 
	 * @return the information the context includes, as a map of values (strings)
	 */
	public Map<String, String> getValues();
}//GeneralContext
