/*
 * Models a storage location as a name set plus a capacity and a consumed amount, both in MB.
 * createFromStorage builds the names with the two-string constructor, then fills in the sizes with
 * changeFromStorage, which can be called again later to refresh them. Equality, ordering and
 * hashing all depend only on the primary name. toString writes the same keys that
 * replayFromWholeToString reads back: the braces are pruned, the text is split into a key map, and
 * the class tag found under "__NO_KEY__" selects this parser.
 */
package com.ibm.apc.vv.mapper.impl;

import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymousesSimpleImpl;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.vm.runtime.Storage;

import java.util.Collection;
import java.util.Map;

public class APCVVStorageLocationImpl implements APCVVStorageLocation, VSPReplayable
{
    private static final long serialVersionUID = 1849412086332132998L;

    public static APCVVStorageLocationImpl createFromStorage(Storage vvStorage)
    {
        final String vvslName = vvStorage.getId().getId();
        final String vvslPrintableName = vvStorage.getId().getDisplayName();
        final APCVVStorageLocationImpl retVal = new APCVVStorageLocationImpl(vvslName, vvslPrintableName);
        retVal.changeFromStorage(vvStorage);
        return retVal;
    }

    /**
     * mName becomes the primary nym and pName is added as an extra nym of the "VV" source, which
     * getPrintableName later reads back. The poly field initializer runs before this body, so poly
     * is already set here even though it is declared at the end of the class.
     */
    public APCVVStorageLocationImpl(String mName, String pName)
    {
        VSPPolyonymousSimpleImpl<String> nyms = new VSPPolyonymousSimpleImpl<String>(mName);
        nyms.addNewNym(pName);
        poly.addNewPoly("VV", nyms);
        poly.setSourceWithPrimary("VV");
    }
    /**
     * Copies only the two names, the capacity and the consumed amount; deepCopy relies on this
     * constructor.
     */
    public APCVVStorageLocationImpl(APCVVStorageLocationImpl that)
    {
        this(that.getFullName(), that.getPrintableName());
        this.setCapacityMB(that.getCapacityMB());
        this.setConsumedMB(that.getConsumedMB());
    }

    /**
     * Free space is derived from the stored values as capacity minus consumed. For example, a new
     * instance has capacity 1 and consumed -1, so its old free space is 2. If the Storage reports
     * capacity 500 and free 200, capacity becomes 500 and consumed becomes 500 - 200 = 300.
     */
    public synchronized void changeFromStorage(Storage vvStorage)
    {
        final float oldTotlSpace = getCapacityMB();
        final float oldFreeSpace = oldTotlSpace - getConsumedMB();
        final float newTotlSpace = vvStorage.getCapacity();
        final float newFreeSpace = vvStorage.getFreeSpace();

        if (newTotlSpace != oldTotlSpace)
        {
            setCapacityMB(newTotlSpace);
        }
        // Consumed must also be recomputed when only the capacity changed, because consumed is
        // total minus free. For example, if capacity goes from 500 to 600 while free stays 200,
        // consumed goes from 300 to 400.
        if (oldFreeSpace != newFreeSpace || newTotlSpace != oldTotlSpace)
        {
            setConsumedMB(newTotlSpace - newFreeSpace);
        }
    }
    
    public String getFullName()
    {
        return poly.getPrimaryNym();
    }

    /**
     * Returns the first non-primary nym of the "VV" source, which is the pName given to the
     * constructor.
     */
    public String getPrintableName()
    {
        VSPPolyonymous<String> nyms = poly.getNyms("VV");
        return nyms.getNonPrimaryNyms().iterator().next();
    }
    
    public synchronized void setCapacityMB(float newCapMB)
    {
        capacityMB = newCapMB;
    }
    public synchronized float getCapacityMB()
    {
        return capacityMB;
    }
    public synchronized void setConsumedMB(float newConMB)
    {
        consumedMB = newConMB;
    }
    public synchronized float getConsumedMB()
    {
        return consumedMB;
    }
    /**
     * Derived rather than stored. Before any sizes are set, the defaults 1 and -1 give a result of
     * 2.
     */
    public synchronized float getFreeMB()
    {
        return getCapacityMB() - getConsumedMB();
    }
    

    public String getPrimaryNym()
    {
        return getFullName();
    }

    public Collection<String> getAllNyms()
    {
        return poly.getAllNyms();
    }

    public Collection<String> getNonPrimaryNyms()
    {
        return poly.getNonPrimaryNyms();
    }

    public boolean isYourNym(String nym)
    {
        return poly.isYourNym(nym);
    }

    public boolean isAtLeastOneOfTheseNymsYours(Collection<String> nyms)
    {
        return poly.isAtLeastOneOfTheseNymsYours(nyms);
    }

    public VSPPolyonymous<String> getNyms(String source)
    {
        return poly.getNyms(source);
    }

    public boolean isYourNymFromGivenSource(String nym, String source)
    {
        return poly.isYourNymFromGivenSource(nym, source);
    }

    /**
     * Orders by full name only, so two locations with the same name but different sizes compare as
     * 0.
     */
    public synchronized int compareTo(APCVVStorageLocation that)
    {
        return getFullName().compareTo(that.getFullName());
    }
    /**
     * Accepts any APCVVStorageLocation, not just this class, and equates two objects exactly when
     * compareTo returns 0. hashCode hashes the same full name, so the two stay consistent.
     */
    public boolean equals(Object o)
    {
        if (o instanceof APCVVStorageLocation)
        {
            final int result = compareTo((APCVVStorageLocation)o);
            if (result == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    public int hashCode()
    {
        return getFullName().hashCode();
    }

    public synchronized APCVVStorageLocationImpl deepCopy()
    {
        return new APCVVStorageLocationImpl(this);
    }

    public String toString()
    {
        return
        (new StringBuilder())
            .append("{")
            .append(shortClassName)
            .append(" name=")
            .append(getFullName())
            .append(",")
            .append(" printName=")
            .append(getPrintableName())
            .append(",")
            .append(" capMB=")
            .append(getCapacityMB())
            .append(",")
            .append(" usedMB=")
            .append(getConsumedMB())
            .append("}")
            .toString();
    }

    // replayer helpers
    private static final String fullClassName = APCVVStorageLocationImpl.class.getName();
    /**
     * The simple class name, i.e. the text after the last dot. toString writes it as the leading
     * tag and replayFromTypedSplit checks that tag.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    static public Collection<String> replayGetReplayIDs()
    {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    static public VSPReplayResponse<APCVVStorageLocationImpl> replayFromWholeToString(String str, VSPReplayerHolder rHelper)
    {
        final String pruned = VSPPruningHelpers.pruneSquiggles(str);
        final Map<String, String> map = VSPSplitter.splitString(pruned);
        return replayFromTypedSplit(map, rHelper);
    }

    /**
     * Returns null when the map's unkeyed type tag is not this class's short name.
     */
    static public VSPReplayResponse<APCVVStorageLocationImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper)
    {
        final String type = map.get("__NO_KEY__");
        if (shortClassName.equals(type))
        {
            return replayFromTypedSplitInternal(map, rHelper);
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads the name, printName, capMB and usedMB keys written by toString. If a key is missing,
     * new String or Float.parseFloat throws instead of returning a partial object. The response is
     * built with null for its problems collection, since this parse records none.
     */
    static private VSPReplayResponse<APCVVStorageLocationImpl> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper)
    {
        final ReplayHelper helper = new ReplayHelper();
        
        final String name = map.get("name");
        helper.id = new String(name);
        final String printName = map.get("printName");
        helper.printableName = new String(printName);
        final String capMB = map.get("capMB");
        helper.capMB = Float.parseFloat(capMB);
        final String usedMB = map.get("usedMB");
        helper.usedMB = Float.parseFloat(usedMB);
        
        final APCVVStorageLocationImpl retVal = new APCVVStorageLocationImpl(helper.id, helper.printableName);
        retVal.setCapacityMB(helper.capMB);
        retVal.setConsumedMB(helper.usedMB);
        
        return new VSPReplayResponse<APCVVStorageLocationImpl>(retVal, null);
    }

    /**
     * Holds the parsed values until the new instance is built from them.
     */
    static private class ReplayHelper
    {
        public String id;
        public String printableName;
        
        public float capMB;
        public float usedMB;
    }

    
    // poly is final, set during construction
    private final VSPSourcedPolyonymousesSimpleImpl<String, String> poly = new VSPSourcedPolyonymousesSimpleImpl<String, String>();
    /**
     * Float that is the total capacity in MB of the data store
     */
    private float capacityMB = 1;

    /**
     * Float that is the capacity used in MB. This is -1 until set
     */
    private float consumedMB = -1;
}
