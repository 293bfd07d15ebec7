/*
 * Hands out integer ids and caches names, each kept separately for every class string. getNextID
 * counts up from the last id given for a class. It skips ids that idConsumed marked as taken, and
 * drops those marks once the count passes the highest one. addName and removeName keep a forward
 * map and a reverse map in step, so a name can be dropped by its PrimTypeName alone. deepCopy
 * builds a separate cache with the same origin and contents.
 */
package com.ibm.apc.placemap.impl.names.creators.internals;

import com.ibm.apc.placemap.names.creators.IDCache;
import com.ibm.apc.placemap.prim.PrimTypeName;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;

public class IDCacheImpl implements IDCache {

    private static final long serialVersionUID = 349587398573957L;

    private final int originID;

    /**
     * Last id handed out per class; a class with no entry gets 0 next.
     */
    private final Map<String, Integer> actualIdCache;
    /**
     * Ids marked as taken per class; its keys match those of maxForbiddenIds, as idConsumed adds
     * to both and getNextID removes from both together.
     */
    private final Map<String, Collection<Integer>> forbiddenIds;
    private final Map<String, Integer> maxForbiddenIds;

    /**
     * Per class, name string to PrimTypeName, filled alongside the reverse map below.
     */
    private final Map<String, Map<String, PrimTypeName<?>>> actualNameCache;
    private final Map<String, Map<PrimTypeName<?>, String>> actualNameCacheReverse;

    public IDCacheImpl(int originID) {
        super();
        this.actualIdCache = VSPGenericsHelpers.newHashMap();
        this.forbiddenIds = VSPGenericsHelpers.newHashMap();
        this.maxForbiddenIds = VSPGenericsHelpers.newHashMap();
        this.actualNameCache = VSPGenericsHelpers.newHashMap();
        this.actualNameCacheReverse = VSPGenericsHelpers.newHashMap();
        this.originID = originID;
    }

    @Override
    public int getOriginID() {
        return this.originID;
    }

    @Override
    public synchronized int getNextID(String forClass) {
        int id;
        Integer ID = this.actualIdCache.get(forClass);
        if (ID == null) {
            id = 0;
        } else {
            id = ID.intValue() + 1;
        }

        boolean reset;
        Integer maxID = this.maxForbiddenIds.get(forClass);
        if (maxID != null) {
            int maxid = maxID.intValue();
            reset = false;
            // Example: last id 2, ids 3 and 4 consumed so max is 4; 3 is taken, the loop moves to
            // 5, 5 exceeds 4 so the marks are cleared, and 5 is stored and returned.
            if (id <= maxid) {
                Collection<Integer> forbidden = this.forbiddenIds.get(forClass);
                while (forbidden.contains(id)) {
                    id++;
                }
                if (id > maxid) {
                    reset = true;
                }
            } else {
                reset = true;
            }
            // Once the candidate passes the highest taken id, no current mark can block a later id
            // for this class, so its marks are dropped.
            if (reset) {
                this.maxForbiddenIds.remove(forClass);
                this.forbiddenIds.remove(forClass);
            }
        }
        // Stored even after jumping over taken ids, so the next call starts after it.
        this.actualIdCache.put(forClass, id);
        return id;
    }

    @Override
    public synchronized PrimTypeName<?> getName(String forClass, String name) {
        PrimTypeName<?> retVal = null;
        Map<String, PrimTypeName<?>> nameAbs = this.actualNameCache.get(forClass);
        if (nameAbs != null) {
            retVal = nameAbs.get(name);
        }
        return retVal;
    }

    @Override
    public synchronized void addName(String forClass, String name, PrimTypeName<?> na) {
        Map<String, PrimTypeName<?>> nameAbs = this.actualNameCache.get(forClass);
        if (nameAbs == null) {
            nameAbs = VSPGenericsHelpers.newHashMap();
            this.actualNameCache.put(forClass, nameAbs);
        }
        nameAbs.put(name, na);

        // The reverse entry lets removeName find the string key from the PrimTypeName alone.
        Map<PrimTypeName<?>, String> nameAbsRev = this.actualNameCacheReverse.get(forClass);
        if (nameAbsRev == null) {
            nameAbsRev = VSPGenericsHelpers.newHashMap();
            this.actualNameCacheReverse.put(forClass, nameAbsRev);
        }
        nameAbsRev.put(na, name);
    }

    @Override
    public void removeName(String forClass, PrimTypeName<?> na) {
        Map<PrimTypeName<?>, String> nameAbsRev = this.actualNameCacheReverse.get(forClass);
        if (nameAbsRev != null) {
            // A PrimTypeName never added for this class leaves both maps unchanged.
            String oldName = nameAbsRev.remove(na);
            if (oldName != null) {
                Map<String, PrimTypeName<?>> nameAbs = this.actualNameCache.get(forClass);
                if (nameAbs != null) {
                    nameAbs.remove(oldName);
                }
            }
        }
    }

    @Override
    public void idConsumed(String forClass, int id) {
        Collection<Integer> coll = this.forbiddenIds.get(forClass);
        if (coll == null) {
            coll = VSPGenericsHelpers.newHashSet();
            this.forbiddenIds.put(forClass, coll);
        }
        coll.add(id);

        // Only the largest marked id is kept; getNextID scans the marks only while its candidate
        // is at or below it.
        Integer oldMax = this.maxForbiddenIds.get(forClass);
        if (oldMax == null || id > oldMax.intValue()) {
            this.maxForbiddenIds.put(forClass, id);
        }
    }

    @Override
    public IDCacheImpl deepCopy() {
        IDCacheImpl retVal = new IDCacheImpl(this.getOriginID());
        // Counters and marks are copied map to map; the forward and reverse name maps go in one
        // class at a time below, each through VSPGenericsHelpers.newHashMap.
        retVal.actualIdCache.putAll(this.actualIdCache);
        retVal.forbiddenIds.putAll(this.forbiddenIds);
        retVal.maxForbiddenIds.putAll(this.maxForbiddenIds);

        for (Map.Entry<String, Map<String, PrimTypeName<?>>> e : this.actualNameCache.entrySet()) {
            Map<String, PrimTypeName<?>> n = VSPGenericsHelpers.newHashMap(e.getValue());
            retVal.actualNameCache.put(e.getKey(), n);
        }

        for (Map.Entry<String, Map<PrimTypeName<?>, String>> e : this.actualNameCacheReverse.entrySet()) {
            Map<PrimTypeName<?>, String> n = VSPGenericsHelpers.newHashMap(e.getValue());
            retVal.actualNameCacheReverse.put(e.getKey(), n);
        }

        return retVal;
    }
}
