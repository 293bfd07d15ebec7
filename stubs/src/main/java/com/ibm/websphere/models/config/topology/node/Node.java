// Stand-in for a node of the application server's configuration model
// (com.ibm.websphere.models.config.topology.node), which cannot be had.
package com.ibm.websphere.models.config.topology.node;

public class Node {
    private final String name;

    public Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
