package com.ibm.ensemble.local.data;

/**
* Interface to map the delivery Plan Id's to the Open Database Id's.
*/
public interface PlanIDtoOIDMappings {

	
    /** Copyright */
    public static final String COPYRIGHT =
        "\n\n(C) Copyright Example Corp. 2009, 2010.\n\n";

	/**
	* Returns the Open Database Id of the corresponding plan Id.
	* 
	* @return String Id of the corresponding Open Database Id.
	*/
	public String getVSOID(final String planId);

	/**
	* Adds the mapping entry for the plan Id to the open database Id.
	* 
	* @param planId
	*            Identifier used within the deploy plan.
	* 
	* @param openDatabaseId
	*            Identifier as returned from the open database manager.
	*/
	public void addVSOID(final String planId, final String openDatabaseId);

}
