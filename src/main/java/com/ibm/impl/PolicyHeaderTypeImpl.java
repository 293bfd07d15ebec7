/*
 * Holds a policy header: six string attributes (feature IDs 0 to 5) and one owned from-policy
 * child (ID 6). Each string setter stores the value and, when listeners need it, sends a SET
 * notification carrying the feature ID and the old and new values. `setFromPolicy` keeps the child
 * link consistent: it detaches the old child, attaches the new one, stores it with
 * `basicSetFromPolicy`, then dispatches all queued notifications as one chain. `eGet`, `eSet`,
 * `eUnset` and `eIsSet` dispatch on the same IDs, and `eUnset` resets each feature to null through
 * its setter.
 */
package com.ibm.impl;

import com.ibm.FromPolicyType;
import com.ibm.IbmPackage;
import com.ibm.PolicyHeaderType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class PolicyHeaderTypeImpl extends EDataObjectImpl implements PolicyHeaderType {

	private static final long serialVersionUID = 1L;
	/**
	 * Every default is null, so "unset" means null in `eUnset`, and `eIsSet` reduces to a non-null
	 * test.
	 */
	protected static final String POLICY_NAME_EDEFAULT = null;
	protected String policyName = POLICY_NAME_EDEFAULT;
	protected static final String POLICY_URL_EDEFAULT = null;
	protected String policyUrl = POLICY_URL_EDEFAULT;
	protected static final String REFERENCE_EDEFAULT = null;
	protected String reference = REFERENCE_EDEFAULT;
	protected static final String DATE_EDEFAULT = null;
	protected String date = DATE_EDEFAULT;
	protected static final String NAME_SPACE_URL_EDEFAULT = null;
	protected String nameSpaceUrl = NAME_SPACE_URL_EDEFAULT;
	protected static final String VERSION_EDEFAULT = null;
	protected String version = VERSION_EDEFAULT;
	/**
	 * The one non-string feature; it is changed only through `setFromPolicy` or
	 * `basicSetFromPolicy` so that the child's container link stays in step.
	 */
	protected FromPolicyType fromPolicy = null;

	protected PolicyHeaderTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return IbmPackage.Literals.POLICY_HEADER_TYPE;
	}

	public String getPolicyName() {
		return policyName;
	}

	/**
	 * There is no equality check, so setting the same value again still sends a notification
	 * whenever one is required. The other five string setters below follow the same pattern with
	 * IDs 1 to 5.
	 */
	public void setPolicyName(String newPolicyName) {
		String oldPolicyName = policyName;
		policyName = newPolicyName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldPolicyName, policyName));
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String newPolicyUrl) {
		String oldPolicyUrl = policyUrl;
		policyUrl = newPolicyUrl;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPolicyUrl, policyUrl));
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String newReference) {
		String oldReference = reference;
		reference = newReference;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldReference, reference));
	}

	public String getDate() {
		return date;
	}

	public void setDate(String newDate) {
		String oldDate = date;
		date = newDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDate, date));
	}

	public String getNameSpaceUrl() {
		return nameSpaceUrl;
	}

	public void setNameSpaceUrl(String newNameSpaceUrl) {
		String oldNameSpaceUrl = nameSpaceUrl;
		nameSpaceUrl = newNameSpaceUrl;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldNameSpaceUrl, nameSpaceUrl));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldVersion, version));
	}

	public FromPolicyType getFromPolicy() {
		return fromPolicy;
	}

	/**
	 * Only stores the field and queues a notification. It does not touch the child's side of the
	 * link, and it leaves dispatching to the caller, which must send the returned chain.
	 */
	public NotificationChain basicSetFromPolicy(FromPolicyType newFromPolicy, NotificationChain msgs) {
		FromPolicyType oldFromPolicy = fromPolicy;
		fromPolicy = newFromPolicy;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 6, oldFromPolicy, newFromPolicy);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Compares by identity. When the value changes, the old child is detached first, then the new
	 * child is attached, and then the field is set. Passing `EOPPOSITE_FEATURE_BASE - 6` tells
	 * each child that it is linked through this object's feature 6. Setting the same object again
	 * skips all linking and only sends a notification with equal old and new values.
	 */
	public void setFromPolicy(FromPolicyType newFromPolicy) {
		if (newFromPolicy != fromPolicy) {
			NotificationChain msgs = null;
			if (fromPolicy != null)
				msgs = ((InternalEObject)fromPolicy).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			if (newFromPolicy != null)
				msgs = ((InternalEObject)newFromPolicy).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			msgs = basicSetFromPolicy(newFromPolicy, msgs);
			// The chain is null when nothing was queued, for example when both values are null and
			// no listener needs notifying.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, newFromPolicy, newFromPolicy));
	}

	/**
	 * Called when the child leaves this container from its own side. It clears the field through
	 * `basicSetFromPolicy` without calling the child back, so the two sides do not recurse.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 6:
				return basicSetFromPolicy(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getPolicyName();
			case 1:
				return getPolicyUrl();
			case 2:
				return getReference();
			case 3:
				return getDate();
			case 4:
				return getNameSpaceUrl();
			case 5:
				return getVersion();
			case 6:
				return getFromPolicy();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts to the feature's type, so a value of the wrong type throws `ClassCastException`.
	 * Feature 6 goes through `setFromPolicy`, so the child's container link is updated too.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setPolicyName((String)newValue);
				return;
			case 1:
				setPolicyUrl((String)newValue);
				return;
			case 2:
				setReference((String)newValue);
				return;
			case 3:
				setDate((String)newValue);
				return;
			case 4:
				setNameSpaceUrl((String)newValue);
				return;
			case 5:
				setVersion((String)newValue);
				return;
			case 6:
				setFromPolicy((FromPolicyType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets through the setters so that listeners see the change. Case 6 uses
	 * `setFromPolicy(null)`, which also detaches the current child.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setPolicyName(POLICY_NAME_EDEFAULT);
				return;
			case 1:
				setPolicyUrl(POLICY_URL_EDEFAULT);
				return;
			case 2:
				setReference(REFERENCE_EDEFAULT);
				return;
			case 3:
				setDate(DATE_EDEFAULT);
				return;
			case 4:
				setNameSpaceUrl(NAME_SPACE_URL_EDEFAULT);
				return;
			case 5:
				setVersion(VERSION_EDEFAULT);
				return;
			case 6:
				setFromPolicy(null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Each string case is written generally, but because the defaults are null it is true exactly
	 * when the field is non-null.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return POLICY_NAME_EDEFAULT == null ? policyName != null : !POLICY_NAME_EDEFAULT.equals(policyName);
			case 1:
				return POLICY_URL_EDEFAULT == null ? policyUrl != null : !POLICY_URL_EDEFAULT.equals(policyUrl);
			case 2:
				return REFERENCE_EDEFAULT == null ? reference != null : !REFERENCE_EDEFAULT.equals(reference);
			case 3:
				return DATE_EDEFAULT == null ? date != null : !DATE_EDEFAULT.equals(date);
			case 4:
				return NAME_SPACE_URL_EDEFAULT == null ? nameSpaceUrl != null : !NAME_SPACE_URL_EDEFAULT.equals(nameSpaceUrl);
			case 5:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 6:
				return fromPolicy != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy shows only the superclass text. Otherwise the six strings are appended, but the
		// from-policy child is not included.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (policyName: ");
		result.append(policyName);
		result.append(", policyUrl: ");
		result.append(policyUrl);
		result.append(", reference: ");
		result.append(reference);
		result.append(", date: ");
		result.append(date);
		result.append(", nameSpaceUrl: ");
		result.append(nameSpaceUrl);
		result.append(", version: ");
		result.append(version);
		result.append(')');
		return result.toString();
	}

} //PolicyHeaderTypeImpl
