package com.ibm.apc.controller.constraintprovider;

/*  ***************************************************************************
 * DESIGN NOTES:
 *  -- Common supertype of the Constraint Providers, so that a collection can
 *     hold multiple types of them, like VSGProvider(s), etc.
 *  -- Subtypes are expected to define their own interface methods that return
 *     the constraint that they provide.
 * ***************************************************************************
 */
public interface APCConstraintProvider {

    /**
     * Rebuild the current state of the constraint(s) that this Provider is
     * responsible for.
     */
    public void refresh();


    /**
     * Get the human readable name of this provider.
     */
    public String getName();

    /**
     * Removes the hooks of this provider.
     */
    public void unhook();

    /**
     * Increments the reference count by 1.
     */
    public void addReference();
}
