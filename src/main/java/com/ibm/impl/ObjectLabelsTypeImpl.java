/*
 * Holds one multi-valued feature (ID 0): an owned list of resource-label objects. The list is
 * created on the first `getResourceLabel` call and owns its elements. The reflective `eGet`,
 * `eSet`, `eUnset`, `eIsSet` and `eInverseRemove` route feature 0 to that list and pass every
 * other ID to the superclass.
 */
package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.ObjectLabelsType;
import com.ibm.ResourceLabelType;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ObjectLabelsTypeImpl extends EDataObjectImpl implements ObjectLabelsType {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until first read. Both null and empty mean "not set" to `eIsSet`.
	 */
	protected EList resourceLabel = null;

	protected ObjectLabelsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.OBJECT_LABELS_TYPE;
	}

	public List getResourceLabel() {
		if (resourceLabel == null) {
			// The element type restricts what the list accepts to resource labels, and feature ID
			// 0 lets each child be detached through `eInverseRemove`.
			resourceLabel = new EObjectContainmentEList(ResourceLabelType.class, this, 0);
		}
		return resourceLabel;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				// Drops the child with `basicRemove`, which does not call back into the child,
				// when the child is moved or removed from this container elsewhere.
				return ((InternalEList)getResourceLabel()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getResourceLabel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Replacement is clear-then-add, so the old labels are removed before the new ones
				// are added. The new value must be a `Collection`, otherwise the cast throws after
				// the list is already cleared.
				getResourceLabel().clear();
				getResourceLabel().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getResourceLabel().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Reads the field directly so that asking whether the list is set never creates
				// it.
				return resourceLabel != null && !resourceLabel.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //ObjectLabelsTypeImpl
