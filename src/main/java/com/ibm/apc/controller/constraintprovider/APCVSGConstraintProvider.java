package com.ibm.apc.controller.constraintprovider;

import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;

/*  ***************************************************************************
 * DESIGN NOTES:
 *  -- This interface is for objects that provide VSGs.
 *  -- VSGs are looked up per token: first the names, then a VSG by name.
 * ***************************************************************************
 */
public interface APCVSGConstraintProvider extends APCConstraintProvider {

    /**
     * Get the names of the VSGs that are provided for a token.
     *
     * @param token The input token.
     * @return The names of the VSGs that are provided for the input token.
     */
    public Collection<String> getVSGNames(VSPToken token);

    /**
     * Get a VSG.
     *
     * @param token The input token.
     * @param vsgName The name of the VSG.
     * @return The APCDPVSG that matches the name for the input token.
     */
    public APCDPVSG getVSG(VSPToken token, String vsgName);
}
