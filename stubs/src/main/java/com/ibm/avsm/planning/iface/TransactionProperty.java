// Stand-in for the outside planning framework's transaction property (a name and its value).
package com.ibm.avsm.planning.iface;

/** One property of a transaction. */
public class TransactionProperty {
    private final ITransaction.Property key;
    private final Object value;

    public TransactionProperty(ITransaction.Property key, Object value) {
        this.key = key;
        this.value = value;
    }

    public ITransaction.Property getKey() { return key; }

    public Object getValue() { return value; }
}
