// Stand-in for a message of the SON overlay's TCP transport (com.ibm.son.mesh), which cannot be had:
// a typed, numbered, serializable message that a protocol layer marks once it has handled it.
package com.ibm.son.mesh;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final AtomicInteger ids = new AtomicInteger();

    public int type;
    public int ID = ids.incrementAndGet();
    private transient boolean processed;

    public Message(int type) {
        this.type = type;
    }

    public void markProcessed() {
        processed = true;
    }

    boolean isProcessed() {
        return processed;
    }
}
