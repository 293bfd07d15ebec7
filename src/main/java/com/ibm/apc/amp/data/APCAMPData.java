/*
 * Declares AMP data: an estimated preparation time and a scalar cost function with getters and
 * setters, plus deep copying and serialization.
 */
package com.ibm.apc.amp.data;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.math.VSPScalarFunction;

import java.io.Serializable;

public interface APCAMPData extends VSPDeepCopyable<APCAMPData>, Serializable {
    public Integer getEstimatedPrepTime();
    public void setCostFunction(VSPScalarFunction newCostFunction);
    public VSPScalarFunction getCostFunction();
    public void setEstimatedPrepTime(Integer newPrepTime);
}
