/*
 * Defines the markers that bound the one-shot solver section of a replay input file. The section
 * opens at the BEGIN marker and closes at the INTERMEDIATE marker. Each marker is passed through
 * VSPPatternPurify.escapeThings, compiled, and added as a one-element list to possibleStarts or
 * possibleEnds.
 */
package com.ibm.apc.replayer;

import com.ibm.vespa.replay.process.VRIDataForPrepareFromFile;
import com.ibm.vespa.replay.process.VRIDataForPrepareFromFileAbstract;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPatternPurify;

import java.util.regex.Pattern;

public class DataForPrepareFromFileAPCOneShot extends
        VRIDataForPrepareFromFileAbstract implements VRIDataForPrepareFromFile {
    public DataForPrepareFromFileAPCOneShot() {
        possibleStarts.add(VSPGenericsHelpers.newArrayList(Pattern
                .compile(VSPPatternPurify
                        .escapeThings("++BEGIN APCONESHOTSOLVER++"))));
        possibleEnds.add(VSPGenericsHelpers.newArrayList(Pattern
                .compile(VSPPatternPurify
                        .escapeThings("++INTERMEDIATE APCONESHOTSOLVER++"))));
    }
}
