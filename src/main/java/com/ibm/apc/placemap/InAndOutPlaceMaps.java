package com.ibm.apc.placemap;

import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.entitlements.core.id.BoEID;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Holder for all the PlaceMaps that have been involved in a single pass.
 */
public class InAndOutPlaceMaps implements Serializable
{
    public static class EntitleReturn implements Serializable
    {
        private static final String _fullClassName = EntitleReturn.class.getName();
        private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.')+1);
        
        private static final long serialVersionUID = -2503461449379023168L;
        
        public enum EntitleReturnSacrifice // What did use of entitlements do to performance
        {
            WAS_NOT_ASKED, 
            NO, // Performance was not sacrificed
            YES;
        }
        
        private EntitleReturnSacrifice resultSacrificedPerformanceForEntitlements;
        private Map<BoEID, Integer> boeUsages;
        /** What each BoE would use if its clients had the machines to themselves. */
        private Map<BoEID, Integer> boeUsagesIfAlone;
        /** The map the usages were computed on. */
        private PlaceMap placeMap;
        
        public EntitleReturn()
        {
            super();
            
            // Starts with an empty map rather than null. Since the field is only set through
            // setBoEUsages, getBoEUsages never returns null.
            setBoEUsages(null);
            setBoEUsagesIfAlone(null);
            setDidSacrificePerformance(EntitleReturnSacrifice.WAS_NOT_ASKED);
        }

        public void setBoEUsages(Map<BoEID, Integer> newUsages)
        {
            // Wrapped, not copied. Callers cannot change the map through this object, but later
            // changes to the passed map still show through.
            if (newUsages == null) boeUsages = Collections.emptyMap();
            else boeUsages = Collections.unmodifiableMap(newUsages);
        }
        /**
         * Same wrapping as setBoEUsages.
         */
        public void setBoEUsagesIfAlone(Map<BoEID, Integer> newUsages)
        {
            if (newUsages == null) boeUsagesIfAlone = Collections.emptyMap();
            else boeUsagesIfAlone = Collections.unmodifiableMap(newUsages);
        }
        public Map<BoEID, Integer> getBoEUsagesIfAlone()
        {
            return boeUsagesIfAlone;
        }
        public void setPlaceMap(PlaceMap map)
        {
            placeMap = map;
        }
        public PlaceMap getPlaceMap()
        {
            return placeMap;
        }
        public void setDidSacrificePerformance(EntitleReturnSacrifice newVal)
        {
            resultSacrificedPerformanceForEntitlements = newVal;
        }
        public EntitleReturnSacrifice getDidSacrificePerformance()
        {
            return resultSacrificedPerformanceForEntitlements;
        }
        
        public Map<BoEID, Integer> getBoEUsages()
        {
            return boeUsages;
        }
        /**
         * Returns -1 when the BoE has no recorded usage, which keeps "absent" distinct from a
         * usage of 0.
         */
        public int getBoEUsage(BoEID boeID)
        {
            int retVal = -1;
            if (boeUsages != null)
            {
                Integer u = boeUsages.get(boeID);
                if (u != null) retVal = u;
            }
            return retVal;
        }

        @Override
        public String toString()
        {
            // Shows only the usages, not the performance-sacrifice result.
            return "{"+_shortClassName+" boeUsages="+getBoEUsages()+"}";
        }
    }
    
    private static final String fullClassName = InAndOutPlaceMaps.class.getName();
    @SuppressWarnings("unused")
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
    
    private static final long serialVersionUID = -1446674967454589778L;
    
    /** The map as we passed it into the brain (as it might have been modified by the caller). */
    private PlaceMap inMap = null;
    /** The map we wanted to salvage somewhat from the brain ; this is nearly a hack, but important enough. */
    private PlaceMap inMapModified = null;
    /** The map we received from the brain. */
    private PlaceMap outMap = null;
    
    private Pretexts pretexts = null;
    /**
     * Created here and never replaced, so getEntitleReturn never returns null. Callers fill it in
     * place.
     */
    private EntitleReturn entitleReturn = new EntitleReturn();
    
    /**
     * -1 means no round count has been recorded. The same holds for violationScore below.
     */
    private int numRounds = -1;
    private int violationScore = -1;
    /**
     * Defaults to false, so a result is taken as a normal completion unless an interrupt is
     * recorded.
     */
    private boolean brainWasInterrupted = false;

    /** The brain that made these maps; it is not serialized. */
    private final transient PerfPlacement performanceBrain;

    public InAndOutPlaceMaps(PerfPlacement performanceBrain)
    {
        this.performanceBrain = performanceBrain;
    }

    /**
     * The brain that made these maps, for further passes (such as loadSpread) on them.
     */
    public PerfPlacement getPerformanceBrain()
    {
        return performanceBrain;
    }
    
    public void setViolationScore(int newViolationScore)
    {
        violationScore = newViolationScore;
    }
    public void setInMap(PlaceMap in)
    {
        inMap = in;
    }
    public void setPretexts(Pretexts thePretexts)
    {
        pretexts = thePretexts;
    }
    public void setAfterModificationMap(PlaceMap map)
    {
        inMapModified = map;
    }
    public void setOutMap(PlaceMap out)
    {
        outMap = out;
    }
    public void setWasBrainInterrupted(boolean wasInterrupted)
    {
        brainWasInterrupted = wasInterrupted;
    }
    public void setNumRounds(int newNumRounds)
    {
        numRounds = newNumRounds;
    }
    
    public int getNumRounds()
    {
        return numRounds;
    }
    public int getViolationScore()
    {
        return violationScore;
    }
    public PlaceMap getInMap()
    {
        return inMap;
    }
    public Pretexts getPretexts()
    {
        return pretexts;
    }
    public PlaceMap getAfterModificationMap()
    {
        return inMapModified;
    }
    public PlaceMap getOutMap()
    {
        return outMap;
    }
    public EntitleReturn getEntitleReturn()
    {
        return entitleReturn;
    }
    
    /**
     * Did this PM actually get placed, or was it killed because of an interrupt.
     */
    public boolean wasBrainInterrupted()
    {
        return brainWasInterrupted;
    }
}
