package com.ibm;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * The enumeration of policy orders; a policy component's priority attribute takes one of them.
 */
public final class PolicyOrder extends AbstractEnumerator
{
    public static final int PRIMARY_POLICY_COMPONENT = 0;

    public static final PolicyOrder PRIMARY_POLICY_COMPONENT_LITERAL = new PolicyOrder(PRIMARY_POLICY_COMPONENT, "PrimaryPolicyComponent", "PrimaryPolicyComponent");

    private static final PolicyOrder[] VALUES_ARRAY = new PolicyOrder[] { PRIMARY_POLICY_COMPONENT_LITERAL };

    /**
     * Returns the literal with the given XML form, or null when there is none.
     */
    public static PolicyOrder get(String literal)
    {
        for (PolicyOrder result : VALUES_ARRAY)
        {
            if (result.getLiteral().equals(literal))
            {
                return result;
            }
        }
        return null;
    }

    private PolicyOrder(int value, String name, String literal)
    {
        super(value, name, literal);
    }
}
