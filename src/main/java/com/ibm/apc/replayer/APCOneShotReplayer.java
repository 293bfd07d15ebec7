/*
 * Command-line program that replays recorded one-shot placement solver runs. For each file named
 * on the command line, it finds the solver section and regenerates each recorded object in it.
 * Each object is offered to a chain of replay extensions, which fill a shared list of place-map
 * sub-builders; three built-in extensions are later read for the configuration, the place-map
 * builder config and the constraint providers. From that state it builds a one-shot solver, fires
 * it, derives the simple changes between the resulting maps and logs them through an executor.
 * execute must run first, because it loads the extensions and the replay holder that doOneInput
 * uses.
 */
package com.ibm.apc.replayer;

import com.ibm.apc.change.simple.execer.APCFindAllSimpleChanges;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.replayer.internals.ReplayConstraintProviderExtension;
import com.ibm.apc.replayer.internals.ReplayOneShotEnvironmentExtension;
import com.ibm.apc.replayer.internals.ReplayPMBConfigExtension;
import com.ibm.apc.solver.APCSolvePlacementProblem;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironmentAbstract;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.vespa.replay.exception.VRIReplayException;
import com.ibm.vespa.replay.process.VRIDataForPrepareFromFile;
import com.ibm.vespa.replay.process.VRIInputReturn;
import com.ibm.vespa.replay.process.VRIPrepareFromFile;
import com.ibm.vespa.replay.reflect.VRICreateReplayHolder;
import com.ibm.vespa.replay.reflect.VRIExtendedReplayerHolder;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFile;
import com.ibm.vespa.util.io.raf.VSPOffsetRandomAccessFileImpl;
import com.ibm.vespa.util.logging.VSPConfigArgument;
import com.ibm.vespa.util.main.VSPArgumentException;
import com.ibm.vespa.util.main.VSPArguments;
import com.ibm.vespa.util.main.VSPMain;
import com.ibm.vespa.util.main.VSPNote;
import com.ibm.vespa.util.main.VSPPositionParm;
import com.ibm.vespa.util.replayer.VSPReplayResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class APCOneShotReplayer extends VSPMain {
    private static final String fullClassName = APCOneShotReplayer.class
            .getName();

    private static final Logger logger = Logger.getLogger(fullClassName, null);

    /**
     * Input paths in command-line order, filled by the trailing positional parameter; each one is
     * replayed separately.
     */
    private List<String> fileNames = VSPGenericsHelpers.newArrayList();

    /**
     * Replay holder created once in execute and shared by every input file.
     */
    private VRIExtendedReplayerHolder rh = null;

    private final String[] descriptionRP = {
            "APCOneShotImpl replayer.",
            "Copyright (c) Sample Lab 2009 2010",
            "Author: Jane Doe <jane.doe@mail.example>" };

    /**
     * These lines are both printed at the start of execute and written as the usage description,
     * so an override changes both.
     */
    protected String[] getDescriptionInternal() {
        return descriptionRP;
    }

    @Override
    public String[] getDefaultArguments() {
        return new String[] { "-v", };
    }

    public static void main(final String[] args) {
        main(args, APCOneShotReplayer.class);
    }

    /**
     * Registers the usage note, and registers the v and q alias options from VSPConfigArgument
     * only when isAddTraceOptions is true.
     */
    protected void addOptionsBeginning(final VSPArguments a)
            throws VSPArgumentException {
        a.setDescription(new VSPNote() {
            @Override
            protected void writeNote() {
                for (String s : getDescriptionInternal()) {
                    note(s);
                }
            }
        });
        if (isAddTraceOptions()) {
            VSPConfigArgument.getInstance().addAliasOptions(a, "v", 1, "q", 1);
        }
    }

    /**
     * Registers the trailing dot-dot-dot positional parameter; each value is appended to fileNames
     * in the order given.
     */
    protected void addOptionsEnd(final VSPArguments a)
            throws VSPArgumentException {
        a.addDotDotDot(new VSPPositionParm("filenames", true) {
            @Override
            protected void writeDescription() {
                description("the dot param");
            }

            @Override
            public void value(final String v) throws Exception {
                fileNames.add(v);
            }
        });
    }

    /**
     * Beginning options are added first so the positional file names stay last.
     */
    @Override
    protected void addOptions(final VSPArguments a)
            throws VSPArgumentException {
        addOptionsBeginning(a);
        addOptionsEnd(a);
    }

    /**
     * Extensions in load order; each replayed object is offered to all of them in this order.
     */
    private List<APCReplaySingleExtension> replayExtensions;

    /**
     * Kept so doOneInput can read the place-map builder configuration and its token after replay.
     */
    private ReplayPMBConfigExtension pmbConfigReplayer;

    /**
     * Kept so doOneInput can read the written configuration for the solver and unhook it
     * afterwards.
     */
    private ReplayOneShotEnvironmentExtension envReplayer;

    /**
     * Kept so the solver environment can hand out the constraint providers this extension
     * collected.
     */
    private ReplayConstraintProviderExtension cpReplayer;

    @Override
    public int execute() throws Exception {
        for (String s : getDescriptionInternal()) {
            System.out.println(s);
        }
        System.out.println();

        // The three built-in extensions go in as instances, and the rest as class names loaded
        // reflectively. A name that cannot be loaded, or whose class does not implement
        // APCReplaySingleExtension, is dropped without stopping the run.
        List<Object> thingsToLoad = VSPGenericsHelpers.newArrayList();
        pmbConfigReplayer = new ReplayPMBConfigExtension();
        thingsToLoad.add(pmbConfigReplayer);
        envReplayer = new ReplayOneShotEnvironmentExtension();
        thingsToLoad.add(envReplayer);
        cpReplayer = new ReplayConstraintProviderExtension();
        thingsToLoad.add(cpReplayer);
        thingsToLoad.add("com.ibm.apc.replayer.ReplayVVExtension");
        thingsToLoad.add("com.ibm.apc.replayer.ReplayAMPExtension");
        thingsToLoad.add("com.ibm.apc.replayer.ReplayVVVSGExtension");
        thingsToLoad.add("com.ibm.apc.replayer.dp.ReplayDPExtension");
        thingsToLoad.add("com.ibm.apc.replayer.lm.ReplayLMExtension");
        thingsToLoad.add("com.ibm.apc.replayer.xd.ReplayXDExtension");
        replayExtensions = APCREPLoader.loadReplayExtenstions(thingsToLoad);

        rh = VRICreateReplayHolder.create(logger);
        // Files are processed in order; an exception from one file skips the remaining files, and
        // execute does not return 0.
        for (String fileName : fileNames) {
            doOneInput(fileName);
        }

        // Zero is returned only when every file finished without an exception; a file whose solver
        // section is missing only prints an error.
        return 0;
    }

    private void doOneInput(final String fileName) throws VRIReplayException,
            PlaceMapException, APCException, IOException {
        // Clears extension state left by the previous file before this one is replayed.
        APCREPLoader.callReset(replayExtensions);
        VRIDataForPrepareFromFile dataForPrepare = new DataForPrepareFromFileAPCOneShot();
        // Finds the section between the one-shot solver markers, starting the search at offset 0.
        VRIInputReturn placeMapBuilderInput = VRIPrepareFromFile.prepare(
                fileName, dataForPrepare, 0L);
        // A missing section only prints an error; the method then returns and execute moves on to
        // the next file.
        if (!placeMapBuilderInput.inputLinesAreGood) {
            System.err.println("ERROR: Could not find APCOneShotSolver "
                    + "section in input file.");
        } else {
            // Shared list that sub-builder-aware extensions add to while objects are replayed; the
            // solver environment below returns this same list.
            Collection<APCPlaceMapSubBuilder> subBuilders = VSPGenericsHelpers
                    .newArrayList();
            for (APCReplaySingleExtension ext : replayExtensions) {
                if (ext instanceof APCReplaySingleExtensionWithSubBuilder) {
                    APCReplaySingleExtensionWithSubBuilder extPMBSub = (APCReplaySingleExtensionWithSubBuilder) ext;
                    extPMBSub.provideSubBuilderList(subBuilders);
                }
            }

            // replay each object of the section and hand it to the extensions
            boolean keepGoing = true;
            long currStartOffset = placeMapBuilderInput.startOffset;
            // Each pass opens the file afresh, limits it to the window from currStartOffset to the
            // section end, and looks for the next complex object in that window.
            while (keepGoing) {
                VSPOffsetRandomAccessFile raf = new VSPOffsetRandomAccessFileImpl(
                        fileName);
                try {
                raf.setStartingOffset(currStartOffset);
                raf.setEndingOffset(placeMapBuilderInput.endOffset);
                raf.seek(0L);
                VRIInputReturn nextBitInput = null;
                // An IOException here is treated like finding nothing, which ends the loop rather
                // than failing the file.
                try {
                    nextBitInput = rh.findComplexThingInRAF(raf);
                } catch (IOException ioe) {
                    nextBitInput = null;
                }
                if (nextBitInput != null && nextBitInput.inputLinesAreGood) {
                    VSPReplayResponse<?> nextBitRR = rh
                            .regenerateFromRAF(nextBitInput.raf);
                    // Any reported problem is printed and aborts this file and the remaining ones.
                    if (nextBitRR.getProblemsEncountered().size() > 0) {
                        for (String prob : nextBitRR.getProblemsEncountered()) {
                            System.err.println("ERROR: " + prob);
                        }
                        throw new VRIReplayException("Could not replay an object.");
                    }
                    Object replayedObject = nextBitRR.getReplayedObject();
                    if (replayedObject == null) {
                        System.err.println("ERROR: Got no replayed object, "
                                + "no error.");
                        throw new VRIReplayException("Got no replayed object.");
                    }
                    // Every extension sees the object, even after another has claimed it; the
                    // object counts as processed if at least one extension returns true.
                    boolean processedIt = false;
                    for (APCReplaySingleExtension ext : replayExtensions) {
                        boolean didProcess = ext
                                .attemptToProcessReplayedThing(replayedObject,
                                        nextBitInput.headStr);
                        if (didProcess) {
                            processedIt = true;
                        }
                    }
                    if (!processedIt) {
                        System.err.println("ERROR: Failed to process an object"
                                + ": " + replayedObject);
                        throw new VRIReplayException("Failed to process an object.");
                    }
                    // Adds the found object's end offset to the window start, and the sum becomes
                    // the start of the next pass's window.
                    currStartOffset += nextBitInput.endOffset;
                } else {
                    keepGoing = false;
                }
                } finally {
                    // Closed on every pass, including when replay throws.
                    raf.close();
                }
            }

            // Solver environment built from the replayed state: the shared sub-builder list, an
            // empty set of trailing sub-builders, and the constraint providers from cpReplayer.
            APCSolvePlacementProblemEnvironment sppEnv = new APCSolvePlacementProblemEnvironmentAbstract() {
                @Override
                public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
                    return subBuilders;
                }

                @Override
                public Collection<APCPlaceMapSubBuilder> getTrailingAPCSubBuilders() {
                    return Collections.emptySet();
                }

                @Override
                public Collection<APCConstraintProvider> getAPCConstraintProviders() {
                    return cpReplayer.getCPs();
                }
            };

            APCSolvePlacementProblem solver = null;
            // Read before the try so the finally block can unhook it even if building or firing
            // the solver fails.
            APCConfiguration config = envReplayer.getConfigW();
            try {
                // The factory takes the replayed configuration and the place-map builder config,
                // and creates the solver for that builder config's token.
                solver = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(
                        sppEnv, envReplayer.getConfigW(),
                        pmbConfigReplayer.getPMBConfig())
                        .create(pmbConfigReplayer.getPMBConfig().getToken());
                InAndOutPlaceMaps iaopms = solver.fire();
                iaopms.hashCode();

                // The executor comes from the process-wide environment holder, not from sppEnv;
                // the simple changes found between the in and out maps are primed into it and then
                // logged.
                APCExecutor execer = APCEnvironmentHolder.getEnvironment()
                        .createAPCExecutor();
                APCFindAllSimpleChanges findAllSimpleChanges = new APCFindAllSimpleChanges.APCFindAllSimpleChangesFactory(
                        sppEnv).create();
                findAllSimpleChanges.compute(iaopms);
                execer.prime(findAllSimpleChanges.getAllChanges());
                execer.logChanges();
            } finally {
                // Unhooked whether or not solving succeeded; this step is skipped only when no
                // configuration is present.
                if (config != null) {
                    config.unhook();
                }
            }
        }
        trickFunctionForProfiler();
    }

    private void trickFunctionForProfiler() {
        return;
    }
}
