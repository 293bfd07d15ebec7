/*
 * Holds the outcome of a placement plan. Its setters fill the plan and job IDs, the computation
 * result and any InvalidPlacementException kept in the PlanResult superclass. This class also adds
 * a no-host flag and a string-keyed property map; both are transient, so Java serialization skips
 * them.
 */
package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.common.exceptions.InvalidPlacementException;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;

import java.util.Hashtable;

public class PlanResultImpl extends PlanResult
{
    private transient boolean                 noHostFound       = false;

    /**
     * Hashtable rejects nulls, so getProperty throws NullPointerException on a null key, and
     * setProperty throws it on a null key or a null value.
     */
    private transient Hashtable<String, Object> propertyHashtable = new Hashtable<String, Object>(3);

    public void setPlanId(String inputPlanId)
    {
        planId = inputPlanId;
    }
    
    public void setJobId(String value)
    {
        jobId = value;
    }

    public void setPlanComputationResult(PlanComputationResult planComputationResult)
    {
        this.planComputationResult = planComputationResult;
    }

    public void setInvalidPlacementException(InvalidPlacementException ipe)
    {
        invalidPlacementException = ipe;
    }

    public Object getProperty(String key)
    {
        return propertyHashtable.get(key);
    }

    /**
     * Sets a PlanResult property.
     */
    public void setProperty(String key, Object value)
    {
        propertyHashtable.put(key, value);
    }

    /**
     * Flag indicating that no host was found for the placement.
     */
    public boolean isNoHostFound()
    {
        return noHostFound;
    }

    public void setNoHostFound(boolean noHostFound)
    {
        this.noHostFound = noHostFound;
    }

    /**
     * Names of property kinds; the map above is keyed by String, not by this enum.
     */
    public enum Property
    {
        // Key for Ensemble ID
        ENSEMBLE_ID,
        // Key for Source Object ID
        SOURCE_OID,

        SOURCE_OID_SET,

        TASK,

        VSNAME,

        MEMBER_EVACUATION;
    };

}
