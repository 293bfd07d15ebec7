/*
 * Immutable record of one placement action: a verb applied to a job at a cell, node and container,
 * optionally with a resource type and amount and a node and container to migrate to. Every data
 * field is final and set once by a constructor, and the short constructor fills the optional parts
 * with null and -1f. The getters return the stored values unchanged, and toString builds its text
 * once and then reuses it.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ws.xd.placement.bizgrid.JobActionExecutor;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

public class JobActionImpl implements JobActionExecutor.JobAction {
	private static final String fullClassName = JobActionImpl.class.getName() ;
	/**
	 * Simple class name used as the toString prefix, taken as the text after the last dot of the
	 * fully qualified name, e.g. "JobActionImpl".
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1) ;

	// immutable attributes
	private final String jobID;
	private final String cellName;
	private final String nodeName;
	private final String containerName;
	private final String migrateNodeName;
	private final String migrateContainerName;
	
	private final float resourceAmount ;
	private final JobForPlacement.ResourceType resourceType ;

	private final Verb verb;
	
	public JobActionImpl (Verb newVerb, String newJobID, String newCellName, String newNodeName, String newContainerName, JobForPlacement.ResourceType newResourceType, float newResourceAmount, String newMigrateNode,
			String newMigrateContainer) {
		this.verb = newVerb;
		this.jobID = newJobID;
		this.cellName = newCellName;
		this.nodeName = newNodeName;
		this.containerName = newContainerName;

		this.resourceType = newResourceType ;
		this.resourceAmount = newResourceAmount ;
		
		this.migrateNodeName = newMigrateNode;
		this.migrateContainerName = newMigrateContainer;
	}

	/**
	 * Create a JobAction without the extended resource allocation information
	 * @param newVerb
	 * @param newJobID
	 * @param newCellName
	 * @param newNodeName
	 * @param newContainerName
	 */
	public JobActionImpl (Verb newVerb, String newJobID, String newCellName, String newNodeName, String newContainerName ) {
		// Actions built this way return -1f from getResourceAmount() and null from
		// getResourceType(), getNameOfNodeToMigrateTo() and getNameOfContainerToMigrateTo().
		this( newVerb, newJobID, newCellName, newNodeName, newContainerName, null, -1f, null, null) ;
	}

	public String getJobID() {
		return jobID;
	}

	public String getCellName() {
		return cellName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getContainerName() {
		return containerName;
	}

	public String getNameOfNodeToMigrateTo() {
		return migrateNodeName;
	}

	public String getNameOfContainerToMigrateTo() {
		return migrateContainerName;
	}
	
	public float getResourceAmount() {
		return this.resourceAmount ;
	}

	public JobForPlacement.ResourceType getResourceType() {
		return this.resourceType ;
	}
	
	public Verb getVerb() {
		return verb;
	}
	
	/**
	 * Cached toString text; every field it reads is final, so the string built on the first call
	 * stays accurate for the object's lifetime.
	 */
	private String toStr = null ;
	public String toString() {
		if (toStr == null) {
			toStr = "{" + shortClassName + " " ;
			toStr += "verb=" + verb + ", " ;
			toStr += "job=" + jobID + ", " ;
			toStr += "cell=" + cellName + ", " ;
			toStr += "node=" + nodeName + ", " ;
			toStr += "cntrInstName=" + containerName + ", " ;
			toStr += "resType=" + resourceType + ", " ;
			toStr += "resAmount=" + resourceAmount + ", " ;
			toStr += "migrateNode=" + migrateNodeName ;
			toStr += "}" ;
		}
		
		return toStr ;
	}
}
