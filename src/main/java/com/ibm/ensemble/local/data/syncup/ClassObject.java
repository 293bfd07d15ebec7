package com.ibm.ensemble.local.data.syncup;

import java.util.HashSet;
import java.util.Set;

/**
 * Describes one object type and the class named by objectPersistsnceJPAClassName. DataMapping
 * pairs a source and a target instance.
 */
public class ClassObject {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	private transient String objectTypeName = null;

	private transient String objectPersistsnceJPAClassName = null;
	
	//  property name is the primary key in the Set
	private transient Set<PropertyObject> properties = new HashSet<PropertyObject>();
	

	
	/**
	 * Neither name is checked, so either may be null, and the property set starts empty.
	 */
	public ClassObject(String objectTypeName, String objectPersistsnceJPAClassName) {

		this.objectTypeName = objectTypeName;
		this.objectPersistsnceJPAClassName = objectPersistsnceJPAClassName;
	}

	/**
	 * @return the objectTypeName
	 */
	public String getObjectTypeName() {
		return objectTypeName;
	}
	/**
	 * @param objectTypeName the objectTypeName to set
	 */
	public void setObjectTypeName(String objectTypeName) {
		this.objectTypeName = objectTypeName;
	}


	/**
	 * @return the objectPersistsnceJPAClassName
	 */
	public String getObjectPersistsnceJPAClassName() {
		return objectPersistsnceJPAClassName;
	}

	/**
	 * @param objectPersistsnceJPAClassName the objectPersistsnceJPAClassName to set
	 */
	public void setObjectPersistsnceJPAClassName(
			String objectPersistsnceJPAClassName) {
		this.objectPersistsnceJPAClassName = objectPersistsnceJPAClassName;
	}

	/** 
	 * @param property one property of this class
	 */
	public void addProperty(PropertyObject property){
		// HashSet keeps the first of two equal properties: a later equal one is dropped and the
		// false result is ignored. Equality comes from PropertyObject.equals and hashCode.
		properties.add(property);
	}

}//ClassObject
