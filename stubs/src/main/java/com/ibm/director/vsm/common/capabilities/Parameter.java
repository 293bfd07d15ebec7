// Stand-in for the systems-management server's virtualization capability parameter (a known parameter id and its property).
package com.ibm.director.vsm.common.capabilities;

import com.ibm.sysmgmt.resource.collection.Property;

/** One parameter of a capability: its known id, property and visibility. */
public class Parameter {

    /** Whether the platform supports the parameter. */
    public enum Visible { VISIBLE, HIDDEN, NOT_SUPPORTED }

    private final int knownId;
    private Property property;
    private Visible visibility = Visible.VISIBLE;

    public Parameter(int knownId, Property property) {
        this.knownId = knownId;
        this.property = property;
    }

    public int getKnownId() { return knownId; }

    public Property getProperty() { return property; }

    protected void setProperty(Property property) { this.property = property; }

    public Visible getVisibility() { return visibility; }

    public void setVisibility(Visible visibility) { this.visibility = visibility; }
}
