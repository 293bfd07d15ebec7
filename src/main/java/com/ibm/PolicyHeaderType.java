/*
 * Get and set pairs for a policy header: six string fields (name, policy URL, reference, date,
 * namespace URL, version) and one FromPolicyType value.
 */
package com.ibm;

public interface PolicyHeaderType
{
    String getPolicyName();

    void setPolicyName(String value);

    String getPolicyUrl();

    void setPolicyUrl(String value);

    String getReference();

    void setReference(String value);

    String getDate();

    void setDate(String value);

    String getNameSpaceUrl();

    void setNameSpaceUrl(String value);

    String getVersion();

    void setVersion(String value);

    FromPolicyType getFromPolicy();

    void setFromPolicy(FromPolicyType value);
}
