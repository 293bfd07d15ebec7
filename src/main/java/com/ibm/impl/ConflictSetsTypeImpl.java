package com.ibm.impl;

import com.ibm.ConflictSetsType;
import com.ibm.ConflictType;
import com.ibm.IbmPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Conflict Sets Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.ConflictSetsTypeImpl#getConflict <em>Conflict</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ConflictSetsTypeImpl extends EDataObjectImpl implements ConflictSetsType {

	private static final long serialVersionUID = 1L;

	protected EList conflict = null;

	protected ConflictSetsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.CONFLICT_SETS_TYPE;
	}

	public List getConflict() {
		if (conflict == null) {
			conflict = new EObjectContainmentEList(ConflictType.class, this, IbmPackage.CONFLICT_SETS_TYPE__CONFLICT);
		}
		return conflict;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IbmPackage.CONFLICT_SETS_TYPE__CONFLICT:
				return ((InternalEList)getConflict()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.CONFLICT_SETS_TYPE__CONFLICT:
				return getConflict();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.CONFLICT_SETS_TYPE__CONFLICT:
				getConflict().clear();
				getConflict().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.CONFLICT_SETS_TYPE__CONFLICT:
				getConflict().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.CONFLICT_SETS_TYPE__CONFLICT:
				return conflict != null && !conflict.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //ConflictSetsTypeImpl
