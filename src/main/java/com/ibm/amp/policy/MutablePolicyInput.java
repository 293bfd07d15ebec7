/*
 * Builds an AmpPolicyInput by storing machine data in a HashMap keyed by machine id, so each id
 * appears at most once; toVerboseString then prints every entry on its own indented line.
 */
package com.ibm.amp.policy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MutablePolicyInput implements AmpPolicyInput {

    private final Map<String, AmpPolicyMachineData> machineData;

    public MutablePolicyInput() {
        super();
        this.machineData = new HashMap<String, AmpPolicyMachineData>();
    }

    public Collection<AmpPolicyMachineData> getMachineData() {
        // Returns the map's live values view, not a copy, so entries added later show up in it;
        // its iteration order is not defined.
        return machineData.values();
    }

    public void addMachineData(AmpPolicyMachineData machineData) {
        // An entry whose id is already present replaces the earlier one. The key is read only at
        // this moment, so changing the entry's id afterwards leaves it stored under its old id.
        this.machineData.put(machineData.getMachineId(), machineData);
    }

    public String toVerboseString() {
        StringBuilder sbuf = new StringBuilder();
        // With one entry, the result looks like "{MutablePolicyInput", then a newline and four
        // spaces followed by that entry's verbose string, then a newline and "}".
        sbuf.append("{");
        sbuf.append(this.getClass().getSimpleName());
        for (AmpPolicyMachineData md: machineData.values()) {
            sbuf.append("\n    ");
            sbuf.append(md.toVerboseString());
        }
        sbuf.append("\n}");
        return sbuf.toString();
    }
}
