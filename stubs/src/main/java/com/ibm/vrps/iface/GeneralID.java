// Stand-in for the outside placement engine's identifier base (a string id; ids of one kind are equal by their text).
package com.ibm.vrps.iface;

import java.io.Serializable;

/** An identifier of an engine entity. */
public abstract class GeneralID implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;

    protected GeneralID(String id) { this.id = id; }

    /** The kind of id: ids of different kinds never equal each other. */
    protected abstract Class<?> kind();

    @Override
    public boolean equals(Object o) {
        return o instanceof GeneralID && ((GeneralID) o).kind() == kind() && String.valueOf(id).equals(String.valueOf(((GeneralID) o).id));
    }

    @Override
    public int hashCode() { return String.valueOf(id).hashCode(); }

    @Override
    public String toString() { return id; }
}
