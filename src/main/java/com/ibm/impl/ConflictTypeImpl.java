package com.ibm.impl;

import com.ibm.ConflictType;
import com.ibm.IbmPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

/**
 * An implementation of the model object '<em><b>Conflict Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.ConflictTypeImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.impl.ConflictTypeImpl#getName <em>Name</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ConflictTypeImpl extends EDataObjectImpl implements ConflictType {

	private static final long serialVersionUID = 1L;

	protected EList type = null;
	protected static final String NAME_EDEFAULT = null;
	protected String name = NAME_EDEFAULT;

	protected ConflictTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.CONFLICT_TYPE;
	}

	public List getType_() {
		if (type == null) {
			type = new EDataTypeEList(String.class, this, IbmPackage.CONFLICT_TYPE__TYPE);
		}
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.CONFLICT_TYPE__NAME, oldName, name));
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.CONFLICT_TYPE__TYPE:
				return getType_();
			case IbmPackage.CONFLICT_TYPE__NAME:
				return getName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.CONFLICT_TYPE__TYPE:
				getType_().clear();
				getType_().addAll((Collection)newValue);
				return;
			case IbmPackage.CONFLICT_TYPE__NAME:
				setName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.CONFLICT_TYPE__TYPE:
				getType_().clear();
				return;
			case IbmPackage.CONFLICT_TYPE__NAME:
				setName(NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.CONFLICT_TYPE__TYPE:
				return type != null && !type.isEmpty();
			case IbmPackage.CONFLICT_TYPE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //ConflictTypeImpl
