/*
 * Renders a PlaceMap as a multi-section text dump: map time, configuration and extant demands,
 * then entitlement buckets, containers, container instances, application groups, applications,
 * offerings, collocation restrictions and current placements, in that order. goWriter copies each
 * of the map's lists into a set sorted by name string. It tags each item with its index in the
 * original list and hands the sets to per-section writers, so each section prints in name order
 * while still showing the original position as "s=". go and goBuilder run goWriter into a
 * StringWriter. Container instances are printed only after the instance that contains them where
 * possible, and instance and placement lines can end with the stack of containing instances looked
 * up in the map.
 */
package com.ibm.apc.placemap.impl;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPCollectionJoiner;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PlaceMapToString {

    /**
     * Shared by every dump. The pattern prints milliseconds and the zone offset. SimpleDateFormat
     * keeps mutable state between calls, so it must be used only through formatForDump.
     */
    private static final DateFormat DATE_FORMAT_FOR_DUMPS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ZZZZ");

    /**
     * Formats a timestamp with the shared format, one caller at a time.
     */
    private static String formatForDump(Date date) {
        // Locking on the formatter object itself serializes callers of this method; any other use
        // of the formatter that skipped this lock would not be covered.
        synchronized (DATE_FORMAT_FOR_DUMPS) {
            return DATE_FORMAT_FOR_DUMPS.format(date);
        }
    }

    /**
     * Pairs a map item with its zero-based index in the list the map returned. Output sorted by
     * name can then still report where the item sat in the map's own list.
     */
    private static class ThingAndSeqNum<T> {

        public final T thing;
        /**
         * Index in the source list, printed as "s=" in every section.
         */
        public final int seq;

        public ThingAndSeqNum(T thing, int seq) {
            this.thing = thing;
            this.seq = seq;
        }

    }

    /**
     * Builds the whole dump in memory and returns it as one string.
     */
    public static String go(PlaceMap map) {
        final StringWriter strWriter = new StringWriter();
        // Appending to a StringWriter does not throw, so the IOException that goWriter declares is
        // rethrown as an unchecked error. This keeps a checked exception out of this method's
        // signature.
        try {
            goWriter ( map, strWriter );
        } catch ( IOException ioe ) {
            // Not going to happen.
            throw new OutOfMemoryError(ioe.getMessage());
        }
        return strWriter.toString();
    }

    /**
     * Same as go, but returns the StringWriter's own StringBuffer rather than a String built from
     * it, so the caller can keep appending to the dump.
     */
    public static StringBuffer goBuilder(PlaceMap map) {
        final StringWriter strWriter = new StringWriter();
        try {
            goWriter ( map, strWriter );
        } catch ( IOException ioe ) {
            // Same conversion of goWriter's declared IOException as in go.
            throw new OutOfMemoryError(ioe.getMessage());
        }
        return strWriter.getBuffer();
    }

    @SuppressWarnings("unchecked")
    public static void goWriter(PlaceMap map, final Writer writer) throws IOException {

        final String nl = VSPPrintUtils.NEWLINE;

        final Set<ThingAndSeqNum<Cntr>> hereCntrList;
        final Set<ThingAndSeqNum<CntrInstance>> hereCntrInstList;
        final Set<ThingAndSeqNum<CntrInstance>> hereCntrInstBottomList;
        final Set<ThingAndSeqNum<Appl>> hereApplList;
        final Set<ThingAndSeqNum<Offering>> hereOffrList;
        final Set<ThingAndSeqNum<ApplGroup>> hereApplGrupList;
        final Set<ThingAndSeqNum<ApplInstance>> hereApplInstList;
        final Set<ThingAndSeqNum<BucketOfEntitlements>> hereBoEList;

        // The map time is written both formatted and as raw epoch milliseconds in brackets, so the
        // exact value survives alongside the readable form.
        writer.append(new StringBuilder("Map time: ").append( formatForDump(map.getCurrentTime()) ).append(" [").append( map.getCurrentTime().getTime() ).append("]").append(nl).toString());
        writer.append(new StringBuilder("Cfg: ").append( map.getConfig().toString() ).append(nl).toString());
        writer.append(new StringBuilder("ExtantDemands: ").append( map.getExtantDemands().toString() ).append(nl).toString());

        // Each set orders items by the string form of the name, not by list position; the counter
        // below keeps the position. Example: a list [b, a] prints a first with s=1, then b with
        // s=0.
        hereCntrList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<Cntr>>() {
            public int compare(ThingAndSeqNum<Cntr> o1, ThingAndSeqNum<Cntr> o2) {
                return o1.thing.getName().toString().compareTo( o2.thing.getName().toString() );
            }
        });
        // Incremented once per item, so each seq equals that item's index in getCntrList.
        int cntrSeq = 0;
        for (Cntr cntr : map.getCntrList()) {
            hereCntrList.add(new ThingAndSeqNum<Cntr>(cntr,cntrSeq));
            cntrSeq++;
        }

        // Bottom instances get their own set and their own numbering. A bottom instance's printed
        // "s=" is therefore its index in the bottom list, not its index in the full instance list.
        hereCntrInstBottomList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<CntrInstance>>() {
            public int compare(ThingAndSeqNum<CntrInstance> o1, ThingAndSeqNum<CntrInstance> o2) {
                return o1.thing.getInstName().toString().compareTo( o2.thing.getInstName().toString() );
            }
        });
        int bottomCntrInstSeq = 0;
        for (CntrInstance cntrInst : map.getCntrInstBottomList()) {
            hereCntrInstBottomList.add( new ThingAndSeqNum<CntrInstance>(cntrInst,bottomCntrInstSeq) );
            bottomCntrInstSeq++;
        }

        // Full instance set. Its size is the target count that the ordering loop in
        // toStringCntrInsts works towards.
        hereCntrInstList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<CntrInstance>>() {
            public int compare(ThingAndSeqNum<CntrInstance> o1, ThingAndSeqNum<CntrInstance> o2) {
                return o1.thing.getInstName().toString().compareTo( o2.thing.getInstName().toString() );
            }
        });
        int cntrInstSeq = 0;
        for (CntrInstance cntrInst : map.getCntrInstList()) {
            hereCntrInstList.add( new ThingAndSeqNum<CntrInstance>(cntrInst,cntrInstSeq) );
            cntrInstSeq++;
        }

        // Applications, sorted by name. This order drives both the application section and the
        // grouping of placements.
        hereApplList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<Appl>>() {
            public int compare(ThingAndSeqNum<Appl> o1, ThingAndSeqNum<Appl> o2) {
                return o1.thing.getName().toString().compareTo( o2.thing.getName().toString() );
            }
        });
        int applSeq = 0;
        for (Appl appl : map.getApplList()) {
            hereApplList.add(new ThingAndSeqNum<Appl>(appl,applSeq));
            applSeq++;
        }

        // Offerings, sorted by name, with their list index kept as seq.
        hereOffrList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<Offering>>() {
            public int compare(ThingAndSeqNum<Offering> o1, ThingAndSeqNum<Offering> o2) {
                return o1.thing.getName().toString().compareTo( o2.thing.getName().toString() );
            }
        });
        int offrSeq = 0;
        for (Offering offr : map.getOfferingList()) {
            hereOffrList.add(new ThingAndSeqNum<Offering>(offr,offrSeq));
            offrSeq++;
        }

        // Application groups, sorted by name, with their list index kept as seq.
        hereApplGrupList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<ApplGroup>>() {
            public int compare(ThingAndSeqNum<ApplGroup> o1, ThingAndSeqNum<ApplGroup> o2) {
                return o1.thing.getName().toString().compareTo( o2.thing.getName().toString() );
            }
        });
        int applGroupSeq = 0;
        for (ApplGroup applGrup : map.getApplGroupList()) {
            hereApplGrupList.add(new ThingAndSeqNum<ApplGroup>(applGrup,applGroupSeq));
            applGroupSeq++;
        }

        // Application instances are sorted here once. toStringApplInsts later filters this set per
        // application.
        hereApplInstList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<ApplInstance>>() {
            public int compare(ThingAndSeqNum<ApplInstance> o1, ThingAndSeqNum<ApplInstance> o2) {
                return o1.thing.getInstName().toString().compareTo( o2.thing.getInstName().toString() );
            }
        });
        int applInstSeq = 0;
        for (ApplInstance applInst : map.getApplInstList()) {
            hereApplInstList.add(new ThingAndSeqNum<ApplInstance>(applInst,applInstSeq));
            applInstSeq++;
        }

        // Buckets sort by the string form of their ID rather than by a name.
        hereBoEList = VSPGenericsHelpers.newTreeSet(new Comparator<ThingAndSeqNum<BucketOfEntitlements>>() {
            public int compare(ThingAndSeqNum<BucketOfEntitlements> o1, ThingAndSeqNum<BucketOfEntitlements> o2) {
                return o1.thing.getID().toString().compareTo( o2.thing.getID().toString() );
            }
        });
        int boeSeq = 0;
        for (BucketOfEntitlements boe : map.getBoEList()) {
            hereBoEList.add(new ThingAndSeqNum<BucketOfEntitlements>( boe, boeSeq ) );
            boeSeq++;
        }

        // The section order is fixed by this sequence of calls. Container instances must stay
        // after containers, and placements last, for the layout the instance-ordering warnings
        // refer to.
        toStringBoEs(map,hereBoEList,writer);

        toStringCntrs(map,hereCntrList,hereCntrInstList,writer);

        toStringCntrInsts(map, hereCntrList, hereCntrInstList, hereCntrInstBottomList, writer);

        toStringApplGroups(map, hereApplGrupList, writer);

        toStringAppls( map, hereApplList, hereCntrList, hereCntrInstBottomList, writer);

        toStringOfferings( map, hereOffrList, writer);

        toStringCollos( map, writer );

        toStringApplInsts(map, hereApplInstList, hereApplList, writer);

    }

    /**
     * Writes one indented line per bucket using its toString, or a single "(none)" line when there
     * are none.
     */
    private static void toStringBoEs(PlaceMap map,
                                     Set<ThingAndSeqNum<BucketOfEntitlements>> hereBoEList,
                                     Writer writer) throws IOException {

        writer.append( "Buckets of Entitlement:" ).append( VSPPrintUtils.NEWLINE );
        if (hereBoEList.size()==0) {
            writer.append("  ").append("(none)").append( VSPPrintUtils.NEWLINE );
        } else {
            for (ThingAndSeqNum<BucketOfEntitlements> boeT : hereBoEList) {
                BucketOfEntitlements boe = boeT.thing;
                writer.append("  ").append( boe.toString() ).append( VSPPrintUtils.NEWLINE );
            }
        }
    }

    /**
     * For each container, writes one summary line and its entitlement clients. It then writes only
     * those container instances whose min/max instance counts above that instance differ from the
     * container's defaults.
     */
    private static void toStringCntrs(PlaceMap map,
                                      Collection<ThingAndSeqNum<Cntr>> hereCntrList,
                                      Collection<ThingAndSeqNum<CntrInstance>> hereCntrInstList,
                                      Writer writer) throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Container data:").append(nl).toString());
        if (hereCntrList.size()==0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {
            for (ThingAndSeqNum<Cntr> cntrT : hereCntrList) {
                Cntr cntr = cntrT.thing;

                // Builds "name=max" pairs over every container name, including this container's
                // own, keeping only positive limits, in name order.
                String maxInstsPerCntr = "";
                for( Iterator<ThingAndSeqNum<Cntr>> pit = hereCntrList.iterator(); pit.hasNext(); ) {
                    Cntr pCntr = pit.next().thing;
                    PrimName<PrimCntr> p = pCntr.getName();
                    final int max = cntr.getMaxInstsInCntr(p);
                    if (max>0) {
                        maxInstsPerCntr += new StringBuilder().append(p).append("=").append(max).toString();
                        // The comma goes in only when another container follows. When trailing
                        // containers have no limit, a dangling comma remains and is trimmed next.
                        // Example: A=2, B=3, C=0 gives "A=2,B=3," and then "A=2,B=3".
                        if (pit.hasNext()) { maxInstsPerCntr += ","; }
                    }
                }
                // Removes the single trailing comma left when the last containers contributed no
                // pair; an empty string stays empty and prints as "[]".
                if (maxInstsPerCntr.endsWith(",")) maxInstsPerCntr = maxInstsPerCntr.substring(0, maxInstsPerCntr.length()-1 );

                // Defaults are read once per container so each instance below can be compared
                // against them.
                final int defaultMinAbove = cntr.getDefaultMinInstancesAboveCntrInst();
                final int defaultMaxAbove = cntr.getDefaultMaxInstancesAboveCntrInst();
                writer.append(new StringBuilder("  ").append( cntr.toString() ).append(": ")
                              .append( cntr.getName().dumpInternals() ).append(", ")
                              .append( "s=" ).append( cntrT.seq ).append(", ")
                              .append( "defMinAbove=" ).append( defaultMinAbove ).append(", ")
                              .append( "defMaxAbove=" ).append( defaultMaxAbove ).append(", ")
                              .append( "mode=" ).append( cntr.getOperationalMode() ).append(", ")
                              .append( "isAdmin=" ).append( cntr.getIsAdministrative() ).append(", ")
                              .append( "isDisposable=" ).append( cntr.getIsDisposable() ).append(", ")
                              .append( "demands=" ).append( cntr.getDemands() ).append(", ")
                              .append( "overheads=" ).append( cntr.getOverheads() ).append(", ")
                              .append( "underheads=" ).append( cntr.getUnderheads() ).append(", ")
                              .append( "capFracs=" ).append( cntr.getCapacityFractions() ).append(", ")
                              .append( "resFracs=" ).append( cntr.getReservationFractions() ).append(", ")
                              .append( "threshFracs=" ).append( cntr.getThresholdFractions() ).append(", ")
                              .append( "props=" ).append( cntr.getProperties() ).append(", ")
                              .append( "maxInstsInCntr=" ).append("[").append(maxInstsPerCntr).append("]").append(nl).toString());
                // One "EC:" line per entitlement client of the container.
                addEntitlementClientsToString(cntr.getEntitlementClients(), writer);
                for (ThingAndSeqNum<CntrInstance> cntrInstT : hereCntrInstList) {
                    CntrInstance cntrInst = cntrInstT.thing;
                    PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
                    final int minAbove = cntr.getMinInstancesAboveCntrInst(cntrInstName);
                    final int maxAbove = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
                    // Instances whose min and max both equal the defaults are skipped, so only
                    // overrides appear. Example: defaults 0/5 and an instance with 0/3 is printed;
                    // an instance with 0/5 is not.
                    if (minAbove==defaultMinAbove && maxAbove==defaultMaxAbove) {
                        continue;
                    }
                    writer.append(new StringBuilder("    ").append( cntrInst.toString() ).append(": ")
                                  .append( "minInstancesAboveCntrInst=" ).append( minAbove ).append(", ")
                                  .append( "maxInstancesAboveCntrInst=" ).append( maxAbove ).append(nl).toString());
                }
            }
        }
    }

    /**
     * Prints every container instance, bottom instances first and then others in containment
     * order, so that a reader replaying the dump meets each containing instance before what it
     * contains.
     */
    private static void toStringCntrInsts(PlaceMap map,
                                          Collection<ThingAndSeqNum<Cntr>> hereCntrList,
                                          Collection<ThingAndSeqNum<CntrInstance>> hereCntrInstList,
                                          Collection<ThingAndSeqNum<CntrInstance>> hereCntrInstBottomList,
                                          Writer writer)
        throws IOException {

        final String nl = VSPPrintUtils.NEWLINE;

        writer.append(new StringBuilder("Container instance data:").append(nl).toString());
        if (hereCntrInstList.size()==0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {

            // Keyed by instance name. It records what has been printed so that each remaining
            // instance's container can be looked up.
            Map<PrimInstName<PrimCntr>,CntrInstance> dumpedCntrInsts = VSPGenericsHelpers.newHashMap();
            // Bottom instances are printed first with no containment check, and they seed the
            // printed set.
            for (ThingAndSeqNum<CntrInstance> cntrInstT : hereCntrInstBottomList) {
                addCntrInstDetailsToString(map, cntrInstT, writer);
                dumpedCntrInsts.put(cntrInstT.thing.getInstName(),cntrInstT.thing);
            }

            // Dump instances only once their containing instance has been dumped.
            while (dumpedCntrInsts.size() < hereCntrInstList.size()) {
                // Each pass walks the name-sorted list and prints every unprinted instance whose
                // container is already printed. An instance can go out in the same pass as its
                // container if its name sorts later. Example: bottom N1, VM1 in N1, J0 in VM1;
                // pass one prints VM1 (J0 sorts first and must wait), pass two prints J0.
                boolean dumpedAnyThisCycle = false;
                for (ThingAndSeqNum<CntrInstance> cntrInstT : hereCntrInstList) {
                    CntrInstance cntrInst = cntrInstT.thing;
                    PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
                    if (!dumpedCntrInsts.containsKey(cntrInstName)) {
                        // Instances whose containing name never appears among the printed ones
                        // cannot be placed by this test and remain for the fallback below.
                        PrimInstName<PrimCntr> containingInstName = cntrInst.getContainingInstName();
                        if (dumpedCntrInsts.containsKey(containingInstName)) {
                            addCntrInstDetailsToString(map, cntrInstT, writer);
                            dumpedCntrInsts.put(cntrInst.getInstName(), cntrInst);
                            dumpedAnyThisCycle = true;
                        }
                    }
                }
                // A pass that printed nothing means no remaining instance has a printed container.
                // The rest are printed in name order after two warning lines.
                if (!dumpedAnyThisCycle && dumpedCntrInsts.size() < hereCntrInstList.size()) {
                    writer.append(new StringBuilder("WARNING: FAILED TO DUMP ALL CONTAINER INSTANCES IN A GOOD ORDER.").append(nl).toString());
                    writer.append(new StringBuilder("WARNING: DUMPING REST IN FIRST-COME FIRST-SERVED ORDER.  THIS MIGHT BREAK THE REPLAYER.").append(nl).toString());
                    for (ThingAndSeqNum<CntrInstance> cntrInstT : hereCntrInstList) {
                        CntrInstance cntrInst = cntrInstT.thing;
                        PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
                        if (!dumpedCntrInsts.containsKey(cntrInstName)) {
                            addCntrInstDetailsToString(map, cntrInstT, writer);
                            dumpedCntrInsts.put(cntrInst.getInstName(), cntrInst);
                        }
                    }
                    // Leaving here ends the while loop. Every other pass printed at least one
                    // instance, so the loop always moves towards its target count.
                    return;
                }
            }

        }

    }

    /**
     * Writes each group's name, internals, seq and type, plus extra lines that depend on the type.
     */
    private static void toStringApplGroups(PlaceMap map,
                                           Collection<ThingAndSeqNum<ApplGroup>> hereGrupList,
                                           Writer writer) throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Application group data:").append(nl).toString());
        if (hereGrupList.size() == 0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {
            for (ThingAndSeqNum<ApplGroup> groupT : hereGrupList) {
                ApplGroup group = groupT.thing;
                ApplGroup.ApplGroupType type = group.getType();
                String typeStr = type.toString();
                writer.append( new StringBuilder("  ").append( group.getName() ).append(": ")
                               .append( group.getName().dumpInternals() ).append(", ")
                               .append( "s=" ).append( groupT.seq ).append(", ")
                               .append( "type=" ).append( typeStr )
                               .append(nl).toString());
                // LONG_RUNNING groups are cast to ApplGroupLongRunning and BLACKBOX groups to
                // ApplGroupBlackBoxImpl. A group whose class did not match its type value would
                // throw ClassCastException here. Other types get only the summary line.
                if (type == ApplGroup.ApplGroupType.LONG_RUNNING) {
                    writer.append(new StringBuilder("    controlCycleLength=").append( ((ApplGroupLongRunning)group).getControlCycleLength() ).append(nl).toString());
                    writer.append(new StringBuilder("    jfpComparator=").append(((ApplGroupLongRunning)group).getJFPComparator()).append(nl).toString());
                } else if (type == ApplGroup.ApplGroupType.BLACKBOX) {
                    writer.append(new StringBuilder("    suggDelta=").append( ((ApplGroupBlackBoxImpl)group).getSuggestedDelta() ).append(nl).toString());
                }
            }
        }
    }

    /**
     * Writes each offering's summary line, followed by an "appls=" line listing its member
     * application names.
     */
    private static void toStringOfferings(PlaceMap map,
                                          Collection<ThingAndSeqNum<Offering>> hereOffrList,
                                          Writer writer) throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Offerings:").append(nl).toString());
        if (hereOffrList.size()==0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {
            for (ThingAndSeqNum<Offering> offrT : hereOffrList) {
                Offering offr = offrT.thing;
                writer.append(new StringBuilder("  ").append( offr.toString() ).append(": ")
                              .append( offr.getName().dumpInternals() ).append(", ")
                              .append( "s=" ).append( offrT.seq )
                              .append(nl).toString());
                String applNames = "";
                Collection<PrimName<PrimAppl>> memberAppls = offr.getMemberAppls();
                // Joins the member names as "[a,b]", with commas only between entries. An empty
                // member collection prints "(none)" with no brackets.
                if (memberAppls.size() != 0) {
                    applNames += "[";
                    for (Iterator<PrimName<PrimAppl>> itApplName = memberAppls.iterator(); itApplName.hasNext(); ) {
                        PrimName<PrimAppl> applName = itApplName.next();
                        applNames += applName.toString();
                        if (itApplName.hasNext()) {
                            applNames += ",";
                        }
                    }
                    applNames += "]";
                } else {
                    applNames = "(none)";
                }
                writer.append(new StringBuilder("    appls=").append( applNames )
                              .append(nl).toString());
            }
        }
    }

    /**
     * Writes each application's summary line and entitlement clients, then lines that depend on
     * its type, then its per-BLCI allocation lines.
     */
    private static void toStringAppls(PlaceMap map,
                                      Collection<ThingAndSeqNum<Appl>> hereApplList,
                                      Collection<ThingAndSeqNum<Cntr>> hereCntrList,
                                      Collection<ThingAndSeqNum<CntrInstance>> hereCntrInstBottomList,
                                      Writer writer )
        throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Application data:").append(nl).toString());
        if (hereApplList.size()==0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {
            for (ThingAndSeqNum<Appl> applT : hereApplList) {
                Appl appl = applT.thing;

                // Same construction as in toStringCntrs, but it uses this application's limit per
                // container name.
                String maxInstsPerCntr = "";
                for( Iterator<ThingAndSeqNum<Cntr>> pit = hereCntrList.iterator(); pit.hasNext(); ) {
                    Cntr pCntr = pit.next().thing;
                    PrimName<PrimCntr> p = pCntr.getName();
                    final int max = appl.getMaxInstsInCntr(p);
                    if (max>0) {
                        maxInstsPerCntr += new StringBuilder().append( p ).append( "=" ).append( max ).toString();
                        if (pit.hasNext()) { maxInstsPerCntr += ","; }
                    }
                }
                if (maxInstsPerCntr.endsWith(",")) maxInstsPerCntr = maxInstsPerCntr.substring(0, maxInstsPerCntr.length()-1 );

                writer.append(new StringBuilder("  ").append( appl.toString() ).append(": ")
                              .append( appl.getName().dumpInternals() ).append(", ")
                              .append( "s=" ).append( applT.seq ).append(", ")
                              .append( "type=" ).append( appl.getType() ).append(", ")
                              .append( "mode=" ).append( appl.getOperationalMode() ).append(", ")
                              .append( "group=" ).append( appl.getApplGroupName() ).append(", ")
                              .append( "demands=" ).append( appl.getDemands() ).append(", ")
                              .append( "minOverall=" ).append( appl.getMinOverall() ).append(", ")
                              .append( "maxOverall=" ).append( appl.getMaxOverall() ).append(", ")
                              .append( "minNodes=" ).append( appl.getMinBLCIs() ).append(", ")
                              .append( "maxNodes=" ).append( appl.getMaxBLCIs() ).append(", ")
                              .append( "isAdmin=" ).append( appl.getIsAdministrative() ).append(", ")
                              .append( "isDisposable=" ).append( appl.getIsDisposable() ).append(", ")
                              .append( "props=" ).append( appl.getProperties() ).append(", ")
                              .append( "maxInstsInCntr=" ).append("[").append(maxInstsPerCntr).append("]")
                              .append(nl).toString());
                addEntitlementClientsToString(appl.getEntitlementClients(), writer);
                // Only TRANSACTIONAL applications get the verbose utility function line.
                if (appl.getType()==Appl.ApplType.TRANSACTIONAL) {
                    writer.append(new StringBuilder("   UtilityFunction: ").append(appl.getUtilityFunction().verboseToString()).append(nl).toString());
                }
                // Long-running applications add the job line and three times, each shown formatted
                // and as raw milliseconds.
                if (appl instanceof ApplLongRunning) {
                    ApplLongRunning applLR = (ApplLongRunning)appl;
                    writer.append(new StringBuilder("   Job: ").append(applLR.getJFP().toString()).append(nl).toString());
                    writer.append(new StringBuilder("     # Current time        : ").append( formatForDump(applLR.getUtilityFunctionLR().getCurrentTime()) ).append("[").append(applLR.getUtilityFunctionLR().getCurrentTime().getTime()).append("]").append(nl).toString());
                    writer.append(new StringBuilder("     # First allowed time  : ").append( formatForDump(applLR.getFirstAllowedStartTime()) ).append("[").append(applLR.getFirstAllowedStartTime().getTime()).append("]").append(nl).toString());
                    writer.append(new StringBuilder("     # Completion goal time: ").append( formatForDump(applLR.getCompletionTimeGoal()) ).append("[").append(applLR.getCompletionTimeGoal().getTime()).append("]").append(nl).toString());
                    // The remaining-work estimate is written only for jobs with exactly one stage.
                    if (1 == applLR.getJobProfile().getJobStages().size() ) {
                        // Remaining work is the stage's work minus the CPU time consumed so far.
                        // Remaining time is that divided by the maximum speed. Example: work 100,
                        // consumed 40, speed 2 gives 60 and then 30.
                        final float remainingWork = applLR.getJobProfile().getJobStages().get(0).getWork() - applLR.getUtilityFunctionLR().getCpuTimeConsumedThusFar();
                        final float remainingTime = remainingWork / applLR.getJobProfile().getJobStages().get(0).getMaximumSpeed();
                        writer.append(new StringBuilder("     # Remaining work: ").append( remainingWork ).append(nl).toString());
                        writer.append(new StringBuilder("     # Maximum speed: ").append( applLR.getJobProfile().getJobStages().get(0).getMaximumSpeed() ).append(nl).toString());
                        // Remaining time is multiplied by 1000 and added to the millisecond clock,
                        // so it is treated as seconds; 30 adds 30000 ms. The cast to long drops
                        // any fractional millisecond.
                        final long minCompletionTime = (long)(applLR.getUtilityFunctionLR().getCurrentTime().getTime()+remainingTime*1000.0d);
                        writer.append(new StringBuilder("     # Minimum expected completion time: ").append( formatForDump(new Date(minCompletionTime)) ).append("[").append(minCompletionTime).append("]").append(nl).toString());
                    }
                }
                // With no bottom instances, no BLCI line is written at all for this application.
                if( hereCntrInstBottomList.size()!=0 ) {

                    // Per-BLCI lines are only written if some BLCI is disallowed or has a thickness limit.
                    boolean anyNonYesNonDef = false;
                    // Lines are buffered because whether to print them or a single summary line is
                    // known only after every BLCI has been checked.
                    StringBuffer tmpWorker = new StringBuffer();
                    for (ThingAndSeqNum<CntrInstance> bottomCntrInstT : hereCntrInstBottomList) {
                        CntrInstance bottomCntrInst = bottomCntrInstT.thing;
                        PrimInstName<PrimCntr> bottomCntrInstName = bottomCntrInst.getInstName();
                        // Allowed BLCIs get a line, with "thick=" only when the limit is not
                        // Float.MAX_VALUE. Disallowed BLCIs get no line, so their absence from the
                        // list is what marks them.
                        boolean allowedHere = appl.getAllocationRestriction(bottomCntrInstName);
                        final float thickLimit = appl.getThicknessLimit(bottomCntrInstName);
                        if (allowedHere) {
                            tmpWorker.append(new StringBuilder("  {Above blci=").append( bottomCntrInst.toString() ).toString());
                            if (thickLimit != Float.MAX_VALUE) {
                                anyNonYesNonDef = true;
                                tmpWorker.append( new StringBuilder(", thick=").append(thickLimit).toString() );
                            }
                            tmpWorker.append("}").append(nl);
                        } else {
                            anyNonYesNonDef = true;
                        }
                    }
                    if (anyNonYesNonDef) {
                        writer.append(tmpWorker);
                    } else {
                        // Written when every BLCI is allowed with the default limit. Example:
                        // three BLCIs all allowed and unlimited give this one line; if one is
                        // disallowed, the two allowed ones are listed instead.
                        writer.append("  {Above blcis=__ALL_BLCIS__}").append(nl);
                    }
                }
            }
        }
    }

    /**
     * Writes the map's collocation restrictions as one block using their toString.
     */
    private static void toStringCollos(PlaceMap map, Writer writer)
        throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Collocation restrictions:").append(nl).toString());
        CollocationRestrictions clrAppl = map.getCollocationRestrictions();
        // A null restrictions object prints "(none)" without the two-space indent the other
        // sections use.
        if (clrAppl==null) {
            writer.append(new StringBuilder("(none)").append(nl).toString());
        } else {
            writer.append(new StringBuilder(String.valueOf(clrAppl.toString())).append(nl).toString());
        }
    }

    /**
     * Groups current placements by application, in application name order. Each application scans
     * the whole instance set, so an instance whose application name matches no listed application
     * is never printed. An empty instance set prints "(none)" without any per-application work.
     */
    private static void toStringApplInsts(PlaceMap map,
                                          Collection<ThingAndSeqNum<ApplInstance>> hereApplInstList,
                                          Collection<ThingAndSeqNum<Appl>> hereApplList,
                                          Writer writer )
        throws IOException {
        final String nl = VSPPrintUtils.NEWLINE;
        writer.append(new StringBuilder("Current placements:").append(nl).toString());
        if (hereApplInstList.size()==0) {
            writer.append(new StringBuilder("  (none)").append(nl).toString());
        } else {
            for (ThingAndSeqNum<Appl> applT : hereApplList) {
                Appl appl = applT.thing;

                // A fresh set is built per application, ordered by instance name, so its instances
                // print in name order.
                final Set<ThingAndSeqNum<ApplInstance>> ai = VSPGenericsHelpers.newTreeSet( new Comparator<ThingAndSeqNum<ApplInstance>>() {
                    public int compare(ThingAndSeqNum<ApplInstance> o1, ThingAndSeqNum<ApplInstance> o2) {
                        return o1.thing.getInstName().toString().compareTo( o2.thing.getInstName().toString() );
                    }
                });
                for (ThingAndSeqNum<ApplInstance> tt : hereApplInstList) {
                    // Membership is decided by equality of the instance's application name with
                    // this application's name.
                    if (tt.thing.getPrimName().equals(appl.getName())) ai.add(tt);
                }

                for (ThingAndSeqNum<ApplInstance> applInstT : ai) {
                    ApplInstance applInst = applInstT.thing;

                    final PrimInstName<PrimCntr> cin = applInst.getContainingInstName();
                    final String superCntrInstName;
                    // A missing container or pin prints as "(none)" rather than "null".
                    if (cin==null) {
                        superCntrInstName = "(none)";
                    } else {
                        superCntrInstName = cin.toString();
                    }

                    final PrimInstName<PrimCntr> pin = applInst.pinnedToWhat();
                    final String pinnedTo;
                    if (pin==null) {
                        pinnedTo = "(none)";
                    } else {
                        pinnedTo = pin.toString();
                    }

                    writer.append(new StringBuilder("  ").append( applInst.toString() ).append(": ")
                                  .append( applInst.getInstName().dumpInternals() ).append(", ")
                                  .append( "s=" ).append( applInstT.seq ).append(", ")
                                  .append( "appl=" ).append( applInst.getPrimName() ).append(", ")
                                  .append( "pinned=" ).append( pinnedTo ).append(", ")
                                  .append( "superCntrInst=" ).append( superCntrInstName ).append(", ")
                                  .append( "wasInInput=" ).append( applInst.wasInInputMap() ).append(", ")
                                  .append( "demands=" ).append( applInst.getDemands() ).append(", ")
                                  .append( "thick=" ).append( applInst.getThicknessLimit() ).append(", ")
                                  .append( "props=" ).append( applInst.getProperties() )
                                  .append( nl ).toString());
                    addEntitlementClientsToString(applInst.getEntitlementClients(), writer);
                    // Application instance lines are followed by a stack line, with the instance's
                    // own name appended as its last element.
                    addCntrInstStackToString(map, applInst.getInstName(), writer);
                }

            }
        }
    }

    /**
     * Used by both the bottom pass and the ordered passes. The "s=" shown comes from whichever set
     * the entry was taken from.
     */
    private static void addCntrInstDetailsToString(PlaceMap map, ThingAndSeqNum<CntrInstance> cntrInstT, Writer writer)
        throws IOException {
        CntrInstance cntrInst = cntrInstT.thing;
        final PrimInstName<PrimCntr> cin = cntrInst.getContainingInstName();
        final String superCntrInstName;
        if (cin==null) {
            superCntrInstName = "(none)";
        } else {
            superCntrInstName = cin.toString();
        }

        final PrimInstName<PrimCntr> pin = cntrInst.pinnedToWhat();
        final String pinnedTo;
        if (pin==null) {
            pinnedTo = "(none)";
        } else {
            pinnedTo = pin.toString();
        }

        writer.append(new StringBuilder("  ").append( cntrInst.toString() ).append(": ")
                      .append( cntrInst.getInstName().dumpInternals() ).append(", ")
                      .append( "s=" ).append( cntrInstT.seq ).append(", ")
                      .append( "demands=" ).append( cntrInst.getDemands() ).append(", ")
                      .append( "overheads=" ).append( cntrInst.getOverheads() ).append(", ")
                      .append( "underheads=" ).append( cntrInst.getUnderheads() ).append(", ")
                      .append( "capFracs=" ).append( cntrInst.getCapacityFractions() ).append(", ")
                      .append( "resFracs=" ).append( cntrInst.getReservationFractions() ).append(", ")
                      .append( "threshFracs=" ).append( cntrInst.getThresholdFractions() ).append(", ")
                      .append( "cntr=" ).append( cntrInst.getPrimName() ).append(", ")
                      .append( "pinned=" ).append( pinnedTo ).append(", ")
                      .append( "superCntrInst=" ).append( superCntrInstName ).append(", ")
                      .append( "wasInInput=" ).append( cntrInst.wasInInputMap() ).append(", ")
                      .append( "maintenance=" ).append( cntrInst.isInMaintenanceMode() ).append(", ")
                      .append( "props=" ).append( cntrInst.getProperties() ).append(", ")
                      .append( "isIgnored=" ).append( cntrInst.isIgnored() ).append(VSPPrintUtils.NEWLINE).toString());
        addEntitlementClientsToString(cntrInst.getEntitlementClients(), writer);
        // Only instances with a containing instance get a stack line, so uncontained bottom
        // instances end at their entitlement client lines.
        if( cntrInst.getContainingInstName()!=null ) {
            addCntrInstStackToString(map, cntrInst.getInstName(), writer);
        }

    }

    /**
     * Writes one "EC:" line per client; an empty collection writes nothing.
     */
    private static void addEntitlementClientsToString(Collection<EntitlementClient> ecs, Writer writer)
        throws IOException {
        for ( EntitlementClient ec: ecs ) {
            writer.append("   EC: ").append(ec.toString()).append(VSPPrintUtils.NEWLINE);
        }
    }

    /**
     * Looks up the stack of containing instances in the map. For a container instance name nothing
     * is appended after the stack. For any other kind of name, the name itself is appended so the
     * line ends at the thing being described.
     */
    private static void addCntrInstStackToString(PlaceMap map,
                                                 PrimInstName<? extends PrimType> name,
                                                 Writer writer)
        throws IOException {
        Collection<PrimInstName<PrimCntr>> cntrInstStack = map.getStackOfCntrInsts(name);
        final PrimInstName<? extends PrimType> extra;
        // Compares the name's type with PrimCntr.getInstance() by reference rather than by equals.
        if( name.getPrimType()==PrimCntr.getInstance() ) {
            extra = null;
        } else {
            extra = name;
        }
        addCntrInstStackToString(map,cntrInstStack,extra,writer);
    }

    /**
     * Writes the stack on one line joined by " -> ", for example "      # Instance stack: N1 ->
     * VM1 -> inst1".
     */
    private static void addCntrInstStackToString(PlaceMap map,
                                                 Collection<PrimInstName<PrimCntr>> cntrInstNameStack,
                                                 PrimInstName<? extends PrimType> lastThingInStack,
                                                 Writer writer)
        throws IOException {

        writer.append("      # Instance stack: ");
        VSPCollectionJoiner<PrimInstName<PrimCntr>> tmpColl = VSPGenericsHelpers.newCollectionJoiner();
        tmpColl.addAll(cntrInstNameStack);
        // Down-converting to PrimInstName<PrimType> lets container names and the optional final
        // name of another type share one collection.
        Collection<PrimInstName<PrimType>> iterateColl = PrimConverters.downConvertPrimInstNameCollection(tmpColl);

        if( lastThingInStack!=null ) {
            iterateColl.add(PrimConverters.downConvertPrimInstName(lastThingInStack));
        }
        // The separator goes only between elements. An empty stack with no extra name leaves just
        // the label followed by a newline.
        for( Iterator<PrimInstName<PrimType>> it = iterateColl.iterator(); it.hasNext(); ) {
            writer.append(it.next().toString());
            if( it.hasNext() ) {
                writer.append(" -> ");
            }
        }
        writer.append(VSPPrintUtils.NEWLINE);

    }

}
