package com.ibm.ws.wsgroup.p2p;

import com.ibm.son.mesh.AppLevelNodeProperty;

import java.util.Properties;

/**
 * The property a process attaches to its overlay node so that the other
 * members' shims learn its member name, its published properties and whether
 * it takes part in the group (ODC).
 */
public class P2PShimNodeProperty implements AppLevelNodeProperty
{
    private static final long serialVersionUID = 1L;

    private final String memberName;
    private final Properties properties;
    private final boolean inOdc;

    /**
     * @param memberName the member name of the process
     * @param properties the properties the process publishes, or null
     * @param inOdc whether the process takes part in the group
     */
    public P2PShimNodeProperty(String memberName, Properties properties, boolean inOdc)
    {
        this.memberName = memberName;
        this.properties = properties;
        this.inOdc = inOdc;
    }

    public String getMemberName()
    {
        return memberName;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public boolean inOdc()
    {
        return inOdc;
    }

    public String toString()
    {
        return "P2PShimNodeProperty{" + memberName + ", inOdc=" + inOdc + "}";
    }
}
