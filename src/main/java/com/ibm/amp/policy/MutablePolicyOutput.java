/*
 * Builds an AmpPolicyOutput by appending state changes to an ArrayList, which keeps them in the
 * order they were added. toVerboseString prints each change on its own indented line.
 */
package com.ibm.amp.policy;

import java.util.ArrayList;
import java.util.List;

public class MutablePolicyOutput implements AmpPolicyOutput {

    private final List<AmpStateChange> stateChanges;

    public MutablePolicyOutput() {
        super();
        this.stateChanges = new ArrayList<AmpStateChange>();
    }

    public List<AmpStateChange> getStateChanges() {
        // Returns the backing list itself, so any change a caller makes to it alters this output.
        return stateChanges;
    }

    public void addStateChange(AmpStateChange stateChange) {
        // Duplicates are kept, so two changes for the same machine both stay in the list, in the
        // order they were added.
        this.stateChanges.add(stateChange);
    }

    public String toVerboseString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("{");
        sbuf.append(this.getClass().getSimpleName());
        for (AmpStateChange sc: stateChanges) {
            sbuf.append("\n    ");
            // Calls toString because AmpStateChange declares no toVerboseString;
            // MutableStateChange overrides toString to print its fields.
            sbuf.append(sc.toString());
        }
        sbuf.append("\n}");
        return sbuf.toString();
    }
}
