/*
 * Parses the Offerings section of replay input into Offering objects for a PlaceMap.
 * buildNameCache first registers offering names with the shared nameCreators, skipping the
 * application-list lines. extractData then rebuilds each offering from its name line and the
 * optional "appls" line after it. It adds the offerings to the map only after the whole section
 * has been read.
 */
package com.ibm.apc.replayer.brain.internals.inhale.placemap;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.impl.artefacts.OfferingFactory;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimOffr;
import com.ibm.apc.replayer.brain.internals.inhale.DataGetter;
import com.ibm.vespa.replay.exception.VRIReplayException;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.io.raf.VSPRandomAccessFile;
import com.ibm.vespa.util.io.raf.VSPRandomFileIterator;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class GetOfferingData extends DataGetter {
    private static final String HDR_REGEXP = "^\\s*Offerings:$";
    private static final Pattern HDR_PATTERN = Pattern.compile(HDR_REGEXP);
    /**
     * As with the header pattern, the section ends at the first line that starts with
     * non-whitespace.
     */
    private static final String FTR_REGEXP = "^[^\\s].*$";
    private static final Pattern FTR_PATTERN = Pattern.compile(FTR_REGEXP);

    private final PlaceMap map;

    public GetOfferingData(PlaceMap map, VSPRandomAccessFile rig, VSPReplayerHolder rh) {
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
     * Skips every line containing "appls". Lines with an "id" key register a name from "oID"
     * (default 0) and "id". Other lines register a primitive offering name unless the name
     * contains "(none)".
     */
    @Override
    public void buildNameCache(VSPRandomFileIterator lineIt) throws VRIReplayException {
        while (lineIt.hasNext()) {
            final String line = lineIt.next();
            if (this.getEndPattern().matcher(line).matches()) {
                // The footer is put back so the next reader of this iterator sees it.
                lineIt.rewindOneLine();
                break;
            }
            if (!line.contains("appls")) {
                final Map<String, String> split = VSPSplitter.splitString(line);
                final String name = split.get("__NO_KEY__");
                if (split.containsKey("id")) {
                    final String id = new String(split.get("id"));
                    String oID = split.get("oID");
                    if (oID == null) {
                        oID = "0";
                    } else {
                        oID = new String(oID);
                    }
                    if (id == null) {
                        throw new VRIReplayException("No ID and/or originID, failed.");
                    }
                    GenNames.genOfferingName(this.nameCreators, name, Integer.parseInt(oID), Integer.parseInt(id));
                } else {
                    if (!name.contains("(none)")) {
                        ReplayerPrimNameCheat.genPrimOffrName(this.nameCreators, name);
                    }
                }
            }
        }
        return;
    }

    /**
     * Reading stops at the end line, at a line with no unkeyed name, or at any line containing
     * "(none)". Each offering needs a numeric "s" value, or parseInt throws.
     */
    @Override
    public void extractData() throws PlaceMapException, VRIReplayException {
        final Collection<ThingAndSeqNum<Offering>> tmpColl = VSPGenericsHelpers.<ThingAndSeqNum<Offering>> newTreeSet();
        final VSPRandomFileIterator lineIt = this.rig.iterator();
        while (lineIt.hasNext()) {
            final String line = lineIt.next();
            if (this.getEndPattern().matcher(line).matches()) {
                break;
            }
            final Map<String, String> split = VSPSplitter.splitString(line);
            if (!split.containsKey("__NO_KEY__")) {
                break;
            }
            if (line.contains("(none)")) {
                break;
            }
            final String name = split.get("__NO_KEY__");
            // The name is looked up in the same nameCreators that buildNameCache fills.
            final PrimName<PrimOffr> offrName = ReplayerPrimNameCheat.accessPrimOffrName(this.nameCreators, name);
            final String s = split.get("s");
            final int seq = Integer.parseInt(s);
            final Offering offr = OfferingFactory.createOffering(offrName);
            // The line after an offering is read as its application list, for example "appls=a,b",
            // which adds applications a and b.
            final String applsLine = lineIt.next();
            final Map<String, String> applsSplit = VSPSplitter.splitString(applsLine);
            final String applsStr = applsSplit.get("appls");
            if ((applsStr == null) || (applsStr.length() == 0)) {
                /* No application list line; put the line back and carry on. */
                lineIt.rewindOneLine();
            } else {
                final String[] allApplNames = applsStr.split(",");
                if (allApplNames.length == 0) {
                    /* The list held only commas. */
                    lineIt.rewindOneLine();
                } else if ("(none)".equals(allApplNames[0])) {
                    /* No applications listed. */
                } else {
                    for (final String applNameStr : allApplNames) {
                        // Application names are resolved through the name creators; this section
                        // does not register them.
                        final PrimName<PrimAppl> applName = GenNames.accessApplNameForReplayer(this.nameCreators, applNameStr);
                        offr.addAppl(applName);
                    }
                }
            }
            tmpColl.add(new ThingAndSeqNum<Offering>(offr, seq));
        }
        // The map is changed only once the loop ends, so a failure during parsing leaves the
        // section's offerings unadded.
        for (final ThingAndSeqNum<Offering> offrT : tmpColl) {
            this.map.addOffering(offrT.thing);
        }
        return;
    }
}
