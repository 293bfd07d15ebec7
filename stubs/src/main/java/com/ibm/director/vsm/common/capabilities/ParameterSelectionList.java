// Stand-in for the systems-management server's selection capability parameter.
package com.ibm.director.vsm.common.capabilities;

import com.ibm.sysmgmt.resource.collection.Property;

/** A parameter whose value is chosen from a list. */
public class ParameterSelectionList extends Parameter {
    private final SelectionList values;

    public ParameterSelectionList(int knownId, String name, SelectionList values) {
        super(knownId, new Property(name, values, 20));
        this.values = values;
    }

    public SelectionList getValues() { return values; }
}
