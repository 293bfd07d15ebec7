/*
 * Root container with one get/set pair for each top-level policy element, alongside mixed content
 * and namespace bookkeeping maps. A caller picks the element that forms the document by setting
 * that accessor, for example setChineseWall, and reads it back through the matching getter. Raw
 * Map types mean keys and values arrive uncast.
 */
package com.ibm;

import commonj.sdo.Sequence;

import java.util.Map;

public interface DocumentRoot
{
    /**
     * Holds the root's content as an SDO Sequence, which keeps text and elements in document
     * order.
     */
    Sequence getMixed();

    /**
     * Maps namespace prefixes to the namespace URIs declared for the document.
     */
    Map getXMLNSPrefixMap();

    Map getXSISchemaLocation();

    ChineseWallType getChineseWall();

    void setChineseWall(ChineseWallType value);

    ChineseWallTypesType getChineseWallTypes();

    void setChineseWallTypes(ChineseWallTypesType value);

    ConflictType getConflict();

    void setConflict(ConflictType value);

    ConflictSetsType getConflictSets();

    void setConflictSets(ConflictSetsType value);

    FromPolicyType getFromPolicy();

    void setFromPolicy(FromPolicyType value);

    String getName();

    void setName(String value);

    PolicyHeaderType getPolicyHeader();

    void setPolicyHeader(PolicyHeaderType value);

    ResourceLabelType getResourceLabel();

    void setResourceLabel(ResourceLabelType value);

    SecurityLabelTemplateType getSecurityLabelTemplate();

    void setSecurityLabelTemplate(SecurityLabelTemplateType value);

    SecurityPolicyDefinitionType getSecurityPolicyDefinition();

    void setSecurityPolicyDefinition(SecurityPolicyDefinitionType value);

    SimpleTypeEnforcementType getSimpleTypeEnforcement();

    void setSimpleTypeEnforcement(SimpleTypeEnforcementType value);

    SimpleTypeEnforcementTypesType getSimpleTypeEnforcementTypes();

    void setSimpleTypeEnforcementTypes(SimpleTypeEnforcementTypesType value);

    /**
     * Pairs with setType below, despite the trailing underscore in this getter's name.
     */
    String getType_();

    void setType(String value);

    VirtualMachineLabelType getVirtualMachineLabel();

    void setVirtualMachineLabel(VirtualMachineLabelType value);
}
