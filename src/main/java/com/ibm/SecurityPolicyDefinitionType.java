/*
 * Get and set pairs for the four parts of a security policy definition: header, simple type
 * enforcement, Chinese wall and security label template.
 */
package com.ibm;

public interface SecurityPolicyDefinitionType
{
    PolicyHeaderType getPolicyHeader();

    void setPolicyHeader(PolicyHeaderType value);

    SimpleTypeEnforcementType getSimpleTypeEnforcement();

    void setSimpleTypeEnforcement(SimpleTypeEnforcementType value);

    ChineseWallType getChineseWall();

    void setChineseWall(ChineseWallType value);

    SecurityLabelTemplateType getSecurityLabelTemplate();

    void setSecurityLabelTemplate(SecurityLabelTemplateType value);
}
