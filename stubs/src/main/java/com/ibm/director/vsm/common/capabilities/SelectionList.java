// Stand-in for the systems-management server's selection list.
package com.ibm.director.vsm.common.capabilities;

/** The chosen values of a selection parameter. */
public class SelectionList {
    private final Selection[] selections;

    public SelectionList(Selection[] selections) { this.selections = selections; }

    public Selection[] getSelections() { return selections; }
}
