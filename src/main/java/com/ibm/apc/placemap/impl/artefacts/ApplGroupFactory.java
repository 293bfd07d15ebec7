/*
 * Creates application groups of four kinds: plain transactional, zoned, black-box and
 * long-running. Each kind has three overloads. One generates a name from a prefix through the
 * group name creator, one turns a string into a name through that creator, and one takes a ready
 * name and constructs the group. The plain, zoned and black-box kinds all use the TRN_GRUP prefix,
 * so their generated names share one sequence. Long-running groups use LRJ_GRUP and also take a
 * job comparator and a control cycle length.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.ApplGroupLongRunning;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Comparator;

public class
ApplGroupFactory
{
    private static final String TRN_APPL_GROUP_PREFIX = "TRN_GRUP";
    private static final String LRJ_APPL_GROUP_PREFIX = "LRJ_GRUP";

    /**
     * Private so the class is used only through its static methods.
     */
    private ApplGroupFactory()
    {
    }

    public static ApplGroupTransactional
    createTransactional(
                              NameCreators nameFactories)
    {
        return createTransactional(nameFactories.getApplGroupNameCreator().createNewNameBasedUpon(TRN_APPL_GROUP_PREFIX));
    }

    public static ApplGroupTransactional
    createTransactional(
                              NameCreators nameFactories,
                              String nameStr)
    {
        return createTransactional(nameFactories.getApplGroupNameCreator().createName(nameStr));
    }

    public static ApplGroupTransactional
    createTransactional(
                              PrimName<PrimGrup> name)
    {
        return new ApplGroupTransactionalImpl(name);
    }

    public static ApplGroupTransactional
    createZoned(
                NameCreators nameFactories)
    {
        // Zoned groups reuse the transactional prefix, so their generated names come from the same
        // family as plain transactional groups.
        return createZoned(nameFactories.getApplGroupNameCreator().createNewNameBasedUpon(TRN_APPL_GROUP_PREFIX));
    }

    public static ApplGroupTransactional
    createZoned(
                NameCreators nameFactories,
                String nameStr)
    {
        return createZoned(nameFactories.getApplGroupNameCreator().createName(nameStr));
    }

    public static ApplGroupTransactional
    createZoned(
                PrimName<PrimGrup> name)
    {
        return new ApplGroupZonedImpl(name);
    }

    public static ApplGroupTransactional
    createBlackBox(
                   NameCreators nameFactories)
    {
        // Black-box groups also use the transactional prefix; only the returned class tells the
        // kinds apart.
        return createBlackBox(nameFactories.getApplGroupNameCreator().createNewNameBasedUpon(TRN_APPL_GROUP_PREFIX));
    }

    public static ApplGroupTransactional
    createBlackBox(
                   NameCreators nameFactories,
                   String nameStr)
    {
        return createBlackBox(nameFactories.getApplGroupNameCreator().createName(nameStr));
    }

    public static ApplGroupTransactional
    createBlackBox(
                   PrimName<PrimGrup> name)
    {
        return new ApplGroupBlackBoxImpl(name);
    }

    public static ApplGroupLongRunning
    createLongRunning(
                      NameCreators nameFactories,
                      Comparator<JobForPlacement> jfpComparator,
                      long controlCycleLength)
    {
        return createLongRunning(nameFactories.getApplGroupNameCreator().createNewNameBasedUpon(LRJ_APPL_GROUP_PREFIX),
                jfpComparator,
                controlCycleLength);
    }

    public static ApplGroupLongRunning
    createLongRunning(
                      NameCreators nameFactories,
                      String nameStr,
                      Comparator<JobForPlacement> jfpComparator,
                      long controlCycleLength)
    {
        return createLongRunning(nameFactories.getApplGroupNameCreator().createName(nameStr),
                jfpComparator,
                controlCycleLength);
    }

    public static ApplGroupLongRunning
    createLongRunning(
                      PrimName<PrimGrup> name,
                      Comparator<JobForPlacement> jfpComparator,
                      long controlCycleLength)
    {
        // The comparator and cycle length are handed straight to the long-running group; this
        // factory does not check them.
        return new ApplGroupLongRunningImpl(name,
                jfpComparator,
                controlCycleLength);
    }
}
