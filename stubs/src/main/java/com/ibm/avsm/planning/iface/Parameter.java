// Stand-in for the outside planning framework's operation parameter (a name and a value).
package com.ibm.avsm.planning.iface;

/** One named parameter of an operation. */
public class Parameter {
    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public Object getValue() { return value; }

    @Override
    public String toString() { return name + "=" + value; }
}
