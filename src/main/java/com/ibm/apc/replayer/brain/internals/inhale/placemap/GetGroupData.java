/*
 * Parses the application group section of replay input into ApplGroup objects for a PlaceMap.
 * buildNameCache walks the section's lines first and registers each group name with the shared
 * nameCreators. extractData then reads the section again from the rig iterator and looks those
 * names up in the same nameCreators. It turns each entry, plus the extra lines some group types
 * carry, into a group. It adds every group to the map only once the whole section has parsed.
 */
package com.ibm.apc.replayer.brain.internals.inhale.placemap;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupBlackBoxImpl;
import com.ibm.apc.placemap.impl.artefacts.ApplGroupFactory;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.replayer.brain.internals.inhale.DataGetter;
import com.ibm.vespa.replay.exception.VRIReplayException;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.io.raf.VSPRandomAccessFile;
import com.ibm.vespa.util.io.raf.VSPRandomFileIterator;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.impl.JobComparator;
import com.ibm.ws.xd.placement.bizgrid.impl.JobComparatorUtsOnly;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Pattern;

public class GetGroupData extends DataGetter {
    private static final String HDR_REGEXP = "^\\s*Application group data:$";
    private static final Pattern HDR_PATTERN = Pattern.compile(HDR_REGEXP);
    /**
     * An entry line is indented, so the first line that starts with a non-whitespace character
     * ends the section; an empty line does not match and so does not end it.
     */
    private static final String FTR_REGEXP = "^[^\\s].*$";
    private static final Pattern FTR_PATTERN = Pattern.compile(FTR_REGEXP);

    private final PlaceMap map;

    public GetGroupData(PlaceMap map, VSPRandomAccessFile rig, VSPReplayerHolder rh) {
        super(map.getConfig().getNameFactories(), rig, rh);
        this.map = map;
    }

    @Override
    protected Pattern getHeaderPattern() {
        return HDR_PATTERN;
    }

    @Override
    protected Pattern getEndPattern() {
        return FTR_PATTERN;
    }

    /**
     * Reads lines until the end pattern matches, skipping any line without a "type" key. A line
     * with an "id" key registers a group name from its origin ID and ID; any other typed line
     * registers a primitive group name.
     */
    @Override
    public void buildNameCache(VSPRandomFileIterator lineIt) throws VRIReplayException {
        while (lineIt.hasNext()) {
            final String line = lineIt.next();
            if (this.getEndPattern().matcher(line).matches()) {
                // Puts the footer line back so the next reader of this iterator starts on it
                // rather than past it.
                lineIt.rewindOneLine();
                break;
            }
            final Map<String, String> split = VSPSplitter.splitString(line);
            if (split.containsKey("type")) {
                final String name = split.get("__NO_KEY__");
                if (split.containsKey("id")) {
                    final String id = new String(split.get("id"));
                    String oID = split.get("originID");
                    // A missing originID defaults to 0, so "id=5" alone registers origin 0 with ID
                    // 5; non-numeric values make parseInt throw NumberFormatException.
                    if (oID == null) {
                        oID = "0";
                    } else {
                        oID = new String(oID);
                    }
                    if (id == null) {
                        throw new VRIReplayException("No ID and/or originID, failed.");
                    }
                    GenNames.genApplGroupName(this.nameCreators, name, Integer.parseInt(oID), Integer.parseInt(id));
                } else {
                    ReplayerPrimNameCheat.genPrimGrupName(this.nameCreators, name);
                }
            }
        }
        return;
    }

    /**
     * Builds one group per typed line and adds them to the map in the order the collection yields
     * them. Throws if the section yields no group at all.
     */
    @Override
    public void extractData() throws PlaceMapException, VRIReplayException {
        boolean gotAtLeastOne = false;
        final Collection<ThingAndSeqNum<ApplGroup>> tmpColl = VSPGenericsHelpers.<ThingAndSeqNum<ApplGroup>> newTreeSet();
        final VSPRandomFileIterator lineIt = this.rig.iterator();
        while (lineIt.hasNext()) {
            final String line = lineIt.next();
            // Here the end line is not rewound, and the first line without a "type" key also stops
            // parsing.
            if (this.getEndPattern().matcher(line).matches()) {
                break;
            }
            final Map<String, String> split = VSPSplitter.splitString(line);
            if (!split.containsKey("type")) {
                break;
            }
            gotAtLeastOne = true;
            final String name = split.get("__NO_KEY__");
            final PrimName<PrimGrup> groupName = ReplayerPrimNameCheat.accessPrimGrupName(this.nameCreators, name);
            final String s = split.get("s");
            // Every group line needs an "s" sequence number; a missing one makes parseInt throw
            // NumberFormatException.
            final int seq = Integer.parseInt(s);
            String groupType = split.get("type");
            // "ZONED" is taken as an alias for ZONED_TRANSACTIONAL. Any other name that is not an
            // enum constant makes valueOf throw IllegalArgumentException before the switch is
            // reached.
            if (groupType.equals("ZONED")) {
                groupType = ApplGroup.ApplGroupType.ZONED_TRANSACTIONAL.toString();
            }
            final ApplGroup.ApplGroupType g = ApplGroup.ApplGroupType.valueOf(groupType);
            ApplGroup group;
            switch (g) {
                case TRANSACTIONAL:
                    group = ApplGroupFactory.createTransactional(groupName);
                    break;
                case ZONED_TRANSACTIONAL:
                    group = ApplGroupFactory.createZoned(groupName);
                    break;
                // A long-running group uses the next two lines without checking them against the
                // end pattern. For example, "controlCycleLength=60" followed by
                // "jfpComparator=JobComparator" yields a long-running group with cycle length 60
                // and a JobComparator.
                case LONG_RUNNING: {
                    final String subLine = lineIt.next();
                    final Map<String, String> subSplit = VSPSplitter.splitString(subLine);
                    final String ccLenStr = subSplit.get("controlCycleLength");
                    if (ccLenStr != null) {
                        final long ccl = Long.parseLong(ccLenStr);
                        /* The next line names the job comparator. */
                        final String subsubLine = lineIt.next();
                        final Map<String, String> subsubSplit = VSPSplitter.splitString(subsubLine);
                        final String jfpCStr = subsubSplit.get("jfpComparator");
                        if (jfpCStr != null) {
                            /* Convert the comparator string into a comparator object */
                            Comparator<JobForPlacement> cmp = null;
                            if (jfpCStr.equals("JobComparator")) {
                                cmp = new JobComparator();
                            } else if (jfpCStr.equals("JobComparatorUtsOnly")) {
                                cmp = new JobComparatorUtsOnly();
                            } else {
                                throw new VRIReplayException("Got a job comparator section called '" + jfpCStr + "', which I don't understand.");
                            }
                            group = ApplGroupFactory.createLongRunning(groupName, cmp, ccl);
                        } else {
                            throw new VRIReplayException("Could not parse input: job comparator is missing.");
                        }
                    } else {
                        throw new VRIReplayException("Could not parse input: control cycle length is missing.");
                    }
                }
                    break;
                // A black-box group may be followed by a "suggDelta" line.
                case BLACKBOX:
                    final String subLine = lineIt.next();
                    final Map<String, String> subSplit = VSPSplitter.splitString(subLine);
                    // The default is the most negative float, so it fails the positive check below
                    // when no delta is given.
                    float suggDelta = -3.4028235E38F;
                    final String suggDeltaStr = subSplit.get("suggDelta");
                    if (suggDeltaStr == null) {
                        /* The suggested delta is not there.  Rewind 1, and expect the outer loop to find the next
                           line. */
                        lineIt.rewindOneLine();
                    } else {
                        suggDelta = Float.parseFloat(suggDeltaStr);
                    }
                    group = ApplGroupFactory.createBlackBox(groupName);
                    // Only a strictly positive delta is applied; a value of 0 or below leaves the
                    // group's suggested delta unset.
                    if (suggDelta > 0.0F) {
                        ((ApplGroupBlackBoxImpl) group).setSuggestedDelta(suggDelta);
                    }
                    break;
                default:
                    throw new VRIReplayException("Unknown application group type '" + groupType + "'.");
            }
            // Each group is paired with its sequence number before it is collected.
            tmpColl.add(new ThingAndSeqNum<ApplGroup>(group, seq));
        }
        if (!gotAtLeastOne) {
            throw new VRIReplayException("Could not find application groups section in input data.");
        }
        // Groups reach the map only after every line has parsed, so an exception anywhere in the
        // section leaves none of them added.
        for (final ThingAndSeqNum<ApplGroup> applGroupT : tmpColl) {
            this.map.addApplGroup(applGroupT.thing);
        }
        return;
    }
}
