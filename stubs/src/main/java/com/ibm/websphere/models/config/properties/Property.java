// Stand-in for a custom property of the application server's configuration model
// (com.ibm.websphere.models.config.properties), which cannot be had: a name and a value.
package com.ibm.websphere.models.config.properties;

public class Property {
    private final String name;
    private String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
