package com.ibm.tvdc.datacenterdescription.util;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;

import java.util.Map;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.xmi.util.XMLProcessor;

/**
 * <!-- begin-user-doc -->
 * This class contains helper methods to serialize and deserialize XML documents
 * <!-- end-user-doc -->
 * @generated
 */
public class DatacenterdescriptionXMLProcessor extends XMLProcessor {

	/**
	 * Public constructor to instantiate the helper.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public DatacenterdescriptionXMLProcessor() {
		super((EPackage.Registry.INSTANCE));
		DatacenterdescriptionPackage.eINSTANCE.eClass();
	}
	
	/**
	 * Register for "*" and "xml" file extensions the DatacenterdescriptionResourceFactoryImpl factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected Map getRegistrations() {
		if (registrations == null) {
			super.getRegistrations();
			registrations.put(XML_EXTENSION, new DatacenterdescriptionResourceFactoryImpl());
			registrations.put(STAR_EXTENSION, new DatacenterdescriptionResourceFactoryImpl());
		}
		return registrations;
	}

}
