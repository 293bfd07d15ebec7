/*
 * Records the container and application instances that are taken out of a placement map, keeping
 * only those flagged as present in the input map. Each instance is stored by its instance name,
 * and two nested indexes group those names first by containing container instance and then by
 * primitive name. The removal methods fill a name map and its index. The like-this lookups read an
 * index and resolve its names through the matching name map. The reuse methods drop a name from
 * both and prune any index level they leave empty. deepCopy and replaceContents rebuild all four
 * collections from another bucket.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class RemovedInstancesBucket implements VSPDeepCopyable<RemovedInstancesBucket>{

    private static final String fullClassName = RemovedInstancesBucket.class.getName();
    /**
     * Text after the last dot of the class name, e.g.
     * com.ibm.apc.brain.mapping.RemovedInstancesBucket gives RemovedInstancesBucket; toString uses
     * it only as its header.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

    /**
     * Removed container instances by instance name; recording a second instance under the same
     * name replaces the first.
     */
    private final Map<PrimInstName<PrimCntr>,CntrInstance> removedCntrInstances = VSPGenericsHelpers.newLinkedHashMap();
    private final Map<PrimInstName<PrimAppl>,ApplInstance> removedApplInstances = VSPGenericsHelpers.newLinkedHashMap();
    /**
     * Index of containing container instance name to application primitive name to the set of
     * removed application instance names; instances recorded with no containing instance are
     * absent here.
     */
    private final Map<PrimInstName<PrimCntr>,Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>>> removedApplInstancesByContainingInst = VSPGenericsHelpers.newLinkedHashMap();
    /**
     * Same three-level index for removed container instances, keyed by the container instance that
     * contains them.
     */
    private final Map<PrimInstName<PrimCntr>,Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>>> removedCntrInstancesByContainingInst = VSPGenericsHelpers.newLinkedHashMap();



    /**
     * Empties all four collections, so later lookups return empty results and getAllApplInsts has
     * no instances.
     */
    public void wipeContents() {
        this.removedApplInstances.clear();
        this.removedApplInstancesByContainingInst.clear();
        this.removedCntrInstances.clear();
        this.removedCntrInstancesByContainingInst.clear();
    }




    /**
     * Builds an empty bucket and fills it through replaceContents, so the copy holds deep copies
     * of the instances and its own index maps and sets.
     */
    public RemovedInstancesBucket deepCopy() {
        RemovedInstancesBucket retVal = new RemovedInstancesBucket();
        retVal.replaceContents(this);
        return retVal;
    }
    /**
     * Each collection is cleared before it is refilled from that, so nothing from this bucket's
     * earlier contents survives.
     */
    public void replaceContents(final RemovedInstancesBucket that) {
        this.removedCntrInstances.clear();
        for (Map.Entry<PrimInstName<PrimCntr>,CntrInstance> e : that.removedCntrInstances.entrySet()) {
            // Instances are deep-copied so edits to the copy do not reach that bucket; the name
            // keys are shared.
            this.removedCntrInstances.put(e.getKey(), e.getValue().deepCopy());
        }
        this.removedApplInstances.clear();
        for (Map.Entry<PrimInstName<PrimAppl>,ApplInstance> e : that.removedApplInstances.entrySet()) {
            this.removedApplInstances.put(e.getKey(), e.getValue().deepCopy());
        }


        this.removedCntrInstancesByContainingInst.clear();
        for (Map.Entry<PrimInstName<PrimCntr>, Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>>> e : that.removedCntrInstancesByContainingInst.entrySet()) {
            Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> mThat = e.getValue();
            // Null or empty inner maps are skipped, so the copy carries no empty index levels.
            if (mThat == null || mThat.size() <= 0) continue;
            Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> mThis = VSPGenericsHelpers.newLinkedHashMap();
            this.removedCntrInstancesByContainingInst.put(e.getKey(), mThis);

            for (Map.Entry<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> ee : mThat.entrySet()) {
                Collection<PrimInstName<PrimCntr>> cThat = ee.getValue();
                if (cThat == null || cThat.size() <= 0) continue;
                // A new set seeded from cThat, so later adds and removals on either bucket's index
                // do not affect the other.
                Collection<PrimInstName<PrimCntr>> cThis = VSPGenericsHelpers.newLinkedHashSet(cThat);
                mThis.put(ee.getKey(), cThis);
            }
        }


        // Rebuilds the application index with the same skipping of null or empty levels as the
        // container index above.
        this.removedApplInstancesByContainingInst.clear();
        for (Map.Entry<PrimInstName<PrimCntr>, Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>>> e : that.removedApplInstancesByContainingInst.entrySet()) {
            Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> mThat = e.getValue();
            if (mThat == null || mThat.size() <= 0) continue;
            Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> mThis = VSPGenericsHelpers.newLinkedHashMap();
            this.removedApplInstancesByContainingInst.put(e.getKey(), mThis);

            for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> ee : mThat.entrySet()) {
                Collection<PrimInstName<PrimAppl>> cThat = ee.getValue();
                if (cThat == null || cThat.size() <= 0) continue;
                Collection<PrimInstName<PrimAppl>> cThis = VSPGenericsHelpers.newLinkedHashSet(cThat);
                mThis.put(ee.getKey(), cThis);
            }
        }

    }

    @Override
    public String toString() {
        // Prints a header line, then for each containing instance with entries a line of its name
        // and a colon, then one indented line per primitive name listing instance names; only the
        // two indexes are printed, containers first.
        StringBuilder sb = new StringBuilder("{");
        sb.append(shortClassName).append(VSPPrintUtils.NEWLINE);

        for (Map.Entry<PrimInstName<PrimCntr>, Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>>> e : this.removedCntrInstancesByContainingInst.entrySet()) {

            Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> m = e.getValue();
            if (m == null || m.size() <= 0) continue;
            sb.append("  ").append(e.getKey()).append(':').append(VSPPrintUtils.NEWLINE);
            for (Map.Entry<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> ee : m.entrySet()) {
                Collection<PrimInstName<PrimCntr>> c = ee.getValue();
                if (c == null || c.size() <= 0) continue;
                sb.append("    ").append(ee.getKey()).append(": ");

                // Separator goes only between names, so a set holding a and b prints as a, b with
                // no trailing comma.
                for (Iterator<PrimInstName<PrimCntr>> cIt=c.iterator(); cIt.hasNext(); ) {
                    PrimInstName<PrimCntr> cn = cIt.next();
                    sb.append(cn);
                    if (cIt.hasNext()) sb.append(", ");
                }
                sb.append(VSPPrintUtils.NEWLINE);
            }

        }

        // Application entries follow the container ones, so a containing instance can head two
        // separate blocks.
        for (Map.Entry<PrimInstName<PrimCntr>, Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>>> e : this.removedApplInstancesByContainingInst.entrySet()) {

            Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> m = e.getValue();
            if (m == null || m.size() <= 0) continue;
            sb.append("  ").append(e.getKey()).append(':').append(VSPPrintUtils.NEWLINE);
            for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> ee : m.entrySet()) {
                Collection<PrimInstName<PrimAppl>> c = ee.getValue();
                if (c == null || c.size() <= 0) continue;
                sb.append("    ").append(ee.getKey()).append(": ");
                for (Iterator<PrimInstName<PrimAppl>> cIt=c.iterator(); cIt.hasNext(); ) {
                    PrimInstName<PrimAppl> cn = cIt.next();
                    sb.append(cn);
                    if (cIt.hasNext()) sb.append(", ");
                }
                sb.append(VSPPrintUtils.NEWLINE);
            }

        }

        sb.append("}");
        return sb.toString();
    }


    /**
     * Instances not flagged as present in the input map are ignored entirely; those with no
     * containing instance go into the name map only, so getCntrInstsLikeThis can never return
     * them.
     */
    public void cntrInstRemoved(CntrInstance cntrInst) {

        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
        if (cntrInst.wasInInputMap()) {
            removedCntrInstances.put(cntrInstName, cntrInst);

            PrimName<PrimCntr> cntrName = cntrInst.getPrimName();
            PrimInstName<PrimCntr> containingCntrInstName = cntrInst.getContainingInstName();
            if (containingCntrInstName != null) {

                Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> map = removedCntrInstancesByContainingInst.get(containingCntrInstName);
                if (map == null) {
                    map = VSPGenericsHelpers.newLinkedHashMap();
                    removedCntrInstancesByContainingInst.put(containingCntrInstName, map);
                }
                Collection<PrimInstName<PrimCntr>> insts = map.get(cntrName);
                if (insts == null) {
                    insts = VSPGenericsHelpers.newLinkedHashSet();
                    map.put(cntrName, insts);
                }
                // The index is a set, so recording the same instance name twice leaves one entry.
                insts.add(cntrInstName);
            }
        }
    }

    /**
     * Returns an unmodifiable view over a fresh set of removed container instances with this
     * primitive name under this containing instance, or an empty list when the index has no such
     * entry. Names in the index with no instance left in removedCntrInstances are skipped, so an
     * index set of w1 and w2 where only w2 is still stored yields just w2.
     */
    public Collection<CntrInstance> getCntrInstsLikeThis(PrimName<PrimCntr> cntrName,
                                                         PrimInstName<PrimCntr> containingCntrInstName) {
        Collection<CntrInstance> retVal = null;
        Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> map = removedCntrInstancesByContainingInst.get(containingCntrInstName);
        if (map != null) {
            Collection<PrimInstName<PrimCntr>> insts = map.get(cntrName);
            if (insts != null) {
                retVal = VSPGenericsHelpers.newLinkedHashSet();
                for (PrimInstName<PrimCntr> n : insts) {

                    CntrInstance cI = removedCntrInstances.get(n);
                    if (cI != null) {
                        retVal.add(cI);
                    }
                }
                retVal = Collections.unmodifiableCollection(retVal);
            }
        }
        if (retVal == null) retVal = Collections.emptyList();
        return retVal;
    }


    /**
     * Drops the instance from the name map whatever the other arguments, then from the index under
     * the given primitive name and containing instance. Those must match the ones the instance was
     * recorded with, or its name stays in the index and lookups only skip it.
     */
    public void cntrInstHasBeenReused(PrimInstName<PrimCntr> instName,
                                        PrimName<PrimCntr> cntrName,
                                        PrimInstName<PrimCntr> containingCntrInstName) {
        removedCntrInstances.remove(instName);

        if (containingCntrInstName != null) {
            Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> map = removedCntrInstancesByContainingInst.get(containingCntrInstName);
            if (map != null) {
                Collection<PrimInstName<PrimCntr>> insts = map.get(cntrName);
                if (insts != null) {
                    insts.remove(instName);
                    if (insts.size() == 0) {
                        map.remove(cntrName);
                    }
                }
                // Pruning the emptied map keeps the index free of empty levels, e.g. reusing the
                // last instance under a containing instance removes that containing instance's
                // entry entirely.
                if (map.size() == 0) {
                    removedCntrInstancesByContainingInst.remove(containingCntrInstName);
                }
            }
        }
    }

// ---------------------------- Appl instances ---------------------------

    public void applInstRemoved(ApplInstance applInst) {

        // Works as cntrInstRemoved: only instances flagged as present in the input map are
        // recorded, and those with no containing instance are left out of the index.
        PrimInstName<PrimAppl> applInstName = applInst.getInstName();
        if (applInst.wasInInputMap()) {
            removedApplInstances.put(applInstName, applInst);

            PrimName<PrimAppl> applName = applInst.getPrimName();
            PrimInstName<PrimCntr> containingCntrInstName = applInst.getContainingInstName();
            if (containingCntrInstName != null) {

                Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> map = removedApplInstancesByContainingInst.get(containingCntrInstName);
                if (map == null) {
                    map = VSPGenericsHelpers.newLinkedHashMap();
                    removedApplInstancesByContainingInst.put(containingCntrInstName, map);
                }
                Collection<PrimInstName<PrimAppl>> insts = map.get(applName);
                if (insts == null) {
                    insts = VSPGenericsHelpers.newLinkedHashSet();
                    map.put(applName, insts);
                }
                insts.add(applInstName);
            }
        }
    }

    /**
     * Built from the values of removedApplInstances, so it also reaches instances recorded without
     * a containing instance, which getApplInstsLikeThis cannot return.
     */
    public Collection<ApplInstance> getAllApplInsts() {
        return VSPGenericsHelpers.<ApplInstance>newCollectionJoiner(this.removedApplInstances.values());
    }

    /**
     * Resolves index names through removedApplInstances as getCntrInstsLikeThis does, returning an
     * unmodifiable view or an empty list when nothing matches.
     */
    public Collection<ApplInstance> getApplInstsLikeThis(PrimName<PrimAppl> applName,
                                                         PrimInstName<PrimCntr> containingCntrInstName) {
        Collection<ApplInstance> retVal = null;
        Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> map = removedApplInstancesByContainingInst.get(containingCntrInstName);
        if (map != null) {
            Collection<PrimInstName<PrimAppl>> insts = map.get(applName);
            if (insts != null) {
                retVal = VSPGenericsHelpers.newLinkedHashSet();
                for (PrimInstName<PrimAppl> n : insts) {

                    ApplInstance aI = removedApplInstances.get(n);
                    if (aI != null) {
                        retVal.add(aI);
                    }
                }
                retVal = Collections.unmodifiableCollection(retVal);
            }
        }
        if (retVal == null) retVal = Collections.emptyList();
        return retVal;
    }

    /**
     * Like cntrInstHasBeenReused: the name map entry always goes, and index pruning happens only
     * when applName and the containing instance match the recorded ones.
     */
    public void applInstHasBeenReused(PrimInstName<PrimAppl> instName,
                                        PrimName<PrimAppl> applName,
                                        PrimInstName<PrimCntr> containingCntrInstName) {
        removedApplInstances.remove(instName);

        if (containingCntrInstName != null) {
            Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> map = removedApplInstancesByContainingInst.get(containingCntrInstName);
            if (map != null) {
                Collection<PrimInstName<PrimAppl>> insts = map.get(applName);
                if (insts != null) {
                    insts.remove(instName);
                    if (insts.size() == 0) {
                        map.remove(applName);
                    }
                }
                if (map.size() == 0) {
                    removedApplInstancesByContainingInst.remove(containingCntrInstName);
                }
            }
        }
    }
}
