package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.IomodulesType;
import com.ibm.tvdc.datacenterdescription.SwitchmoduleType;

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
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Iomodules Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.IomodulesTypeImpl#getSwitchmodule <em>Switchmodule</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class IomodulesTypeImpl extends EDataObjectImpl implements IomodulesType {
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getSwitchmodule() <em>Switchmodule</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSwitchmodule()
	 * @generated
	 * @ordered
	 */
	protected EList switchmodule = null;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected IomodulesTypeImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.IOMODULES_TYPE;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public List getSwitchmodule() {
		if (switchmodule == null) {
			switchmodule = new EObjectContainmentEList(SwitchmoduleType.class, this, DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE);
		}
		return switchmodule;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE:
				return ((InternalEList)getSwitchmodule()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE:
				return getSwitchmodule();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE:
				getSwitchmodule().clear();
				getSwitchmodule().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE:
				getSwitchmodule().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatacenterdescriptionPackage.IOMODULES_TYPE__SWITCHMODULE:
				return switchmodule != null && !switchmodule.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //IomodulesTypeImpl
