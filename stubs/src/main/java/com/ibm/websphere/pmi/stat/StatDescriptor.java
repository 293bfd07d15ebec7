// Stand-in for a PMI statistic descriptor (com.ibm.websphere.pmi.stat), which cannot be had:
// the path of a PMI module (and submodules) whose statistics are wanted.
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;

public class StatDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String[] path;

    public StatDescriptor(String[] path) {
        this.path = path.clone();
    }

    public String[] getPath() {
        return path.clone();
    }
}
