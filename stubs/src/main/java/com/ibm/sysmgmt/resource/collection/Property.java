// Stand-in for the systems-management server's resource property (name, value, type code).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;

/** A named, typed property value of a resource or managed element. */
public class Property implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final Object value;
    private final int type;

    /** @param type the server's type code of the value */
    public Property(String name, Object value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() { return name; }

    public int getType() { return type; }

    public Object getValueObject() { return value; }

    /** The value as text; an array's items joined by commas. */
    public String getValue() {
        if (value instanceof Object[]) {
            return String.join(",", java.util.Arrays.stream((Object[]) value).map(String::valueOf).toArray(String[]::new));
        }
        return value == null ? null : value.toString();
    }

    public String getDisplayValue() { return getValue(); }

    @Override
    public String toString() { return name + "=" + getValue(); }
}
