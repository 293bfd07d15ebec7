/*
 * Simplifies a Pretexts collection in place by running a fixed sequence of passes and returning
 * the same object. First, the start, stop and demand changes of each instance are pruned according
 * to whether the instance starts and ends stopped or started, and the surviving demand changes are
 * folded into a rebuilt start or stop. Next, repeated demand changes for one application instance
 * and demand are collapsed into a single change, and demand changes whose before and after values
 * match are dropped. Finally, empty pretexts are removed and neighbouring equivalent pretexts are
 * merged. A change is always traced back to its pretext through getPretextID and getPretextByID,
 * and the IDCreator is used only to build replacement changes.
 */
package com.ibm.apc.brain.mapping.changes.pretexts;

import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StartApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopApplInstChangeImpl;
import com.ibm.apc.placemap.changes.change.ApplInstChange;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.change.CntrInstChange;
import com.ibm.apc.placemap.changes.change.CntrInstDemandChange;
import com.ibm.apc.placemap.changes.change.StartApplInstChange;
import com.ibm.apc.placemap.changes.change.StopApplInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.names.creators.IDCreator;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A holder for static methods only; the private constructor keeps it from being instantiated, and
 * the sole entry point is normalisePretexts.
 */
public class NormalisePretexts {
    private static final String fullClassName = NormalisePretexts.class.getName();
    /**
     * Every call to this logger is wrapped in an isLoggable check, so the StringBuilder messages
     * are only built when that level is enabled.
     */
    private static final Logger logger = Logger.getLogger(fullClassName, null);

    // this is just a static method class...
    private NormalisePretexts() {};

    /**
     * Mutates the given pretexts and returns that same reference. Each pass reads whatever the
     * earlier passes left behind, so the order of the calls below matters.
     */
    public static Pretexts normalisePretexts(Pretexts pretexts, IDCreator idCreator) {

        // Runs first, so that pointless start/stop sequences, and the demand changes folded into
        // starts or stops, are gone before the demand-change passes count what remains.
        removePointlessChanges(pretexts, idCreator);
        // Collapses several demand changes for the same instance and demand into one. The
        // collapsed change may end up with equal before and after values; the next pass then
        // removes it.
        removePointlessChangesDemandChangeRelated(pretexts, idCreator);

        // For example, changes 5->7 and then 7->5 on the same demand are collapsed above into a
        // single change from 5 back to 5, which this pass then drops.
        removeNoEffectSingleDemandChanges(pretexts, idCreator);
        // Emptied pretexts are removed before merging because the merge only compares neighbours
        // in order. An empty pretext left between two equivalent pretexts would keep them apart.
        removeEmptyPretexts(pretexts);
        // After merging, the empty-pretext pass runs once more before the result is returned.
        mergeSuccessiveSamePretexts(pretexts, idCreator);
        removeEmptyPretexts(pretexts);

        return (pretexts);
    }


    /**
     * Per-instance record built in one pass over all changes: the changes for the instance in the
     * order they were seen, plus the state inferred before the first change and the state after
     * the last one.
     */
    private static class ChangePrunerHelper<T extends PrimInstName<? extends PrimType>> {
        private static final String _fullClassName = ChangePrunerHelper.class.getName();
        /**
         * Takes the text after the last dot of the nested class's name; it is used only to label
         * toString output.
         */
        private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);

        /**
         * The state assumed before the instance's first change. It is STOP when the first change
         * is a START, and START otherwise, because a stop or demand change implies the instance
         * was already running.
         */
        public Change.ChangeType initialState;
        public List<Change<?, ?, ?, ?>> changes;
        /**
         * Overwritten on every change: STOP if the latest change was a STOP, otherwise START.
         */
        public Change.ChangeType finalState;

        /**
         * Only the change list is created here; both states stay null until removePointlessChanges
         * fills them in for the first change.
         */
        public ChangePrunerHelper() {
            changes = VSPGenericsHelpers.newArrayList();
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("{");
            sb.append(_shortClassName).append(" ");
            sb.append("initialState=").append(initialState).append(", ");
            sb.append("finalState=").append(finalState).append(", ");
            sb.append("changes=").append(changes);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Pairs a boundary start or stop change of an instance with the demand changes that lie beyond
     * it toward the far end of the sequence, so those demand values can be folded into a rebuilt
     * start or stop. startOrStopChange stays null when no boundary of the right kind is found.
     */
    private static class DemandCompressHelper {
        Change<?, ?, ?, ?> startOrStopChange;
        List<Change<?, ?, ?, ?>> demandChanges;

        @Override
        public String toString() {
            return new StringBuilder("{startOrStop=").append(startOrStopChange).
                append(",demChgs=").append(demandChanges).append("}").toString();
        }
    }

    /**
     * Works in two phases. The first phase classifies each instance by its initial and final state
     * and records which changes to delete or fold into its start or stop. The second phase applies
     * the deletions to the pretexts and then does the folding. Nothing is removed during
     * classification, so helperMap still reflects the original sequence while it is being read.
     */
    private static void removePointlessChanges(Pretexts pretexts, IDCreator idCreator) {
        final String mtdName = "removePointlessChanges";

        // create a map of instances to related changes (start, stop, demand et al).
        Map<PrimInstName<? extends PrimType>, ChangePrunerHelper<PrimInstName<? extends PrimType>>>
            helperMap = VSPGenericsHelpers.newHashMap();
        // The inferred initial and final states depend on getAllChangesInAllPretexts returning
        // changes in execution order, because the first and last changes seen for a name decide
        // them.
        for (Change<?, ?, ?, ?> change : pretexts.getAllChangesInAllPretexts()) {
            PrimInstName<? extends PrimType> name = null;
            if (change instanceof ApplInstChange) {
                name = ((ApplInstChange) change).getInstanceName();
            } else if (change instanceof CntrInstChange) {
                name = ((CntrInstChange) change).getInstanceName();
            }

            // Changes that are neither application-instance nor container-instance changes get no
            // name here, so this pass never prunes them.
            if (name != null) {
                ChangePrunerHelper<PrimInstName<? extends PrimType>> m = helperMap.get(name);
                if (m == null) {
                    m = new ChangePrunerHelper<PrimInstName<? extends PrimType>>();
                    helperMap.put(name, m);

                    // The initial state is decided only when the helper is created, that is, from
                    // the first change for this name. A first START gives STOP, and a first STOP
                    // or demand change gives START.
                    if (Change.ChangeType.START == change.getChangeType()) {
                        m.initialState = Change.ChangeType.STOP;
                    } else {
                        m.initialState = Change.ChangeType.START;
                    }
                }
                // add the current change.
                m.changes.add(change);

                if (Change.ChangeType.STOP == change.getChangeType()) {
                    m.finalState = Change.ChangeType.STOP;
                } else {
                    // assume a start or demand change (first action will be start).
                    m.finalState = Change.ChangeType.START;
                }
            }
        }

        Map<PrimInstName<? extends PrimType>, ChangePrunerHelper<PrimInstName<? extends PrimType>>>
            removeFromHelperMapStopStop = VSPGenericsHelpers.newLinkedHashMap();
        Map<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>>
            removeChangesStartStart = VSPGenericsHelpers.newLinkedHashMap();
        Map<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>>
            removeChangesStartStop = VSPGenericsHelpers.newLinkedHashMap();
        Map<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>>
            removeChangesStopStart = VSPGenericsHelpers.newLinkedHashMap();
        Map<PrimInstName<? extends PrimType>, DemandCompressHelper>
            demandChangesStartRoll = VSPGenericsHelpers.newLinkedHashMap();

        for (Entry<PrimInstName<? extends PrimType>, ChangePrunerHelper<PrimInstName<? extends PrimType>>>
                 e : helperMap.entrySet()) {
            ChangePrunerHelper<PrimInstName<? extends PrimType>> h = e.getValue();

            // STOP at both ends means the instance is neither running before nor after the whole
            // sequence. Every change recorded for it, including its demand changes, is therefore
            // scheduled for removal.
            if (h.initialState == Change.ChangeType.STOP && h.finalState == Change.ChangeType.STOP) {
                // save so we can remove all references to this instance from the pretexts.
                removeFromHelperMapStopStop.put(e.getKey(), h);
            } else if (h.initialState == Change.ChangeType.START && h.finalState == Change.ChangeType.START) {
                // remove extraneous start/stop changes.

                // XXX TODO FIXME:  how do we handle removal of a demand change as well as a start/stop
                // change that no longer has an effect?
                // tricky!
                Collection<Change<?, ?, ?, ?>> changesToRemove = VSPGenericsHelpers.newArrayList();

                // Walks the changes while tracking the running state, starting from START. Each
                // STOP or START that flips the state is removed, and so is anything seen while
                // stopped. Example: DEMAND, STOP, DEMAND, START, DEMAND keeps the first and last
                // DEMAND, and removes the STOP, the middle DEMAND and the START.
                Change.ChangeType currState = Change.ChangeType.START;
                for (Change<?, ?, ?, ?> change : h.changes) {
                    if (Change.ChangeType.STOP == change.getChangeType() && Change.ChangeType.START == currState) {
                        // change the state, remove the change.
                        currState = change.getChangeType();
                        changesToRemove.add(change);
                    } else if (Change.ChangeType.START == change.getChangeType() && Change.ChangeType.STOP == currState) {
                        // change the state, remove the change.
                        currState = change.getChangeType();
                        changesToRemove.add(change);
                    } else {
                        // state hasn't changed....
                        if (Change.ChangeType.STOP == currState) {
                            // stop situation, remove the change.
                            changesToRemove.add(change);
                        }
                    }
                }

                // An entry is only recorded when at least one change is to go, so the removal loop
                // for this case sees only names that need work.
                if (changesToRemove.size() > 0) {
                    removeChangesStartStart.put(e.getKey(), changesToRemove);
                }
            } else if (h.initialState == Change.ChangeType.START && h.finalState == Change.ChangeType.STOP) {

                Collection<Change<?, ?, ?, ?>> changesToRemove = VSPGenericsHelpers.newArrayList();
                DemandCompressHelper demandChangesToRollUp = new DemandCompressHelper();
                demandChangesToRollUp.demandChanges = VSPGenericsHelpers.newArrayList();
                // The roll-up entry is registered before the scan, so it exists even if no demand
                // change is found; the later roll-up loop then makes no replacement because gotOne
                // stays false.
                demandChangesStartRoll.put(e.getKey(), demandChangesToRollUp);

                // remove changes after the first stop.
                boolean gotRelevantStateChange = false;
                // Keeps everything up to and including the first STOP and removes everything after
                // it. Demand changes before that STOP are gathered to be folded into it. Example:
                // DEMAND a, DEMAND b, STOP, START, DEMAND c, STOP removes the last three and folds
                // a and b into the first STOP.
                for (Change<?, ?, ?, ?> change : h.changes) {
                    if (!gotRelevantStateChange && change.getChangeType() == h.finalState) {
                        gotRelevantStateChange = true;

                        if (change.getChangeType() == Change.ChangeType.STOP) {
                            demandChangesToRollUp.startOrStopChange = change;
                        }
                    } else if (gotRelevantStateChange) {
                        changesToRemove.add(change);
                    } else {
                        // Non-demand changes before the first STOP, such as a START while already
                        // started, are neither removed nor folded.
                        if (Change.ChangeType.DEMAND_CHANGE == change.getChangeType()) {
                            demandChangesToRollUp.demandChanges.add(change);
                        }
                    }
                }

                if (changesToRemove.size() > 0) {
                    removeChangesStartStop.put(e.getKey(), changesToRemove);
                }
            } else if (h.initialState == Change.ChangeType.STOP && h.finalState == Change.ChangeType.START) {

                List<Change<?, ?, ?, ?>> changesToRemove = VSPGenericsHelpers.newArrayList();
                DemandCompressHelper demandChangesToRollUp = new DemandCompressHelper();
                demandChangesToRollUp.demandChanges = VSPGenericsHelpers.newArrayList();
                demandChangesStartRoll.put(e.getKey(), demandChangesToRollUp);

                // remove changes before the last start.
                ListIterator<Change<?, ?, ?, ?>> changesIt = h.changes.listIterator(h.changes.size());
                boolean gotRelevantStateChange = false;
                while (changesIt.hasPrevious()) {
                    Change<?, ?, ?, ?> change = changesIt.previous();

                    if (!gotRelevantStateChange && change.getChangeType() == h.finalState) {
                        gotRelevantStateChange = true;

                        if (change.getChangeType() == Change.ChangeType.START) {
                            demandChangesToRollUp.startOrStopChange = change;
                        }
                    } else if (gotRelevantStateChange) {
                        changesToRemove.add(change);
                    } else if (!gotRelevantStateChange) {
                        if (Change.ChangeType.DEMAND_CHANGE == change.getChangeType()) {
                            demandChangesToRollUp.demandChanges.add(change);
                        }
                    }
                }

                if (changesToRemove.size() > 0) {
                    // restore the original order (collected while iterating backwards).
                    Collections.reverse(changesToRemove);
                    removeChangesStopStart.put(e.getKey(), changesToRemove);
                }
                // Without this reversal, the roll-up would apply demand values in the wrong order,
                // and an earlier change's value would override a later one.
                if (demandChangesToRollUp.demandChanges.size() > 0) {
                    // restore the original order (collected while iterating backwards).
                    Collections.reverse(demandChangesToRollUp.demandChanges);
                }
            }
        }

        // start the changes removal.
        for (Entry<PrimInstName<? extends PrimType>, ChangePrunerHelper<PrimInstName<? extends PrimType>>>
                 e : removeFromHelperMapStopStop.entrySet()) {
            ChangePrunerHelper<PrimInstName<? extends PrimType>> h = e.getValue();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    new StringBuilder("Found '").append(e.getKey()).
                        append("' that was stopped at the beginning and the end.  ").
                        append("Removing all changes referring to this instance.").toString());
            }
            // Every recorded change for the instance is removed from the pretext named by its own
            // pretext ID, so the instance's changes may be spread over several pretexts.
            for (Change<?, ?, ?, ?> change : h.changes) {
                Pretext.PretextID pretextID = change.getPretextID();
                Pretext pretext = pretexts.getPretextByID(pretextID);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName,
                        new StringBuilder("  Removing change: ").append(change.toString()).toString());
                }
                // A missing pretext or a failed removal is only logged, and the change stays where
                // it was; the pass carries on with the next change.
                if (pretext != null) {
                    boolean didRemove = pretext.removeChange(change);
                    if (!didRemove && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("WARNING: failed to remove change from pretext ID '").
                                   append(pretextID).append("', badness:").append(change.toString()).toString());
                    }
                } else if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("WARNING: failed to find pretext ID '").
                            append(pretextID).append("', badness.").toString());
                }
            }
        }

        for (Entry<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>> e : removeChangesStartStart.entrySet()) {
            Collection<Change<?, ?, ?, ?>> c = e.getValue();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    new StringBuilder("Found '").append(e.getKey()).
                        append("' that has stops/starts between surrounding starts, ").
                        append("removing excess changes.").toString());
            }
            // The helper's change list is kept in step with the deletions, so it lists only the
            // changes that remain.
            ChangePrunerHelper<PrimInstName<? extends PrimType>> h = helperMap.get(e.getKey());
            for (Change<?, ?, ?, ?> change : c) {
                Pretext.PretextID pretextID = change.getPretextID();
                Pretext pretext = pretexts.getPretextByID(pretextID);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName,
                        new StringBuilder("  Removing change: ").append(change.toString()).toString());
                }
                if (pretext != null) {
                    boolean didRemove = pretext.removeChange(change);
                    if (!didRemove && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("WARNING: failed to remove change from pretext ID '").
                                   append(pretextID).append("', badness:").append(change.toString()).toString());
                    }
                } else if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("WARNING: failed to find pretext ID '").
                            append(pretextID).append("', badness.").toString());
                }
                // Guarded in case the name has no helper; removal from the pretext has already
                // been attempted either way.
                if (h != null) {
                    h.changes.remove(change);
                }
            }
        }

        for (Entry<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>> e : removeChangesStartStop.entrySet()) {
            Collection<Change<?, ?, ?, ?>> c = e.getValue();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    new StringBuilder("Found '").append(e.getKey()).
                        append("' that is initially started, finishes stopped, and ").
                        append("has changes after the first stop.  ").
                        append("Removing excess changes.").toString());
            }
            // Same removal procedure as the start-start case: delete from the owning pretext, log
            // any failure, and drop the change from the helper list.
            ChangePrunerHelper<PrimInstName<? extends PrimType>> h = helperMap.get(e.getKey());
            for (Change<?, ?, ?, ?> change : c) {
                Pretext.PretextID pretextID = change.getPretextID();
                Pretext pretext = pretexts.getPretextByID(pretextID);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName,
                        new StringBuilder("  Removing change: ").append(change.toString()).toString());
                }
                if (pretext != null) {
                    boolean didRemove = pretext.removeChange(change);
                    if (!didRemove && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("WARNING: failed to remove change from pretext ID '").
                                   append(pretextID).append("', badness:").append(change.toString()).toString());
                    }
                } else if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("WARNING: failed to find pretext ID '").
                            append(pretextID).append("', badness.").toString());
                }
                if (h != null) {
                    h.changes.remove(change);
                }
            }
        }

        for (Entry<PrimInstName<? extends PrimType>, Collection<Change<?, ?, ?, ?>>> e : removeChangesStopStart.entrySet()) {
            Collection<Change<?, ?, ?, ?>> c = e.getValue();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    new StringBuilder("Found '").append(e.getKey()).
                        append("' that is initially stopped, finishes started, and ").
                        append("has changes before the last start.  ").
                        append("Removing excess changes.").toString());
            }
            // Same removal procedure again; the list being walked was reversed above, so deletions
            // happen in execution order.
            ChangePrunerHelper<PrimInstName<? extends PrimType>> h = helperMap.get(e.getKey());
            for (Change<?, ?, ?, ?> change : c) {
                Pretext.PretextID pretextID = change.getPretextID();
                Pretext pretext = pretexts.getPretextByID(pretextID);
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName,
                        new StringBuilder("  Removing change: ").append(change.toString()).toString());
                }
                if (pretext != null) {
                    boolean didRemove = pretext.removeChange(change);
                    if (!didRemove && logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("WARNING: failed to remove change from pretext ID '").
                                   append(pretextID).append("', badness:").append(change.toString()).toString());
                    }
                } else if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("WARNING: failed to find pretext ID '").
                            append(pretextID).append("', badness.").toString());
                }
                if (h != null) {
                    h.changes.remove(change);
                }
            }
        }

        // Folds the gathered demand changes into the boundary start or stop. A new start or stop
        // is built with the combined demands and swapped in through replaceChange, and the folded
        // demand changes are then deleted. Only application-instance starts and stops are rebuilt;
        // for any other boundary, newChange stays null and nothing is touched.
        for (Entry<PrimInstName<? extends PrimType>, DemandCompressHelper> e : demandChangesStartRoll.entrySet()) {
            DemandCompressHelper dch = e.getValue();
            Demands demandsToInject = null;
            Change<?, ?, ?, ?> newChange = null;

            if (dch.startOrStopChange != null) {
                if (dch.startOrStopChange instanceof StartApplInstChange) {
                    StartApplInstChange start = (StartApplInstChange) dch.startOrStopChange;
                    // Builds on the result of deepCopy rather than on the start's own demands
                    // object, then applies each demand change's after value in forward order so
                    // that later values win. Example: a start with cpu 2 followed by cpu 2->4 and
                    // 4->6 becomes a start with cpu 6.
                    demandsToInject = start.getDemandsAfter().deepCopy();
                    boolean gotOne = false;
                    for (Iterator<Change<?, ?, ?, ?>> iterator = dch.demandChanges.iterator();
                             iterator.hasNext();) {
                        Change<?, ?, ?, ?> demandChange = iterator.next();
                        if (demandChange instanceof ApplInstDemandChange) {
                            ApplInstDemandChange d = (ApplInstDemandChange) demandChange;
                            // Only ApplInstDemandChange entries contribute values, and gotOne
                            // records whether any did; with none, the start is left unreplaced.
                            demandsToInject.setDemand(d.getDemand(), d.getAfterDemandVal());
                            gotOne = true;
                        }
                    }
                    if (gotOne) {
                        StartApplInstChange newStartInst =
                            new StartApplInstChangeImpl(idCreator,
                                                        start.getOwningName(),
                                                        start.getInstanceName(),
                                                        start.getContainingCntrInstName(),
                                                        demandsToInject);
                        newChange = newStartInst;
                    }
                } else if (dch.startOrStopChange instanceof StopApplInstChange) {
                    StopApplInstChange stop = (StopApplInstChange) dch.startOrStopChange;
                    // For a stop, the demands held just before the stop are unwound by walking the
                    // demand changes backwards and applying before values, so the earliest
                    // change's before value wins. Example: cpu 2->4, then 4->6, then a stop
                    // holding cpu 6 gives a stop holding cpu 2.
                    demandsToInject = stop.getDemandsBefore().deepCopy();
                    boolean gotOne = false;
                    for (ListIterator<Change<?, ?, ?, ?>> changesIt =
                             dch.demandChanges.listIterator(dch.demandChanges.size());
                             changesIt.hasPrevious();) {
                        Change<?, ?, ?, ?> demandChange = changesIt.previous();
                        if (demandChange instanceof ApplInstDemandChange) {
                            ApplInstDemandChange d = (ApplInstDemandChange) demandChange;
                            demandsToInject.setDemand(d.getDemand(), d.getBeforeDemandVal());
                            gotOne = true;
                        }
                    }
                    if (gotOne) {
                        StopApplInstChange newStartInst =
                            new StopApplInstChangeImpl(idCreator,
                                                       stop.getOwningName(),
                                                       stop.getInstanceName(),
                                                       stop.getContainingCntrInstName(),
                                                       demandsToInject);
                        newChange = newStartInst;
                    }
                }

                if (newChange != null) {
                    // The replacement goes into the pretext that holds the original boundary
                    // change, so the rebuilt start or stop keeps its place.
                    Pretext.PretextID pretextID = dch.startOrStopChange.getPretextID();
                    Pretext pretext = pretexts.getPretextByID(pretextID);

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("  Replacing change: ").append(dch.startOrStopChange).
                                   append(VSPPrintUtils.NEWLINE).
                                   append("              with: ").append(newChange).toString());
                    }
                    // The demand changes are only deleted after the replacement succeeds. If
                    // replaceChange fails, the original start or stop and its demand changes are
                    // all left in place.
                    boolean didReplaceWork = pretext.replaceChange(dch.startOrStopChange, newChange);
                    if (didReplaceWork) {
                        for (Change<?, ?, ?, ?> demandChange : dch.demandChanges) {
                            Pretext.PretextID _pretextID = demandChange.getPretextID();
                            Pretext _pretext = pretexts.getPretextByID(_pretextID);
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                        new StringBuilder("  Removing change:  ").
                                                   append(demandChange).toString());
                                }
                            // Each folded demand change is removed from its own pretext. These
                            // pretexts may become empty; the later removeEmptyPretexts pass clears
                            // them.
                            _pretext.removeChange(demandChange);
                        }
                    } else {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                "Oooh, replace failed, giving up now.");
                        }
                    }
                }
            }
        }

        // exiting logs at FINER, which is why it sits under the same level check.
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName);
        }
    }

    /**
     * Merges each run of neighbouring pretexts that comparePretextAndThing treats as equal into
     * the first pretext of the run. Iterating over a copied list lets removePretext change the
     * live collection without disturbing the loop. lastPretext is not advanced after a merge, so
     * A, A', A'' and then B leaves A holding the changes of all three.
     */
    private static void mergeSuccessiveSamePretexts(Pretexts pretexts, IDCreator idCreator) {
        final String mtdName = "mergeSuccessiveSamePretexts";

        List<Pretext> copyList = VSPGenericsHelpers.newArrayList(pretexts.getOrderedPretexts());
        Pretext lastPretext = null;
        for (ListIterator<Pretext> copyIt = copyList.listIterator(); copyIt.hasNext();) {
            Pretext thisPretext = copyIt.next();
            if (lastPretext == null) {
                lastPretext = thisPretext;
                continue;
            } else if (thisPretext.comparePretextAndThing(lastPretext)) {
                // Looks up the live pretexts by ID rather than using the snapshot entries
                // directly, so the merge acts on the objects that the collection currently holds.
                Pretext thisRealPretext = pretexts.getPretextByID(thisPretext.getPretextID());
                Pretext lastRealPretext = pretexts.getPretextByID(lastPretext.getPretextID());

                // If either lookup fails, nothing is merged and the anchor is cleared, so the next
                // pretext becomes the new first of a run.
                if (thisRealPretext != null && lastRealPretext != null) {
                    List<Change<?, ?, ?, ?>> changesFromThisReal = thisRealPretext.getOrderedChanges();
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                            new StringBuilder("Merging ").append(changesFromThisReal.size()).
                                   append(" change(s) into the previous pretext ").
                                   append("(both relate to ").
                                   append(thisRealPretext.getPretext()).append("/").
                                   append(thisRealPretext.getRelatedThing()).append(").").toString());
                    }

                    // The changes are added to the earlier pretext before the later one is
                    // removed, so they stay in the collection throughout.
                    lastRealPretext.addAllChanges(changesFromThisReal);
                    pretexts.removePretext(thisRealPretext);
                } else {
                    lastPretext = null;
                }
            } else {
                lastPretext = thisPretext;
            }
        }
    }

    /**
     * Walks a copy of the ordered pretexts, because removePretext changes the live collection
     * during the loop. Any pretext whose size is 0 is dropped.
     */
    private static void removeEmptyPretexts(Pretexts pretexts) {
        final String mtdName = "removeEmptyPretexts";

        List<Pretext> copyList = VSPGenericsHelpers.newArrayList(pretexts.getOrderedPretexts());
        for (ListIterator<Pretext> copyIt = copyList.listIterator(); copyIt.hasNext();) {
            Pretext thisPretext = copyIt.next();
            if (thisPretext.size() == 0) {
                pretexts.removePretext(thisPretext);
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("Removing empty pretext: ").append(thisPretext).toString());
                }
            }
        }
    }

    /**
     * Collapses each group of two or more demand changes for the same application instance and
     * demand into a single change. The earliest change in the group is replaced, and the rest are
     * deleted. Only pairs seen more than once are touched; a lone demand change is left for the
     * no-effect pass.
     */
    private static void removePointlessChangesDemandChangeRelated(Pretexts pretexts, IDCreator idCreator) {
        final String mtdName = "removePointlessChangesDemandChangeRelated";

        // index changes....
        Map<PrimInstName<PrimAppl>, Map<Demand, List<ApplInstDemandChange>>>
            applInstChanges = VSPGenericsHelpers.newHashMap();
        Map<PrimInstName<PrimAppl>, Collection<Demand>>
            applInstsWithDemChangesAndPreceeding = VSPGenericsHelpers.newHashMap();
        for (Change<?, ?, ?, ?> change : pretexts.getAllChangesInAllPretexts()) {
            // The cast below assumes that every application-instance change of type DEMAND_CHANGE
            // is an ApplInstDemandChange.
            if (change instanceof ApplInstChange &&
                Change.ChangeType.DEMAND_CHANGE == change.getChangeType()) {
                ApplInstDemandChange _change = (ApplInstDemandChange) change;

                // some ordering is important while constructing this data structure.
                PrimInstName<PrimAppl> name = _change.getInstanceName();
                Demand demand = _change.getDemand();

                Map<Demand, List<ApplInstDemandChange>> dChanges = applInstChanges.get(name);
                if (dChanges == null) {
                    dChanges = VSPGenericsHelpers.newHashMap();
                    applInstChanges.put(name, dChanges);
                }

                List<ApplInstDemandChange> changes = dChanges.get(demand);
                if (changes == null) {
                    changes = VSPGenericsHelpers.newArrayList();
                    dChanges.put(demand, changes);
                }

                // Changes are appended in the order getAllChangesInAllPretexts returns them, so
                // index 0 is taken as the first and the last index as the final change for the
                // pair.
                changes.add(_change);

                // A second entry marks the pair for collapsing. The set lets the demand be
                // recorded once, however many more changes follow.
                if (changes.size() > 1) {
                    Collection<Demand> ds = applInstsWithDemChangesAndPreceeding.get(name);
                    if (ds == null) {
                        ds = VSPGenericsHelpers.newHashSet();
                        applInstsWithDemChangesAndPreceeding.put(name, ds);
                    }
                    ds.add(demand);
                }
            }
        }

        // Both counters exist only for the summary log lines at the end.
        int changesRemoved = 0;
        int changesReplaced = 0;

        for (Entry<PrimInstName<PrimAppl>, Collection<Demand>> aEntry : applInstsWithDemChangesAndPreceeding.entrySet()) {
            PrimInstName<PrimAppl> name = aEntry.getKey();
            for (Demand demand : aEntry.getValue()) {
                List<ApplInstDemandChange> changes = applInstChanges.get(name).get(demand);
                ApplInstDemandChange firstChange = changes.get(0);
                ApplInstDemandChange lastChange = changes.get(changes.size() - 1);

                // create a new demand change object that reflects the first before to the last
                // after demand values.
                ApplInstDemandChange newChange =
                    new ApplInstDemandChangeImpl(idCreator, firstChange.getOwningName(),
                                                 name, demand, lastChange.getAfterDemandVal(),
                                                 firstChange.getBeforeDemandVal());

                for (ApplInstDemandChange change : changes) {
                    Pretext.PretextID pretextID = change.getPretextID();
                    Pretext pretext = pretexts.getPretextByID(pretextID);
                    if (pretext != null) {
                        // The first change whose pretext is found is replaced, and newChange is
                        // then set to null, so every later change of the group falls through to
                        // plain removal.
                        if (newChange != null) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                                    new StringBuilder("  Replacing change: ").append(change).
                                           append(VSPPrintUtils.NEWLINE).
                                           append("              with: ").append(newChange).toString());
                            }
                            boolean didReplaceWork = pretext.replaceChange(change, newChange);
                            if (didReplaceWork) {
                                changesReplaced++;
                                newChange = null;
                            } else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                                        "Oooh, replace failed, giving up now.");
                                }
                                // On a failed replacement, the loop for this demand stops, leaving
                                // that change and all later ones unchanged; the next demand is
                                // still processed.
                                break;
                            }
                        } else {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                                    new StringBuilder("  Removing change:  ").
                                           append(change).toString());
                            }
                            if (pretext.removeChange(change)) {
                                changesRemoved++;
                            } else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                                        "    Failed!");
                                }
                            }
                            // A pretext is removed as soon as its last change goes, rather than
                            // waiting for the later removeEmptyPretexts pass.
                            removePretextIfEmpty(pretexts, pretext);
                        }
                    }
                }
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                new StringBuilder("Total changes removed:  ").append(changesRemoved).toString());
            logger.logp(Level.FINER, fullClassName, "removePointlessChangesDemandChangeRelated",
                new StringBuilder("Total changes replaced: ").append(changesReplaced).toString());
        }
    }

    /**
     * Drops demand changes whose after value equals their before value, compared with ==. Matches
     * are gathered first and removed in a second loop, so no pretext is changed while the
     * collection from getAllChangesInAllPretexts is being walked.
     */
    private static void removeNoEffectSingleDemandChanges(Pretexts pretexts, IDCreator idCreator) {
        final String mtdName = "removeNoEffectSingleDemandChanges";
        Collection<Change<?, ?, ?, ?>> toRemove = VSPGenericsHelpers.newArrayList();

        for (Change<?, ?, ?, ?> change : pretexts.getAllChangesInAllPretexts()) {
            boolean removeMe = false;
            if (Change.ChangeType.DEMAND_CHANGE == change.getChangeType()) {
                if (change instanceof ApplInstChange) {
                    ApplInstDemandChange _change = (ApplInstDemandChange) change;
                    // Example: an application demand change with before 3 and after 3 is marked; a
                    // change from 3 to 4 is kept.
                    if (_change.getAfterDemandVal() == _change.getBeforeDemandVal()) {
                        removeMe = true;
                    }
                } else if (change instanceof CntrInstChange) {
                    CntrInstDemandChange _change = (CntrInstDemandChange) change;
                    if (_change.getAfterDemandVal() == _change.getBeforeDemandVal()) {
                        removeMe = true;
                    }
                }
            }
            if (removeMe) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        new StringBuilder("  Removing change:  ").
                               append(change).toString());
                }
                toRemove.add(change);
            }
        }

        int removed = 0;

        // A change whose pretext cannot be found, or whose removal fails, is skipped silently.
        // removed counts only the successes and feeds the log line below.
        for (Change<?, ?, ?, ?> change : toRemove) {
            Pretext.PretextID pretextID = change.getPretextID();
            Pretext pretext = pretexts.getPretextByID(pretextID);

            if (pretext != null) {
                if (pretext.removeChange(change)) {
                    removed++;
                }
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName,
                new StringBuilder("Total changes removed:  ").append(removed).toString());
        }
    }

    /**
     * Used by the demand-collapse pass to drop a pretext as soon as its last change has been
     * removed. A pretext that still holds changes is left alone.
     */
    private static void removePretextIfEmpty(Pretexts pretexts, Pretext pretext) {
        final String mtdName = "removePretextIfEmpty";

        if (pretext.size() == 0) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                    new StringBuilder("      Removing pretext, it is now empty: ").append(pretext).toString());
            }
            pretexts.removePretext(pretext);
        }
    }

}
