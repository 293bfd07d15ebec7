package com.ibm.impl;

import com.ibm.ChineseWallTypesType;
import com.ibm.IbmPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

/**
 * An implementation of the model object '<em><b>Chinese Wall Types Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.ChineseWallTypesTypeImpl#getType_ <em>Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ChineseWallTypesTypeImpl extends EDataObjectImpl implements ChineseWallTypesType {

	private static final long serialVersionUID = 1L;

	protected EList type = null;

	protected ChineseWallTypesTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.CHINESE_WALL_TYPES_TYPE;
	}

	public List getType_() {
		if (type == null) {
			type = new EDataTypeEList(String.class, this, IbmPackage.CHINESE_WALL_TYPES_TYPE__TYPE);
		}
		return type;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPES_TYPE__TYPE:
				return getType_();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPES_TYPE__TYPE:
				getType_().clear();
				getType_().addAll((Collection)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPES_TYPE__TYPE:
				getType_().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPES_TYPE__TYPE:
				return type != null && !type.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(')');
		return result.toString();
	}

} //ChineseWallTypesTypeImpl
