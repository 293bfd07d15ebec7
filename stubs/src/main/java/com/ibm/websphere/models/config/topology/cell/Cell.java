// Stand-in for the cell's configuration object (com.ibm.websphere.models.config.topology.cell, document cell.xml),
// which cannot be had: the cell's name and custom properties.
package com.ibm.websphere.models.config.topology.cell;

import com.ibm.websphere.models.config.properties.Property;

import java.util.ArrayList;
import java.util.List;

public class Cell {
    private final String name;
    private final List<Property> properties = new ArrayList<Property>();

    public Cell(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
