package com.ibm.impl;

import com.ibm.ChineseWallType;
import com.ibm.ChineseWallTypesType;
import com.ibm.ConflictSetsType;
import com.ibm.IbmPackage;
import com.ibm.PolicyOrder;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>Chinese Wall Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.impl.ChineseWallTypeImpl#getChineseWallTypes <em>Chinese Wall Types</em>}</li>
 *   <li>{@link com.ibm.impl.ChineseWallTypeImpl#getConflictSets <em>Conflict Sets</em>}</li>
 *   <li>{@link com.ibm.impl.ChineseWallTypeImpl#getPriority <em>Priority</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class ChineseWallTypeImpl extends EDataObjectImpl implements ChineseWallType {

	private static final long serialVersionUID = 1L;

	protected ChineseWallTypesType chineseWallTypes = null;
	protected ConflictSetsType conflictSets = null;
	protected static final PolicyOrder PRIORITY_EDEFAULT = PolicyOrder.PRIMARY_POLICY_COMPONENT_LITERAL;
	protected PolicyOrder priority = PRIORITY_EDEFAULT;
	protected boolean priorityESet = false;

	protected ChineseWallTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.CHINESE_WALL_TYPE;
	}

	public ChineseWallTypesType getChineseWallTypes() {
		return chineseWallTypes;
	}

	public NotificationChain basicSetChineseWallTypes(ChineseWallTypesType newChineseWallTypes, NotificationChain msgs) {
		ChineseWallTypesType oldChineseWallTypes = chineseWallTypes;
		chineseWallTypes = newChineseWallTypes;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES, oldChineseWallTypes, newChineseWallTypes);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setChineseWallTypes(ChineseWallTypesType newChineseWallTypes) {
		if (newChineseWallTypes != chineseWallTypes) {
			NotificationChain msgs = null;
			if (chineseWallTypes != null)
				msgs = ((InternalEObject)chineseWallTypes).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES, null, msgs);
			if (newChineseWallTypes != null)
				msgs = ((InternalEObject)newChineseWallTypes).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES, null, msgs);
			msgs = basicSetChineseWallTypes(newChineseWallTypes, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES, newChineseWallTypes, newChineseWallTypes));
	}

	public ConflictSetsType getConflictSets() {
		return conflictSets;
	}

	public NotificationChain basicSetConflictSets(ConflictSetsType newConflictSets, NotificationChain msgs) {
		ConflictSetsType oldConflictSets = conflictSets;
		conflictSets = newConflictSets;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS, oldConflictSets, newConflictSets);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setConflictSets(ConflictSetsType newConflictSets) {
		if (newConflictSets != conflictSets) {
			NotificationChain msgs = null;
			if (conflictSets != null)
				msgs = ((InternalEObject)conflictSets).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS, null, msgs);
			if (newConflictSets != null)
				msgs = ((InternalEObject)newConflictSets).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS, null, msgs);
			msgs = basicSetConflictSets(newConflictSets, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS, newConflictSets, newConflictSets));
	}

	public PolicyOrder getPriority() {
		return priority;
	}

	public void setPriority(PolicyOrder newPriority) {
		PolicyOrder oldPriority = priority;
		priority = newPriority == null ? PRIORITY_EDEFAULT : newPriority;
		boolean oldPriorityESet = priorityESet;
		priorityESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, IbmPackage.CHINESE_WALL_TYPE__PRIORITY, oldPriority, priority, !oldPriorityESet));
	}

	public void unsetPriority() {
		PolicyOrder oldPriority = priority;
		boolean oldPriorityESet = priorityESet;
		priority = PRIORITY_EDEFAULT;
		priorityESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, IbmPackage.CHINESE_WALL_TYPE__PRIORITY, oldPriority, PRIORITY_EDEFAULT, oldPriorityESet));
	}

	public boolean isSetPriority() {
		return priorityESet;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES:
				return basicSetChineseWallTypes(null, msgs);
			case IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS:
				return basicSetConflictSets(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES:
				return getChineseWallTypes();
			case IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS:
				return getConflictSets();
			case IbmPackage.CHINESE_WALL_TYPE__PRIORITY:
				return getPriority();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES:
				setChineseWallTypes((ChineseWallTypesType)newValue);
				return;
			case IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS:
				setConflictSets((ConflictSetsType)newValue);
				return;
			case IbmPackage.CHINESE_WALL_TYPE__PRIORITY:
				setPriority((PolicyOrder)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES:
				setChineseWallTypes((ChineseWallTypesType)null);
				return;
			case IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS:
				setConflictSets((ConflictSetsType)null);
				return;
			case IbmPackage.CHINESE_WALL_TYPE__PRIORITY:
				unsetPriority();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case IbmPackage.CHINESE_WALL_TYPE__CHINESE_WALL_TYPES:
				return chineseWallTypes != null;
			case IbmPackage.CHINESE_WALL_TYPE__CONFLICT_SETS:
				return conflictSets != null;
			case IbmPackage.CHINESE_WALL_TYPE__PRIORITY:
				return isSetPriority();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (priority: ");
		result.append(priority);
		result.append(')');
		return result.toString();
	}

} //ChineseWallTypeImpl
