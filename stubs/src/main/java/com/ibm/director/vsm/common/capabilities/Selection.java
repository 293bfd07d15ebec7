// Stand-in for the systems-management server's selection (one choice of a selection list).
package com.ibm.director.vsm.common.capabilities;

/** One choice of a selection list. */
public class Selection {
    private final String id;

    public Selection(String id) { this.id = id; }

    public String getId() { return id; }
}
