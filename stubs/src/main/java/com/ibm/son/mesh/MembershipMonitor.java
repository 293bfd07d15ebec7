// Stand-in for the SON overlay's membership listener (com.ibm.son.mesh), which cannot be had.
package com.ibm.son.mesh;

public interface MembershipMonitor {
    boolean onAddNode(Node node);

    boolean onRemoveNode(Node node);
}
