/*
 * Holds one containment list of VmType objects as feature 0 of an EMF data object. The list is
 * built lazily on the first getVm call, and the reflective methods eGet, eSet, eUnset and eIsSet
 * send feature 0 to that list, passing any other feature ID to the superclass.
 */
package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.VmType;
import com.ibm.tvdc.datacenterdescription.VmsType;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class VmsTypeImpl extends EDataObjectImpl implements VmsType {

	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getVm() <em>Vm</em>}' containment reference
	 * list. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVm()
	 */
	protected EList vm = null;

	protected VmsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VMS_TYPE;
	}

	public List getVm() {
		if (vm == null) {
			// Feature ID 0 ties list changes to this object's feature 0, so notifications and
			// container links refer to it.
			vm = new EObjectContainmentEList(VmType.class, this, 0);
		}
		return vm;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			// basicRemove drops the child without calling back into it, since the child is already
			// detaching itself.
			return ((InternalEList) getVm()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getVm();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			// Replaces the whole contents, so newValue must be a Collection or the cast fails.
			getVm().clear();
			getVm().addAll((Collection) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			getVm().clear();
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			// Reads the field rather than calling getVm, so checking never creates the list; both
			// a missing and an empty list count as unset.
			return vm != null && !vm.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //VmsTypeImpl
