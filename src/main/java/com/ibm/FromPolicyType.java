/*
 * Holds a policy name and a version string, each read and replaced independently.
 */
package com.ibm;

public interface FromPolicyType
{
    String getPolicyName();

    void setPolicyName(String value);

    String getVersion();

    void setVersion(String value);
}
