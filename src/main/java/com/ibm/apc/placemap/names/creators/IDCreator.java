package com.ibm.apc.placemap.names.creators;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Hands out a sequence of ids, for example those of changes and pretexts.
 */
public interface IDCreator extends Serializable, VSPDeepCopyable<IDCreator> {

    public int getNextID();
}
