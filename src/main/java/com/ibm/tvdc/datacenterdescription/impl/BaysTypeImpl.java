/*
 * Implements the bays container as an EMF data object whose single feature, id 0, is a containment
 * list of BayType entries. The list is created lazily on the first getBay call, so eIsSet checks
 * for null before checking emptiness, and the reflective calls go through getBay. eSet replaces
 * the contents by clearing the list and then adding all of the given Collection, while eUnset only
 * clears it.
 */
package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.BayType;
import com.ibm.tvdc.datacenterdescription.BaysType;
import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class BaysTypeImpl extends EDataObjectImpl implements BaysType {

	private static final long serialVersionUID = 1L;

	protected EList bay = null;

	protected BaysTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.BAYS_TYPE;
	}

	public List getBay() {
		if (bay == null) {
			// Created on first access, the list holds BayType entries contained by this object
			// under feature 0.
			bay = new EObjectContainmentEList(BayType.class, this, 0);
		}
		return bay;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			// Removes the departing bay from the list without firing another inverse call.
			return ((InternalEList) getBay()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getBay();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			getBay().clear();
			getBay().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			getBay().clear();
			return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return bay != null && !bay.isEmpty();
		}
		return super.eIsSet(featureID);
	}

}
