package com.ibm.ensemble.local.data.syncup;

import java.util.HashMap;
import java.util.Set;

/**
 * Mapping between two class objects from different storage persistence technologies
 */
public class DataMapping {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private transient ClassObject sourceClassObject;

	private transient ClassObject targetClassObject;

	/**
	 * Source property to target property. A second mapping for an equal source replaces the
	 * earlier target.
	 */
	private transient HashMap<PropertyObject, PropertyObject> propertyMapping = new HashMap<PropertyObject, PropertyObject>();

	public DataMapping(ClassObject sourceClassObject, ClassObject targetClassObject){
		this.sourceClassObject = sourceClassObject;
		this.targetClassObject = targetClassObject;
	}


	/**
	 * @return the sourceClassObject
	 */
	public ClassObject getSourceClassObject() {
		return sourceClassObject;
	}


	/**
	 * @param sourceClassObject the sourceClassObject to set
	 */
	public void setSourceClassObject(ClassObject sourceClassObject) {
		this.sourceClassObject = sourceClassObject;
	}


	/**
	 * @return the targetClassObject
	 */
	public ClassObject getTargetClassObject() {
		return targetClassObject;
	}


	/**
	 * @param targetClassObject the targetClassObject to set
	 */
	public void setTargetClassObject(ClassObject targetClassObject) {
		this.targetClassObject = targetClassObject;
	}

	/**
	 * @return the propertyMapping
	 */
	public HashMap<PropertyObject, PropertyObject> getPropertyMapping() {
		// The live map is returned, so edits by callers change this mapping.
		return propertyMapping;
	}

	/**
	 * @param sourceProperty the source property
	 * @param targetProperty the target property
	 */
	public void addPropertyMapping(PropertyObject sourceProperty, PropertyObject targetProperty) {
		propertyMapping.put(sourceProperty, targetProperty);
	}

	/**
	 * Matches through PropertyObject.equals and hashCode. A name-only object finds an entry only
	 * if equality depends on the name alone, and matching is not case-insensitive as in
	 * getSourceProperty. Gives null when nothing matches.
	 */
	public PropertyObject getTargetProperty(String sourcePropertyName){

		// build a "dummy" property object just to be able to look up the mapping by name
		PropertyObject prop = new PropertyObject(sourcePropertyName);

		return propertyMapping.get(prop);

	}//getTargetProperty()

	/**
	 * Linear scan over the keys, ignoring case. If two keys differ only in case, HashMap iteration
	 * order decides which one is returned. A null argument throws NullPointerException, and no
	 * match returns null.
	 */
	public PropertyObject getSourceProperty(String sourcePropertyName){

		Set<PropertyObject> sourcePropertySet = propertyMapping.keySet();
		PropertyObject prop = null;

		for(PropertyObject currProp:sourcePropertySet){
			String currPropName = currProp.getName();
			// equalsIgnoreCase(null) is false, so keys with a null name never match.
			if(sourcePropertyName.equalsIgnoreCase(currPropName)){
				// this is right property:
				prop = currProp;
				break;
			}
		}//for()

		return prop;

	}//getSourceProperty()


}//DataMapping
