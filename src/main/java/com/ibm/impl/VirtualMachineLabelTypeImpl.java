package com.ibm.impl;

import com.ibm.ChineseWallTypesType;
import com.ibm.IbmPackage;
import com.ibm.NameWithFrom;
import com.ibm.SimpleTypeEnforcementTypesType;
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
 * An implementation of the model object '<em><b>Virtual Machine Label Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.VirtualMachineLabelTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.impl.VirtualMachineLabelTypeImpl#getSimpleTypeEnforcementTypes <em>Simple Type Enforcement Types</em>}</li>
 *   <li>{@link com.ibm.impl.VirtualMachineLabelTypeImpl#getChineseWallTypes <em>Chinese Wall Types</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class VirtualMachineLabelTypeImpl extends EDataObjectImpl implements VirtualMachineLabelType {

	private static final long serialVersionUID = 1L;

	protected NameWithFrom name = null;
	protected EList simpleTypeEnforcementTypes = null;
	protected EList chineseWallTypes = null;

	protected VirtualMachineLabelTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.VIRTUAL_MACHINE_LABEL_TYPE;
	}

	public NameWithFrom getName() {
		return name;
	}

	public NotificationChain basicSetName(NameWithFrom newName, NotificationChain msgs) {
		NameWithFrom oldName = name;
		name = newName;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME, oldName, newName);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setName(NameWithFrom newName) {
		if (newName != name) {
			NotificationChain msgs = null;
			if (name != null)
				msgs = ((InternalEObject)name).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME, null, msgs);
			if (newName != null)
				msgs = ((InternalEObject)newName).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME, null, msgs);
			msgs = basicSetName(newName, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME, newName, newName));
	}

	public List getSimpleTypeEnforcementTypes() {
		if (simpleTypeEnforcementTypes == null) {
			simpleTypeEnforcementTypes = new EObjectContainmentEList(SimpleTypeEnforcementTypesType.class, this, IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES);
		}
		return simpleTypeEnforcementTypes;
	}

	public List getChineseWallTypes() {
		if (chineseWallTypes == null) {
			chineseWallTypes = new EObjectContainmentEList(ChineseWallTypesType.class, this, IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES);
		}
		return chineseWallTypes;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME:
				return basicSetName(null, msgs);
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return ((InternalEList)getSimpleTypeEnforcementTypes()).basicRemove(otherEnd, msgs);
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES:
				return ((InternalEList)getChineseWallTypes()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME:
				return getName();
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return getSimpleTypeEnforcementTypes();
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES:
				return getChineseWallTypes();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME:
				setName((NameWithFrom)newValue);
				return;
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				getSimpleTypeEnforcementTypes().clear();
				getSimpleTypeEnforcementTypes().addAll((Collection)newValue);
				return;
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES:
				getChineseWallTypes().clear();
				getChineseWallTypes().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME:
				setName((NameWithFrom)null);
				return;
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				getSimpleTypeEnforcementTypes().clear();
				return;
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES:
				getChineseWallTypes().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__NAME:
				return name != null;
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__SIMPLE_TYPE_ENFORCEMENT_TYPES:
				return simpleTypeEnforcementTypes != null && !simpleTypeEnforcementTypes.isEmpty();
			case IbmPackage.VIRTUAL_MACHINE_LABEL_TYPE__CHINESE_WALL_TYPES:
				return chineseWallTypes != null && !chineseWallTypes.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //VirtualMachineLabelTypeImpl
