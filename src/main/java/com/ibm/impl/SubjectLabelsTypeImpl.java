package com.ibm.impl;

import com.ibm.IbmPackage;
import com.ibm.SubjectLabelsType;
import com.ibm.VirtualMachineLabelType;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Subject Labels Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.SubjectLabelsTypeImpl#getVirtualMachineLabel <em>Virtual Machine Label</em>}</li>
 *   <li>{@link com.ibm.impl.SubjectLabelsTypeImpl#getBootstrap <em>Bootstrap</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class SubjectLabelsTypeImpl extends EDataObjectImpl implements SubjectLabelsType {

	private static final long serialVersionUID = 1L;

	protected EList virtualMachineLabel = null;
	protected static final String BOOTSTRAP_EDEFAULT = null;
	protected String bootstrap = BOOTSTRAP_EDEFAULT;

	protected SubjectLabelsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.SUBJECT_LABELS_TYPE;
	}

	public List getVirtualMachineLabel() {
		if (virtualMachineLabel == null) {
			virtualMachineLabel = new EObjectContainmentEList(VirtualMachineLabelType.class, this, IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL);
		}
		return virtualMachineLabel;
	}

	public String getBootstrap() {
		return bootstrap;
	}

	public void setBootstrap(String newBootstrap) {
		String oldBootstrap = bootstrap;
		bootstrap = newBootstrap;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.SUBJECT_LABELS_TYPE__BOOTSTRAP, oldBootstrap, bootstrap));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL:
				return ((InternalEList)getVirtualMachineLabel()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL:
				return getVirtualMachineLabel();
			case IbmPackage.SUBJECT_LABELS_TYPE__BOOTSTRAP:
				return getBootstrap();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL:
				getVirtualMachineLabel().clear();
				getVirtualMachineLabel().addAll((Collection)newValue);
				return;
			case IbmPackage.SUBJECT_LABELS_TYPE__BOOTSTRAP:
				setBootstrap((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL:
				getVirtualMachineLabel().clear();
				return;
			case IbmPackage.SUBJECT_LABELS_TYPE__BOOTSTRAP:
				setBootstrap(BOOTSTRAP_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.SUBJECT_LABELS_TYPE__VIRTUAL_MACHINE_LABEL:
				return virtualMachineLabel != null && !virtualMachineLabel.isEmpty();
			case IbmPackage.SUBJECT_LABELS_TYPE__BOOTSTRAP:
				return BOOTSTRAP_EDEFAULT == null ? bootstrap != null : !BOOTSTRAP_EDEFAULT.equals(bootstrap);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (bootstrap: ");
		result.append(bootstrap);
		result.append(')');
		return result.toString();
	}

} //SubjectLabelsTypeImpl
