/*
 * Holds an optional cost function and an optional estimated preparation time, and takes a deep
 * copy of the cost function on each set. toString writes both fields as a braced string with the
 * labels costF and prepTime. The static replay methods read that form back: the whole string is
 * pruned and split into a key map, the type entry is checked, and the fields are rebuilt, with the
 * nested cost function handed to the replayer holder. deepCopy and replay both build their result
 * through the setters, so they get the same copying.
 */
package com.ibm.apc.amp.data.impl;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.math.VSPScalarFunction;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * Holder for AMP metadata.
 * </p>
 */
public class APCAMPDataImpl implements APCAMPData, VSPReplayable {

    /* define a serial version UID */
    private static final long serialVersionUID = -8047643383447211064L;
    private static final String fullClassName = APCAMPDataImpl.class.getName();
    /**
     * The class name after the last dot, APCAMPDataImpl; it is both the toString label and the
     * only replay ID, so the type check in replayFromTypedSplit matches this class's own output.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

    /* Setter methods first make a deep copy of the passed-in object
     * so that external changes don't affect our internal state. */
    private VSPScalarFunction costFunction = null;
    /**
     * Null means no estimate; toString then prints "(none)" and replay treats that field as
     * absent.
     */
    private Integer prepTime = null;

    public VSPScalarFunction getCostFunction() {
        return costFunction;
    }

    public void setCostFunction(VSPScalarFunction newCostFunction) {
        // A null argument clears the function; otherwise only a copy is held, so later changes to
        // the caller's object do not reach this holder.
        this.costFunction = (newCostFunction != null) ? newCostFunction.deepCopy() : null;
    }

    public Integer getEstimatedPrepTime() {
        return prepTime;
    }

    public void setEstimatedPrepTime(Integer newPrepTime) {
        // Rebuilds the Integer from its int value; null stays null.
        this.prepTime = (newPrepTime != null) ? Integer.valueOf(newPrepTime.intValue()) : null;
    }

    public APCAMPDataImpl deepCopy() {
        APCAMPDataImpl retVal;

        // Goes through the setters, so the cost function is deep-copied once more and the new
        // holder shares nothing mutable with this one.
        retVal = new APCAMPDataImpl();
        retVal.setCostFunction(getCostFunction());
        retVal.setEstimatedPrepTime(getEstimatedPrepTime());
        return retVal;
    }

    /* MUST use accessors */
    @Override
    public String toString() {
        // With no cost function and a prep time of 30 the result is "{APCAMPDataImpl costF=(none),
        // prepTime=30}".
        String prepTimeStr = (getEstimatedPrepTime() == null) ? "(none)" : getEstimatedPrepTime().toString();
        String costFuncStr = (getCostFunction() == null) ? "(none)" : getCostFunction().toString();
        String s = new StringBuilder().append("{")
            .append(shortClassName).append(" costF=").append(costFuncStr).append(",")
            .append(" prepTime=").append(prepTimeStr).append("}")
            .toString();

        return s;
    }

    /** for serialization services */
    public static Collection<String> replayGetReplayIDs() {
        Collection<String> retVal = VSPGenericsHelpers.newArrayList();
        retVal.add(shortClassName);
        return retVal;
    }

    public static VSPReplayResponse<APCAMPDataImpl> replayFromWholeToString(String wholeStr, VSPReplayerHolder rHelper) {
        wholeStr = VSPPruningHelpers.pruneSquiggles(wholeStr);
        Map<String,String> map = VSPSplitter.splitString(wholeStr);
        return replayFromTypedSplit(map, rHelper);
    }

    public static VSPReplayResponse<APCAMPDataImpl> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper) {
        // The split map keeps the type token under "__NO_KEY__"; a different type gives null so
        // the caller can try another class.
        String type = map.get("__NO_KEY__");

        if(shortClassName.equals(type)) {
            return replayFromTypedSplitInternal(map, rHelper);
        }

        return null;
    }

    private static VSPReplayResponse<APCAMPDataImpl> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper) {
        // Problems reported while regenerating the nested cost function are gathered here and
        // returned with the object rather than thrown.
        Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();
        APCAMPDataImpl retVal = null;

        String costStr = map.get("costF");
        String prepStr = map.get("prepTime");

        VSPScalarFunction scalarF;
        if(VSPReplayerStringHelpers.isNullOrNotThere(costStr)) {
            scalarF = null;
        } else {
            // The cost string is replayed through the holder, which picks the concrete function
            // type, and the result is cast to VSPScalarFunction.
            VSPReplayResponse<?> regenerated = rHelper.regenerateFromString(costStr);
            problemsEncountered.addAll(regenerated.getProblemsEncountered());
            scalarF = (VSPScalarFunction) regenerated.getReplayedObject();
        }

        Integer prepTime;
        if(VSPReplayerStringHelpers.isNullOrNotThere(prepStr)) {
            prepTime = null;
        } else {
            // Parsed as a decimal integer; a non-numeric string makes Integer.valueOf throw
            // NumberFormatException out of this method instead of adding a problem.
            prepTime = Integer.valueOf(prepStr);
        }

        retVal = new APCAMPDataImpl();
        retVal.setCostFunction(scalarF);
        retVal.setEstimatedPrepTime(prepTime);

        return new VSPReplayResponse<APCAMPDataImpl>(retVal, problemsEncountered);
    }
}
