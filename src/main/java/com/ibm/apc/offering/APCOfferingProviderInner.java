/*
 * Holds offerings in a map keyed by offering name, serves them as a constraint provider, and can
 * be rebuilt from its own logged string for replay. addOffering stores the result of deepCopy,
 * while addOfferingNoCopy stores the given object; a later offering with the same name replaces
 * the earlier one. toString writes the form that replayFromWholeToString parses: it splits the
 * typed string, replays the offerings list and adds each entry without copying. refresh, unhook
 * and addReference do nothing.
 */
package com.ibm.apc.offering;

import com.ibm.apc.controller.constraintprovider.APCOfferingConstraintProvider;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of an offering supplier backed by an inner Map.
 * This class has no underlying static or dynamic configuration - that will walk with a subclass.
 */
public class APCOfferingProviderInner implements APCOfferingConstraintProvider, VSPReplayable
{
    private static final String fullClassName = APCOfferingProviderInner.class.getName();
    /**
     * The text after the last dot, "APCOfferingProviderInner"; getName, toString and the replay ID
     * all use it as the type tag.
     */
    @SuppressWarnings("unused")
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(fullClassName, null);
    
    /**
     * One entry per offering name.
     */
    private final Map<String, APCDPOffering> offerings;
    
    /**
     * CTOR
     */
    public APCOfferingProviderInner()
    {
        super();
        
        offerings = VSPGenericsHelpers.newConcurrentHashMap();
        
        String mtdName = "APCOfferingProviderInner";
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }
        
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
    }
    
    public String getName()
    {
        return shortClassName;
    }
   
    /* (non-Javadoc)
     * @see com.ibm.vespa.util.recyclable.VSPRecyclable#refresh()
     */
    public synchronized void refresh()
    {
        // There is no configuration to reload.
        return;
    }
    
    public void addOffering(APCDPOffering newOffering)
    {
        // Stores the deepCopy result, not the argument; use addOfferingNoCopy to keep the caller's
        // object.
        addOfferingNoCopy(newOffering.deepCopy());
    }
    
    public void addOfferingNoCopy(APCDPOffering newOffering)
    {
        // A name already present is overwritten.
        offerings.put(newOffering.getName(), newOffering);
    }
    
    public void removeOffering(APCDPOffering oldOffering)
    {
        // Removes by name, so any offering held under that name goes, even if it is a different
        // object.
        removeOffering(oldOffering.getName());
    }
    
    public void removeOffering(String oldOffering)
    {
        // An unknown name leaves the map unchanged.
        offerings.remove(oldOffering);
    }

    public Collection<String> getOfferingNames(VSPToken token)
    {
        // The token is ignored; the result is a read-only view of the key set, so it reflects
        // later adds and removes.
        return Collections.unmodifiableCollection(offerings.keySet());
    }
    
    public APCDPOffering getOffering(VSPToken token, String name)
    {
        // The token is ignored; null is returned when no offering has that name.
        return offerings.get(name);
    }
    
    /** To help with testing. */
    public void clear()
    {
        offerings.clear();
    }

    /* (non-Javadoc)
     * @see com.ibm.vespa.util.recyclable.VSPRecyclable#unhook()
     */
    public void unhook()
    {   
        // No static or dynamic config yet.
        return;
    }

    public void addReference()
    {
    }

    /**
     * The form the one-shot solver records and the replayer reads back: the held offerings.
     */
    @Override
    public String toString()
    {
        // The offerings list printed here is what replayFromWholeToString reads back under the
        // "offerings" key.
        return "{" + shortClassName + " offerings=" + offerings.values() + "}";
    }

    public static Collection<String> replayGetReplayIDs()
    {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    public static VSPReplayResponse<APCOfferingProviderInner> replayFromWholeToString(String whole,
            VSPReplayerHolder rHelper)
    {
        // A null split means no provider is built, and null is returned instead of a response.
        Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
        if (null == map)
        {
            return null;
        }
        // Problems reported while replaying the list are gathered here and returned alongside the
        // provider.
        Collection<String> problems = VSPGenericsHelpers.newArrayList();
        APCOfferingProviderInner provider = new APCOfferingProviderInner();
        for (Object offering : VSPReplayerStringHelpers.replayList(map.get("offerings"), rHelper, problems))
        {
            // Each replayed element is cast and held as is; an element that is not an
            // APCDPOffering throws ClassCastException.
            provider.addOfferingNoCopy((APCDPOffering) offering);
        }
        return new VSPReplayResponse<APCOfferingProviderInner>(provider, problems);
    }
}
