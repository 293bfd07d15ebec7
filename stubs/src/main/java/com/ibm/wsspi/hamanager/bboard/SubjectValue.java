// Stand-in for a posted value of the HA manager's bulletin board (com.ibm.wsspi.hamanager.bboard), which
// cannot be had: the bytes one post holds on a subject.
package com.ibm.wsspi.hamanager.bboard;

public class SubjectValue {
    private final byte[] values;

    SubjectValue(byte[] values) {
        this.values = values;
    }

    public byte[] getValues() {
        return values;
    }
}
