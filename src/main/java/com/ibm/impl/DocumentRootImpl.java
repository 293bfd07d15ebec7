/*
 * An EMF SDO data object for an XML document root, in which every element-valued and string-valued
 * feature is kept as an entry in one shared "mixed" feature map rather than in its own field.
 * getMixed builds that map on first use and wraps it in a sequence. Each typed getter reads its
 * feature from the map, each setter writes through the map's set, and each basicSet adds through
 * basicAdd so a containment change can join a NotificationChain. The namespace-prefix and
 * schema-location string maps are separate EcoreEMaps, also built on first use. The reflective
 * eGet, eSet, eUnset, eIsSet and eInverseRemove switch on the package's feature IDs, route each
 * known ID to these typed methods, and hand any other ID to the superclass.
 */
package com.ibm.impl;

import com.ibm.ChineseWallType;
import com.ibm.ChineseWallTypesType;
import com.ibm.ConflictSetsType;
import com.ibm.ConflictType;
import com.ibm.DocumentRoot;
import com.ibm.FromPolicyType;
import com.ibm.IbmPackage;
import com.ibm.PolicyHeaderType;
import com.ibm.ResourceLabelType;
import com.ibm.SecurityLabelTemplateType;
import com.ibm.SecurityPolicyDefinitionType;
import com.ibm.SimpleTypeEnforcementType;
import com.ibm.SimpleTypeEnforcementTypesType;
import com.ibm.VirtualMachineLabelType;

import commonj.sdo.Sequence;

import java.util.Map;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Document Root</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getMixed <em>Mixed</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getXMLNSPrefixMap <em>XMLNS 
 * Prefix Map</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getXSISchemaLocation <em>XSI 
 * Schema Location</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getChineseWall <em>Chinese 
 * Wall</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getChineseWallTypes <em>Chinese 
 * Wall Types</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getConflict <em>Conflict</em>}  
 * </li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getConflictSets <em>Conflict 
 * Sets</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getFromPolicy <em>From Policy</em>} 
 * </li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getPolicyHeader <em>Policy 
 * Header</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getResourceLabel  <em>Resource 
 * Label </em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getSecurityLabelTemplate  <em>Security 
 * Label Template </em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getSecurityPolicyDefinition  
 * <em>Security Policy Definition </em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getSimpleTypeEnforcement <em>Simple 
 * Type Enforcement</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getSimpleTypeEnforcementTypes 
 * <em>Simple Type Enforcement Types</em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getType_ <em>Type </em>}</li>
 *   <li>{@link com.ibm.impl.DocumentRootImpl#getVirtualMachineLabel  <em>Virtual 
 * Machine Label </em>}</li>
 * </ul>
 */
public class DocumentRootImpl extends EDataObjectImpl implements DocumentRoot {
    /**
     * The serial version UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The cached value of the '{@link #getMixed() <em>Mixed</em>}' attribute 
     * list.
     *
     * @see #getMixed()
     */
    protected ESequence mixed = null;

    /**
     * The cached value of the '{@link #getXMLNSPrefixMap() <em>XMLNS Prefix 
     * Map</em>}' map.
     *
     * @see #getXMLNSPrefixMap()
     */
    protected EMap xMLNSPrefixMap = null;

    /**
     * The cached value of the '{@link #getXSISchemaLocation() <em>XSI Schema 
     * Location</em>}' map.
     *
     * @see #getXSISchemaLocation()
     */
    protected EMap xSISchemaLocation = null;

    /**
     * The default value of the '{@link #getName() <em>Name</em>}' attribute.
     *
     * @see #getName()
     */
    protected static final String NAME_EDEFAULT = null;

    /**
     * The default value of the '{@link #getType_() <em>Type </em>}' attribute.
     *
     * @see #getType_()
     */
    protected static final String TYPE_EDEFAULT = null;

    /**
     * Protected, so only this package and subclasses can construct it. No feature storage is
     * allocated here: mixed and both string maps stay null until their getters first run.
     */
    protected DocumentRootImpl() {
        super();
    }

    /**
     * Reflective EMF code uses this EClass to look up features. The feature IDs in the switch
     * statements below must be numbered for this same class, or eGet and eSet would route to the
     * wrong typed method.
     */
    protected EClass eStaticClass() {
        return IbmPackage.Literals.DOCUMENT_ROOT;
    }

    /**
     * Every typed accessor below goes through this method, so they all share the one feature map
     * created here. The first call allocates it, and later calls return the same sequence. eIsSet
     * and toString read the field directly instead, so they can report "absent" without creating
     * the map.
     */
    public Sequence getMixed() {
        if (mixed == null) {
            // The map is owned by this object and tagged with the mixed feature ID, so change
            // notifications from the map are reported against the mixed feature of this root.
            mixed = new BasicESequence(new BasicFeatureMap(this, IbmPackage.DOCUMENT_ROOT__MIXED));
        }
        return mixed;
    }

    /**
     * Built on first use as an EcoreEMap of string-to-string entries, owned by this object under
     * the prefix-map feature ID. Callers get the map() view as a plain java.util.Map. eGet, eSet
     * and eInverseRemove cast that view back to EMap.InternalMapView to reach the EMap behind it.
     */
    public Map getXMLNSPrefixMap() {
        if (xMLNSPrefixMap == null) {
            xMLNSPrefixMap = new EcoreEMap(
                    EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY,
                    EStringToStringMapEntryImpl.class, this,
                    IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP);
        }
        // Edits made through the returned view land in the same EMap held in the field. That is
        // why eUnset can clear the feature by calling clear on the view.
        return xMLNSPrefixMap.map();
    }

    /**
     * Same lazy pattern as the prefix map, with its own field and the schema-location feature ID,
     * so the two maps never share entries.
     */
    public Map getXSISchemaLocation() {
        if (xSISchemaLocation == null) {
            xSISchemaLocation = new EcoreEMap(
                    EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY,
                    EStringToStringMapEntryImpl.class, this,
                    IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION);
        }
        return xSISchemaLocation.map();
    }

    /**
     * Looks up the entry for this feature in the shared map, with resolve set to true. It returns
     * null when no such entry has been stored. The cast assumes only a ChineseWallType was ever
     * stored under this feature.
     */
    public ChineseWallType getChineseWall() {
        return (ChineseWallType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap().get(
                    IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL, true);
    }

    /**
     * Adds through basicAdd and returns the chain passed in, extended with any notifications, so
     * the caller decides when they are dispatched. eInverseRemove calls it with null when the
     * contained child is detached from its other end.
     */
    public NotificationChain basicSetChineseWall(ChineseWallType newChineseWall,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL, newChineseWall, msgs);
    }

    /**
     * Stores the value under this feature in the shared map without a caller-supplied chain. eSet
     * delegates here with a cast value, and eUnset passes null.
     */
    public void setChineseWall(ChineseWallType newChineseWall) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL,
            newChineseWall);
    }

    /**
     * Same lookup as getChineseWall, but under the chain-wall-types feature. Both live side by
     * side in the one mixed map.
     */
    public ChineseWallTypesType getChineseWallTypes() {
        return (ChineseWallTypesType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL_TYPES, true);
    }

    /**
     * Chain-returning add for the wall-types feature. eInverseRemove passes null here when that
     * child is detached.
     */
    public NotificationChain basicSetChineseWallTypes(
        ChineseWallTypesType newChineseWallTypes, NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL_TYPES,
                newChineseWallTypes, msgs);
    }

    /**
     * Plain set for the wall-types feature, used by eSet and, with null, by eUnset.
     */
    public void setChineseWallTypes(ChineseWallTypesType newChineseWallTypes) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__CHINESE_WALL_TYPES,
            newChineseWallTypes);
    }

    /**
     * Reads the conflict entry. It returns null if none was stored.
     */
    public ConflictType getConflict() {
        return (ConflictType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap().get(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT,
            true);
    }

    /**
     * Chain-returning add for the conflict feature, called with null from eInverseRemove.
     */
    public NotificationChain basicSetConflict(ConflictType newConflict,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT, newConflict, msgs);
    }

    /**
     * Plain set for the conflict feature. eUnset passes null.
     */
    public void setConflict(ConflictType newConflict) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT,
            newConflict);
    }

    /**
     * Reads the conflict-sets entry from the shared map. It returns null when absent.
     */
    public ConflictSetsType getConflictSets() {
        return (ConflictSetsType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT_SETS, true);
    }

    /**
     * Chain-returning add for conflict sets. The returned chain must be dispatched by the caller.
     */
    public NotificationChain basicSetConflictSets(ConflictSetsType newConflictSets,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT_SETS, newConflictSets,
                msgs);
    }

    /**
     * Plain set for conflict sets, routed here from eSet and eUnset.
     */
    public void setConflictSets(ConflictSetsType newConflictSets) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__CONFLICT_SETS,
            newConflictSets);
    }

    /**
     * Reads the from-policy entry. It returns null when absent.
     */
    public FromPolicyType getFromPolicy() {
        return (FromPolicyType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__FROM_POLICY, true);
    }

    /**
     * Chain-returning add for from-policy. eInverseRemove passes null.
     */
    public NotificationChain basicSetFromPolicy(FromPolicyType newFromPolicy,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__FROM_POLICY, newFromPolicy, msgs);
    }

    /**
     * Plain set for from-policy.
     */
    public void setFromPolicy(FromPolicyType newFromPolicy) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__FROM_POLICY,
            newFromPolicy);
    }

    /**
     * A string attribute, yet kept in the same mixed map as the elements. It has no basicSet
     * variant, and eInverseRemove has no case for it. The getter returns null when absent, which
     * equals NAME_EDEFAULT, so an absent name and the default are indistinguishable.
     */
    public String getName() {
        return (String) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap().get(IbmPackage.Literals.DOCUMENT_ROOT__NAME,
            true);
    }

    /**
     * eUnset calls this with NAME_EDEFAULT, which is null.
     */
    public void setName(String newName) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__NAME,
            newName);
    }

    /**
     * Reads the policy-header entry. It returns null when absent.
     */
    public PolicyHeaderType getPolicyHeader() {
        return (PolicyHeaderType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__POLICY_HEADER, true);
    }

    /**
     * Chain-returning add for the policy header.
     */
    public NotificationChain basicSetPolicyHeader(PolicyHeaderType newPolicyHeader,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__POLICY_HEADER, newPolicyHeader,
                msgs);
    }

    /**
     * Plain set for the policy header.
     */
    public void setPolicyHeader(PolicyHeaderType newPolicyHeader) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__POLICY_HEADER,
            newPolicyHeader);
    }

    /**
     * Reads the resource-label entry. It returns null when absent.
     */
    public ResourceLabelType getResourceLabel() {
        return (ResourceLabelType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__RESOURCE_LABEL, true);
    }

    /**
     * Chain-returning add for the resource label.
     */
    public NotificationChain basicSetResourceLabel(
        ResourceLabelType newResourceLabel, NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__RESOURCE_LABEL, newResourceLabel,
                msgs);
    }

    /**
     * Plain set for the resource label.
     */
    public void setResourceLabel(ResourceLabelType newResourceLabel) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__RESOURCE_LABEL,
            newResourceLabel);
    }

    /**
     * Reads the security-label-template entry. It returns null when absent.
     */
    public SecurityLabelTemplateType getSecurityLabelTemplate() {
        return (SecurityLabelTemplateType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE,
            true);
    }

    /**
     * Chain-returning add for the security label template.
     */
    public NotificationChain basicSetSecurityLabelTemplate(
        SecurityLabelTemplateType newSecurityLabelTemplate, NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE,
                newSecurityLabelTemplate, msgs);
    }

    /**
     * Plain set for the security label template.
     */
    public void setSecurityLabelTemplate(
        SecurityLabelTemplateType newSecurityLabelTemplate) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE,
            newSecurityLabelTemplate);
    }

    /**
     * Reads the security-policy-definition entry. It returns null when absent.
     */
    public SecurityPolicyDefinitionType getSecurityPolicyDefinition() {
        return (SecurityPolicyDefinitionType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION,
            true);
    }

    /**
     * Chain-returning add for the security policy definition.
     */
    public NotificationChain basicSetSecurityPolicyDefinition(
        SecurityPolicyDefinitionType newSecurityPolicyDefinition,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION,
                newSecurityPolicyDefinition, msgs);
    }

    /**
     * Plain set for the security policy definition.
     */
    public void setSecurityPolicyDefinition(
        SecurityPolicyDefinitionType newSecurityPolicyDefinition) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION,
            newSecurityPolicyDefinition);
    }

    /**
     * Reads the simple-type-enforcement entry. It returns null when absent.
     */
    public SimpleTypeEnforcementType getSimpleTypeEnforcement() {
        return (SimpleTypeEnforcementType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT,
            true);
    }

    /**
     * Chain-returning add for simple type enforcement.
     */
    public NotificationChain basicSetSimpleTypeEnforcement(
        SimpleTypeEnforcementType newSimpleTypeEnforcement, NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT,
                newSimpleTypeEnforcement, msgs);
    }

    /**
     * Plain set for simple type enforcement.
     */
    public void setSimpleTypeEnforcement(
        SimpleTypeEnforcementType newSimpleTypeEnforcement) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT,
            newSimpleTypeEnforcement);
    }

    /**
     * Reads the simple-type-enforcement-types entry. It returns null when absent.
     */
    public SimpleTypeEnforcementTypesType getSimpleTypeEnforcementTypes() {
        return (SimpleTypeEnforcementTypesType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES,
            true);
    }

    /**
     * Chain-returning add for the enforcement types.
     */
    public NotificationChain basicSetSimpleTypeEnforcementTypes(
        SimpleTypeEnforcementTypesType newSimpleTypeEnforcementTypes,
        NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES,
                newSimpleTypeEnforcementTypes, msgs);
    }

    /**
     * Plain set for the enforcement types.
     */
    public void setSimpleTypeEnforcementTypes(
        SimpleTypeEnforcementTypesType newSimpleTypeEnforcementTypes) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES,
            newSimpleTypeEnforcementTypes);
    }

    /**
     * Second string attribute in the mixed map, read under DOCUMENT_ROOT__TYPE. Its writer is
     * setType, below, and eGet and eSet route that feature ID to this pair.
     */
    public String getType_() {
        return (String) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap().get(IbmPackage.Literals.DOCUMENT_ROOT__TYPE,
            true);
    }

    /**
     * Writes the DOCUMENT_ROOT__TYPE entry. eUnset passes TYPE_EDEFAULT, which is null.
     */
    public void setType(String newType) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__TYPE,
            newType);
    }

    /**
     * Reads the virtual-machine-label entry. It returns null when absent.
     */
    public VirtualMachineLabelType getVirtualMachineLabel() {
        return (VirtualMachineLabelType) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()
        .get(IbmPackage.Literals.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL,
            true);
    }

    /**
     * Chain-returning add for the virtual machine label.
     */
    public NotificationChain basicSetVirtualMachineLabel(
        VirtualMachineLabelType newVirtualMachineLabel, NotificationChain msgs) {
        return ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
        .basicAdd(IbmPackage.Literals.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL,
                newVirtualMachineLabel, msgs);
    }

    /**
     * Plain set for the virtual machine label.
     */
    public void setVirtualMachineLabel(
        VirtualMachineLabelType newVirtualMachineLabel) {
        ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(IbmPackage.Literals.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL,
            newVirtualMachineLabel);
    }

    /**
     * Runs when the other end of a containment relation detaches otherEnd from this root. Every
     * case returns the chain so the caller can dispatch all notifications together.
     */
    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
        NotificationChain msgs) {
        switch (featureID) {
        case IbmPackage.DOCUMENT_ROOT__MIXED:
            // For the mixed map the specific object is removed from the feature map's own entry
            // list. This detaches it without clearing other entries.
            return ((InternalEList) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap())
            .basicRemove(otherEnd, msgs);
        case IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
            // The Map view returned by the getter is unwrapped to its EMap, because basicRemove is
            // on the internal list, not on java.util.Map.
            return ((InternalEList) ((EMap.InternalMapView) getXMLNSPrefixMap()).eMap())
                .basicRemove(otherEnd, msgs);
        case IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
            return ((InternalEList) ((EMap.InternalMapView) getXSISchemaLocation()).eMap())
                .basicRemove(otherEnd, msgs);
        // Single-valued elements are cleared by a null basicSet. Passing msgs through keeps these
        // removals in the caller's chain.
        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL:
            return basicSetChineseWall(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL_TYPES:
            return basicSetChineseWallTypes(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__CONFLICT:
            return basicSetConflict(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__CONFLICT_SETS:
            return basicSetConflictSets(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__FROM_POLICY:
            return basicSetFromPolicy(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__POLICY_HEADER:
            return basicSetPolicyHeader(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__RESOURCE_LABEL:
            return basicSetResourceLabel(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE:
            return basicSetSecurityLabelTemplate(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION:
            return basicSetSecurityPolicyDefinition(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT:
            return basicSetSimpleTypeEnforcement(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES:
            return basicSetSimpleTypeEnforcementTypes(null, msgs);
        case IbmPackage.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL:
            return basicSetVirtualMachineLabel(null, msgs);
        default:
            // Feature IDs not declared on this class, or string attributes without inverse
            // handling, fall to the superclass.
            return super.eInverseRemove(otherEnd, featureID, msgs);
        }
    }

    /**
     * The resolve flag is not consulted for the IDs handled here, since the typed getters always
     * ask the map with true. It only reaches the superclass call at the end.
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case IbmPackage.DOCUMENT_ROOT__MIXED:
            // With coreType true the caller wants EMF's internal form, the raw feature map;
            // otherwise it gets the SDO Sequence wrapper.
            if (coreType) {
                return ((FeatureMap.Internal.Wrapper) getMixed()).featureMap();
            } else {
                return getMixed();
            }

        case IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
            // Core type is the EMap itself; otherwise the java.util.Map view that the public
            // getter returns.
            if (coreType) {
                return ((EMap.InternalMapView) getXMLNSPrefixMap()).eMap();
            } else {
                return getXMLNSPrefixMap();
            }

        case IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
            // Same split as the prefix map: the EMap for core access, otherwise the Map view.
            if (coreType) {
                return ((EMap.InternalMapView) getXSISchemaLocation()).eMap();
            } else {
                return getXSISchemaLocation();
            }

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL:
            return getChineseWall();

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL_TYPES:
            return getChineseWallTypes();

        case IbmPackage.DOCUMENT_ROOT__CONFLICT:
            return getConflict();

        case IbmPackage.DOCUMENT_ROOT__CONFLICT_SETS:
            return getConflictSets();

        case IbmPackage.DOCUMENT_ROOT__FROM_POLICY:
            return getFromPolicy();

        case IbmPackage.DOCUMENT_ROOT__NAME:
            return getName();

        case IbmPackage.DOCUMENT_ROOT__POLICY_HEADER:
            return getPolicyHeader();

        case IbmPackage.DOCUMENT_ROOT__RESOURCE_LABEL:
            return getResourceLabel();

        case IbmPackage.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE:
            return getSecurityLabelTemplate();

        case IbmPackage.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION:
            return getSecurityPolicyDefinition();

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT:
            return getSimpleTypeEnforcement();

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES:
            return getSimpleTypeEnforcementTypes();

        case IbmPackage.DOCUMENT_ROOT__TYPE:
            return getType_();

        case IbmPackage.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL:
            return getVirtualMachineLabel();
        }
        // Reached only for IDs missing from the switch, because every case above returns.
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * Each typed case casts newValue to its feature's type, so a value of the wrong class throws
     * ClassCastException before anything is stored.
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        // For the mixed map and both string maps, the whole content is replaced by the values in
        // newValue through the internal setting's set, rather than a single entry being stored.
        case IbmPackage.DOCUMENT_ROOT__MIXED:
            ((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getMixed()).featureMap()).set(newValue);

            return;

        // The Map view is unwrapped and cast to EStructuralFeature.Setting so the EMap can take a
        // whole collection in one set call.
        case IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
            ((EStructuralFeature.Setting) ((EMap.InternalMapView) getXMLNSPrefixMap()).eMap()).set(newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
            ((EStructuralFeature.Setting) ((EMap.InternalMapView) getXSISchemaLocation()).eMap()).set(newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL:
            setChineseWall((ChineseWallType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL_TYPES:
            setChineseWallTypes((ChineseWallTypesType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT:
            setConflict((ConflictType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT_SETS:
            setConflictSets((ConflictSetsType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__FROM_POLICY:
            setFromPolicy((FromPolicyType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__NAME:
            setName((String) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__POLICY_HEADER:
            setPolicyHeader((PolicyHeaderType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__RESOURCE_LABEL:
            setResourceLabel((ResourceLabelType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE:
            setSecurityLabelTemplate((SecurityLabelTemplateType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION:
            setSecurityPolicyDefinition((SecurityPolicyDefinitionType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT:
            setSimpleTypeEnforcement((SimpleTypeEnforcementType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES:
            setSimpleTypeEnforcementTypes((SimpleTypeEnforcementTypesType) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__TYPE:
            setType((String) newValue);

            return;

        case IbmPackage.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL:
            setVirtualMachineLabel((VirtualMachineLabelType) newValue);

            return;
        }
        // IDs not handled above go to the superclass.
        super.eSet(featureID, newValue);
    }

    /**
     * Collections are emptied, element features are set to null, and the two string attributes are
     * reset to their null defaults.
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        // Clearing the mixed feature map removes every entry in it. Because all element and string
        // features are stored there, unsetting mixed also unsets all of them, while the two string
        // maps are untouched.
        case IbmPackage.DOCUMENT_ROOT__MIXED:
            ((FeatureMap.Internal.Wrapper) getMixed()).featureMap().clear();

            return;

        case IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
            // Clearing through the Map view empties the backing EMap. If the map was never built,
            // getXMLNSPrefixMap builds an empty one first.
            getXMLNSPrefixMap().clear();

            return;

        case IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
            // Same as the prefix map, for schema locations.
            getXSISchemaLocation().clear();

            return;

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL:
            setChineseWall((ChineseWallType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL_TYPES:
            setChineseWallTypes((ChineseWallTypesType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT:
            setConflict((ConflictType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT_SETS:
            setConflictSets((ConflictSetsType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__FROM_POLICY:
            setFromPolicy((FromPolicyType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__NAME:
            setName(NAME_EDEFAULT);

            return;

        case IbmPackage.DOCUMENT_ROOT__POLICY_HEADER:
            setPolicyHeader((PolicyHeaderType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__RESOURCE_LABEL:
            setResourceLabel((ResourceLabelType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE:
            setSecurityLabelTemplate((SecurityLabelTemplateType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION:
            setSecurityPolicyDefinition((SecurityPolicyDefinitionType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT:
            setSimpleTypeEnforcement((SimpleTypeEnforcementType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES:
            setSimpleTypeEnforcementTypes((SimpleTypeEnforcementTypesType) null);

            return;

        case IbmPackage.DOCUMENT_ROOT__TYPE:
            setType(TYPE_EDEFAULT);

            return;

        case IbmPackage.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL:
            setVirtualMachineLabel((VirtualMachineLabelType) null);

            return;
        }
        super.eUnset(featureID);
    }

    /**
     * A feature counts as set when it is present and non-empty. For the element features, calling
     * the getter builds the mixed map if it did not exist yet.
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case IbmPackage.DOCUMENT_ROOT__MIXED:
            // The field is read directly rather than through getMixed, so asking about mixed on a
            // fresh object returns false without allocating the map.
            return mixed != null && !mixed.featureMap().isEmpty();

        case IbmPackage.DOCUMENT_ROOT__XMLNS_PREFIX_MAP:
            // Direct field check again: a never-used prefix map reports unset and stays
            // unallocated.
            return xMLNSPrefixMap != null && !xMLNSPrefixMap.isEmpty();

        case IbmPackage.DOCUMENT_ROOT__XSI_SCHEMA_LOCATION:
            return xSISchemaLocation != null && !xSISchemaLocation.isEmpty();

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL:
            return getChineseWall() != null;

        case IbmPackage.DOCUMENT_ROOT__CHINESE_WALL_TYPES:
            return getChineseWallTypes() != null;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT:
            return getConflict() != null;

        case IbmPackage.DOCUMENT_ROOT__CONFLICT_SETS:
            return getConflictSets() != null;

        case IbmPackage.DOCUMENT_ROOT__FROM_POLICY:
            return getFromPolicy() != null;

        case IbmPackage.DOCUMENT_ROOT__NAME:
            // Because NAME_EDEFAULT is null, this reduces to getName() != null. The equals branch
            // would only apply with a non-null default.
            return (NAME_EDEFAULT == null) ? (getName() != null)
                                           : (!NAME_EDEFAULT.equals(getName()));

        case IbmPackage.DOCUMENT_ROOT__POLICY_HEADER:
            return getPolicyHeader() != null;

        case IbmPackage.DOCUMENT_ROOT__RESOURCE_LABEL:
            return getResourceLabel() != null;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_LABEL_TEMPLATE:
            return getSecurityLabelTemplate() != null;

        case IbmPackage.DOCUMENT_ROOT__SECURITY_POLICY_DEFINITION:
            return getSecurityPolicyDefinition() != null;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT:
            return getSimpleTypeEnforcement() != null;

        case IbmPackage.DOCUMENT_ROOT__SIMPLE_TYPE_ENFORCEMENT_TYPES:
            return getSimpleTypeEnforcementTypes() != null;

        case IbmPackage.DOCUMENT_ROOT__TYPE:
            // Same rule as the name: with a null default, any non-null type counts as set.
            return (TYPE_EDEFAULT == null) ? (getType_() != null)
                                           : (!TYPE_EDEFAULT.equals(getType_()));

        case IbmPackage.DOCUMENT_ROOT__VIRTUAL_MACHINE_LABEL:
            return getVirtualMachineLabel() != null;
        }
        // Unknown IDs are answered by the superclass.
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // An unresolved proxy prints only the superclass form, without reading any feature.
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (mixed: ");
        // This prints the field itself, so an object whose mixed map was never touched shows
        // "(mixed: null)" rather than an empty sequence.
        result.append(mixed);
        result.append(')');

        return result.toString();
    }
}
