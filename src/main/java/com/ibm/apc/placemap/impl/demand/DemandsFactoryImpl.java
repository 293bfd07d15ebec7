package com.ibm.apc.placemap.impl.demand;

import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.DemandsFactory;
import com.ibm.apc.placemap.demand.ExtantDemands;

/**
 * Creates empty DemandsImpl sets. It has no state, so one instance serves all.
 */
public class DemandsFactoryImpl implements DemandsFactory {

    private static final long serialVersionUID = -2304983157720912664L;

    public static final DemandsFactoryImpl INSTANCE = new DemandsFactoryImpl();

    private DemandsFactoryImpl() {
    }

    public Demands create(final ExtantDemands extantDemands) {
        return new DemandsImpl(extantDemands);
    }

    /**
     * Keeps a single instance after deserialization.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
