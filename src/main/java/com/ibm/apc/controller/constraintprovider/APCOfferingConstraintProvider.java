package com.ibm.apc.controller.constraintprovider;

import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;

/**
 * A constraint provider that knows the offerings that may be placed.
 */
public interface APCOfferingConstraintProvider extends APCConstraintProvider {

    /**
     * @return the names of the offerings known under this token
     */
    public Collection<String> getOfferingNames(VSPToken token);

    /**
     * @return the offering of that name, or null
     */
    public APCDPOffering getOffering(VSPToken token, String name);
}
