package com.ibm.tvdc.datacenterdescription.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Resource </b> associated with the package.
 * <!-- end-user-doc -->
 * @see com.ibm.tvdc.datacenterdescription.util.DatacenterdescriptionResourceFactoryImpl
 * @generated
 */
public class DatacenterdescriptionResourceImpl extends XMLResourceImpl {
	/**
	 * Creates an instance of the resource.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param uri the URI of the new resource.
	 * @generated
	 */
	public DatacenterdescriptionResourceImpl(URI uri) {
		super(uri);
	}

}
