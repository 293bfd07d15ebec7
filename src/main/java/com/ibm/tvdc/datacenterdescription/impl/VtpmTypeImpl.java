/*
 * Defines an EMF data object with no features of its own; it only names its metaclass, so all
 * reflective access goes to the superclass.
 */
package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.VtpmType;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class VtpmTypeImpl extends EDataObjectImpl implements VtpmType {
	private static final long serialVersionUID = 1L;

	protected VtpmTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VTPM_TYPE;
	}

} //VtpmTypeImpl
