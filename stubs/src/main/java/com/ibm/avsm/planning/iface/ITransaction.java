// Stand-in for the outside planning framework's transaction contract (properties kept for one step of a job).
package com.ibm.avsm.planning.iface;

import java.util.Iterator;

/** Named values kept by a job across its steps. */
public interface ITransaction {

    /** The names of a transaction's properties. */
    enum Property {
        PLAN, STEP;

        /** @return the property of that name */
        public static Property convert(String name) { return valueOf(name); }
    }

    long getTransactionId();

    Iterator<TransactionProperty> getProperties();

    Object getProperty(Property key);

    void setProperty(Property key, Object value);
}
