package com.ibm.tvdc.datacenterdescription.impl;

import com.ibm.tvdc.datacenterdescription.DatacenterdescriptionPackage;
import com.ibm.tvdc.datacenterdescription.SrType;
import com.ibm.tvdc.datacenterdescription.VdiType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Vdi Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getSr <em>Sr</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getLocation <em>Location</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getNameLabel <em>Name Label</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getPolicyName <em>Policy Name</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getPolicyType <em>Policy Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getReadOnly <em>Read Only</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getResLabel <em>Res Label</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getShareable <em>Shareable</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.tvdc.datacenterdescription.impl.VdiTypeImpl#getVirtualSize <em>Virtual Size</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class VdiTypeImpl extends EDataObjectImpl implements VdiType {
	/**
	 * The serial version UID
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getSr() <em>Sr</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getSr()
	 * @generated
	 * @ordered
	 */
	protected SrType sr = null;

	/**
	 * The default value of the '{@link #getLocation() <em>Location</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLocation()
	 * @generated
	 * @ordered
	 */
	protected static final String LOCATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLocation() <em>Location</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLocation()
	 * @generated
	 * @ordered
	 */
	protected String location = LOCATION_EDEFAULT;

	/**
	 * The default value of the '{@link #getNameLabel() <em>Name Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNameLabel()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_LABEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getNameLabel() <em>Name Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getNameLabel()
	 * @generated
	 * @ordered
	 */
	protected String nameLabel = NAME_LABEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyName() <em>Policy Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyName()
	 * @generated
	 * @ordered
	 */
	protected static final String POLICY_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyName() <em>Policy Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyName()
	 * @generated
	 * @ordered
	 */
	protected String policyName = POLICY_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getPolicyType() <em>Policy Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyType()
	 * @generated
	 * @ordered
	 */
	protected static final String POLICY_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPolicyType() <em>Policy Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPolicyType()
	 * @generated
	 * @ordered
	 */
	protected String policyType = POLICY_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getReadOnly() <em>Read Only</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReadOnly()
	 * @generated
	 * @ordered
	 */
	protected static final String READ_ONLY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReadOnly() <em>Read Only</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReadOnly()
	 * @generated
	 * @ordered
	 */
	protected String readOnly = READ_ONLY_EDEFAULT;

	/**
	 * The default value of the '{@link #getResLabel() <em>Res Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResLabel()
	 * @generated
	 * @ordered
	 */
	protected static final String RES_LABEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getResLabel() <em>Res Label</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getResLabel()
	 * @generated
	 * @ordered
	 */
	protected String resLabel = RES_LABEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getShareable() <em>Shareable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getShareable()
	 * @generated
	 * @ordered
	 */
	protected static final String SHAREABLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getShareable() <em>Shareable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getShareable()
	 * @generated
	 * @ordered
	 */
	protected String shareable = SHAREABLE_EDEFAULT;

	/**
	 * The default value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType_()
	 * @generated
	 * @ordered
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType_()
	 * @generated
	 * @ordered
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getVirtualSize() <em>Virtual Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVirtualSize()
	 * @generated
	 * @ordered
	 */
	protected static final String VIRTUAL_SIZE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVirtualSize() <em>Virtual Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getVirtualSize()
	 * @generated
	 * @ordered
	 */
	protected String virtualSize = VIRTUAL_SIZE_EDEFAULT;

	protected VdiTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatacenterdescriptionPackage.Literals.VDI_TYPE;
	}

	public SrType getSr() {
		return sr;
	}

	public NotificationChain basicSetSr(SrType newSr, NotificationChain msgs) {
		SrType oldSr = sr;
		sr = newSr;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldSr, newSr);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setSr(SrType newSr) {
		if (newSr != sr) {
			NotificationChain msgs = null;
			// -1: no opposite feature, the reference is a one-way containment
			if (sr != null)
				msgs = ((InternalEObject)sr).eInverseRemove(this, -1, null, msgs);
			if (newSr != null)
				msgs = ((InternalEObject)newSr).eInverseAdd(this, -1, null, msgs);
			msgs = basicSetSr(newSr, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newSr, newSr));
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String newLocation) {
		String oldLocation = location;
		location = newLocation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldLocation, location));
	}

	public String getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(String newNameLabel) {
		String oldNameLabel = nameLabel;
		nameLabel = newNameLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldNameLabel, nameLabel));
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldPolicyName, policyName));
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String newPolicyType) {
		String oldPolicyType = policyType;
		policyType = newPolicyType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldPolicyType, policyType));
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String newReadOnly) {
		String oldReadOnly = readOnly;
		readOnly = newReadOnly;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldReadOnly, readOnly));
	}

	public String getResLabel() {
		return resLabel;
	}

	public void setResLabel(String newResLabel) {
		String oldResLabel = resLabel;
		resLabel = newResLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldResLabel, resLabel));
	}

	public String getShareable() {
		return shareable;
	}

	public void setShareable(String newShareable) {
		String oldShareable = shareable;
		shareable = newShareable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldShareable, shareable));
	}

	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldType, type));
	}

	public String getVirtualSize() {
		return virtualSize;
	}

	public void setVirtualSize(String newVirtualSize) {
		String oldVirtualSize = virtualSize;
		virtualSize = newVirtualSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldVirtualSize, virtualSize));
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetSr(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getSr();
			case 1:
				return getLocation();
			case 2:
				return getNameLabel();
			case 3:
				return getPolicyName();
			case 4:
				return getPolicyType();
			case 5:
				return getReadOnly();
			case 6:
				return getResLabel();
			case 7:
				return getShareable();
			case 8:
				return getType_();
			case 9:
				return getVirtualSize();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setSr((SrType)newValue);
				return;
			case 1:
				setLocation((String)newValue);
				return;
			case 2:
				setNameLabel((String)newValue);
				return;
			case 3:
				setPolicyName((String)newValue);
				return;
			case 4:
				setPolicyType((String)newValue);
				return;
			case 5:
				setReadOnly((String)newValue);
				return;
			case 6:
				setResLabel((String)newValue);
				return;
			case 7:
				setShareable((String)newValue);
				return;
			case 8:
				setType((String)newValue);
				return;
			case 9:
				setVirtualSize((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setSr((SrType)null);
				return;
			case 1:
				setLocation(LOCATION_EDEFAULT);
				return;
			case 2:
				setNameLabel(NAME_LABEL_EDEFAULT);
				return;
			case 3:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case 4:
				setPolicyType(POLICY_TYPE_EDEFAULT);
				return;
			case 5:
				setReadOnly(READ_ONLY_EDEFAULT);
				return;
			case 6:
				setResLabel(RES_LABEL_EDEFAULT);
				return;
			case 7:
				setShareable(SHAREABLE_EDEFAULT);
				return;
			case 8:
				setType(TYPE_EDEFAULT);
				return;
			case 9:
				setVirtualSize(VIRTUAL_SIZE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return sr != null;
			case 1:
				return LOCATION_EDEFAULT == null ? location != null : !LOCATION_EDEFAULT.equals(location);
			case 2:
				return NAME_LABEL_EDEFAULT == null ? nameLabel != null : !NAME_LABEL_EDEFAULT.equals(nameLabel);
			case 3:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case 4:
				return POLICY_TYPE_EDEFAULT == null ? policyType != null : !POLICY_TYPE_EDEFAULT.equals(policyType);
			case 5:
				return READ_ONLY_EDEFAULT == null ? readOnly != null : !READ_ONLY_EDEFAULT.equals(readOnly);
			case 6:
				return RES_LABEL_EDEFAULT == null ? resLabel != null : !RES_LABEL_EDEFAULT.equals(resLabel);
			case 7:
				return SHAREABLE_EDEFAULT == null ? shareable != null : !SHAREABLE_EDEFAULT.equals(shareable);
			case 8:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 9:
				return VIRTUAL_SIZE_EDEFAULT == null ? virtualSize != null : !VIRTUAL_SIZE_EDEFAULT.equals(virtualSize);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (location: ");
		result.append(location);
		result.append(", nameLabel: ");
		result.append(nameLabel);
		result.append(", policyName: ");
		result.append(policyName);
		result.append(", policyType: ");
		result.append(policyType);
		result.append(", readOnly: ");
		result.append(readOnly);
		result.append(", resLabel: ");
		result.append(resLabel);
		result.append(", shareable: ");
		result.append(shareable);
		result.append(", type: ");
		result.append(type);
		result.append(", virtualSize: ");
		result.append(virtualSize);
		result.append(')');
		return result.toString();
	}

} //VdiTypeImpl
