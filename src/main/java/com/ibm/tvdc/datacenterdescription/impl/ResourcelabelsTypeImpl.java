package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.ResourcelabelType;
import com.ibm.tvdc.datacenterdescription.ResourcelabelsType;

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
 * An implementation of the model object '<em><b>Resourcelabels Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.ResourcelabelsTypeImpl#getResourcelabel <em>Resourcelabel</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ResourcelabelsTypeImpl extends EDataObjectImpl implements ResourcelabelsType {

	private static final long serialVersionUID = 1L;

	protected EList resourcelabel = null;

	protected ResourcelabelsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.RESOURCELABELS_TYPE;
	}

	public List getResourcelabel() {
		if (resourcelabel == null) {
			resourcelabel = new EObjectContainmentEList(ResourcelabelType.class, this, DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL);
		}
		return resourcelabel;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL:
				return ((InternalEList)getResourcelabel()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL:
				return getResourcelabel();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL:
				getResourcelabel().clear();
				getResourcelabel().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL:
				getResourcelabel().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.RESOURCELABELS_TYPE__RESOURCELABEL:
				return resourcelabel != null && !resourcelabel.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //ResourcelabelsTypeImpl
