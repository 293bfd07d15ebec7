/*
 * Reports migration outcomes from callbacks into a shared failure table under the MIGRATE change
 * type, and scores VM-over-PM placements from that table. The callbacks resolve the target machine
 * to the physical machine below it, using a map snapshot taken under a read lock. The score is
 * also blocked by pairs read back from a recorded string. getInstance and addReference raise a
 * reference count on the singleton helper, and unhook lowers it. reallyUnhook clears the static
 * instance, so the next getInstance builds a fresh provider with an empty failure table.
 */
package com.ibm.apc.vv.migration.compatibility;

import com.ibm.apc.controller.constraintprovider.APCVVAllocationConstraintProvider;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVMachine;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.helpers.APCVVMonitorHelpers;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Constraint provider that scores a VM over a PM as 0 while a failed migration of that pair is
 * backing off, and as 1 otherwise. Its toString (the form the one-shot solver records) names the
 * pairs that are backing off; a provider the replayer rebuilds from it blocks those pairs.
 */
public class APCVVMigrationCompatibilityConstraintProviderImpl implements APCVVAllocationConstraintProvider, VSPSingletonHelper.VSPSingletonUnhookCallback, VSPReplayable {

    private static final String fullClassName = APCVVMigrationCompatibilityConstraintProviderImpl.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private static final Logger logger = Logger.getLogger(fullClassName, null);
    /**
     * Shared instance, created lazily by getInstance and cleared by reallyUnhook.
     */
    private static APCVVMigrationCompatibilityConstraintProviderImpl instance = null;
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
    /** The change type under which migration outcomes are kept and looked up. */
    private static final String MIGRATE = "MIGRATE";
    
    /**
     * Holds live failure history; a provider rebuilt by the replayer starts with an empty table,
     * so only its recorded pairs block it.
     */
    private final APCVVFailedOperationsImpl failedOperations;

    /** The pairs a recorded provider had backing off, as "vm -> pm when state". */
    private final Set<String> recordedBlocked = new TreeSet<String>();
    

    /**
     * Each call counts as one reference, including the first, so every caller should pair it with
     * unhook. The helper is reset to the instance only when a new one is created.
     */
    public static synchronized APCVVMigrationCompatibilityConstraintProviderImpl getInstance() {
        if (instance == null) {
            instance = new APCVVMigrationCompatibilityConstraintProviderImpl();
            singletonHelper.reset(instance);
        }
        singletonHelper.inc();
        return instance;
    }
    
    @Override
    public void unhook() { 
        // Locks the class object, the same lock getInstance takes as a static synchronized method,
        // so count changes never interleave with creation.
        synchronized(APCVVMigrationCompatibilityConstraintProviderImpl.class) {
            singletonHelper.dec();
        }
    }

    public void addReference() { 
        synchronized(APCVVMigrationCompatibilityConstraintProviderImpl.class) {
            singletonHelper.inc();
        }
    }

    @Override
    public void reallyUnhook() {
        String mtdName = "reallyUnhook";
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName);
        // After this, getInstance creates a new provider, and the old provider's failure history
        // is no longer reached through it.
        instance = null;
        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, mtdName);
    }
    
    public APCVVMigrationCompatibilityConstraintProviderImpl() {
        failedOperations = new APCVVFailedOperationsImpl();
    }

    /**
     * Nothing to refresh: the failure table changes only through the migration callbacks.
     */
    public void refresh() {
    }

    public String getName() {
        return shortClassName;
    }

    public void migrationSucceeded(APCVVVirtualMachine vm, APCVVMachine machine, String migrateChangeName) {
        String mtdName = "migrationSucceeded";
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName, "vm=" + vm + ", machine=" + machine);
    
        // The VM state at callback time is part of the key, so a success clears only backoff
        // recorded under that same state.
        APCThingState vmState = vm.getState();
        String vmID = vm.getFullName();
        // If no physical machine lies below the machine in the current map, the outcome is not
        // recorded.
        APCVVPhysicalMachine pm = getPM(machine);
        if (pm != null)
            failedOperations.operationSucceeded(vmID, pm.getFullName(), vmState, MIGRATE);
    }

    public void migrationFailed(APCVVVirtualMachine vm, APCVVMachine machine, String migrateChangeName) {
        String mtdName = "migrationFailed";
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, mtdName, "vm=" + vm + ", machine=" + machine);
    
        APCThingState vmState = vm.getState();
        String vmID = vm.getFullName();
        APCVVPhysicalMachine pm = getPM(machine);
        if (pm != null)
            failedOperations.operationFailed(vmID, pm.getFullName(), vmState, MIGRATE);
    }

    /**
     * A failed migration of the pair blocks it, while it backs off, for the VM state it was
     * recorded with.
     */
    public float canVMxRunAboveY(VSPToken token, VSPPolyonymous<String> xName, VSPPolyonymous<String> yName, APCThingState xState) {
        String vmID = xName.getPrimaryNym();
        String pmID = yName.getPrimaryNym();
        // A pair is blocked only if these primary names equal the full names the callbacks stored.
        // Example: after one failure of vm1 onto pm1 at time t, this returns 0 until t plus 15
        // minutes.
        boolean canGoNow = failedOperations.canTryNow(vmID, pmID, xState, "MIGRATE")
            && !recordedBlocked.contains(blocked(vmID, pmID, xState));
        return (canGoNow ? 1 : 0);
    }

    /**
     * One format serves both the live table and the replayed set, so strings written by toString
     * match later lookups exactly.
     */
    private static String blocked(Object vmID, Object pmID, Object vmState) {
        return vmID + " -> " + pmID + " when " + vmState;
    }

    @Override
    public String toString() {
        // Merges replayed pairs with those currently backing off; the TreeSet sorts them and drops
        // duplicates, giving a stable text.
        Set<String> blocked = new TreeSet<String>(recordedBlocked);
        for (Object[] b : failedOperations.whatCannotBeTriedNow(MIGRATE))
            blocked.add(blocked(b[0], b[1], b[2]));
        return "{" + shortClassName + " blocked=" + blocked + "}";
    }

    public static Collection<String> replayGetReplayIDs() {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    public static VSPReplayResponse<APCVVMigrationCompatibilityConstraintProviderImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper) {
        // Null means the text is not tagged with this class's short name.
        Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
        if (map == null)
            return null;
        APCVVMigrationCompatibilityConstraintProviderImpl provider = new APCVVMigrationCompatibilityConstraintProviderImpl();
        for (String b : VSPSplitter.rendStringAsunder(map.get("blocked")))
            provider.recordedBlocked.add(b.trim());
        return new VSPReplayResponse<APCVVMigrationCompatibilityConstraintProviderImpl>(provider, null);
    }
    
    /**
     * Takes a map snapshot under a read lock and then searches it outside the lock. The finally
     * block calls unhook on the manager even if the locked call throws.
     */
    private APCVVPhysicalMachine getPM(final APCVVMachine vvMachine) {
        APCVVMap vvMap = null;
        final APCVVMapManager vvMapManager = APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();
        try {
            VSPLocker.ExecuteReturn<APCVVMap> mapRet = vvMapManager.executeUnderLock(VSPLocker.VSPLockSubtype.READ, new Callable<APCVVMap>() {
                public APCVVMap call() throws Exception {
                    return vvMapManager.applyNoVisitors();
                }
            });
            vvMap = mapRet.returnVal;
        } finally {
            if (vvMapManager != null)
                vvMapManager.unhook();
        }

        APCVVPhysicalMachine pm = null;
        // A null map yields a null PM, which the callbacks treat as nothing to record.
        if (vvMap != null)
            pm = APCVVMonitorHelpers.getPMbelowM(vvMachine, vvMap);
        return pm;
    }

}
