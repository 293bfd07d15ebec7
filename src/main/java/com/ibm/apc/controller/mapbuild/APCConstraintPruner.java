package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCOfferingConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVSGConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVAllocationConstraintProvider;
import com.ibm.apc.controller.constraintprovider.APCVVCollocationConstraintProvider;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSingleImpl;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This module is used during placement map building to prune candidate
 * placements using the constraint providers of the environment.
 */
public class APCConstraintPruner {

  // ========================================================================
  // Constants
  // ========================================================================
  
  private final static String fullClassName = 
    APCConstraintPruner.class.getName();
  private final static String shortClassName = 
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
  private final static Logger logger = 
    Logger.getLogger(fullClassName, APCControllerConstants.RESOURCE_BUNDLE_NAME);

  // ========================================================================
  // Instance Variables
  // ========================================================================

  private final APCSolvePlacementProblemEnvironment env;
  
  // ========================================================================
  // Constructor
  // ========================================================================

  /**
   * Constructs an APCConstraintPruner for the input environment.
   * @param env
   */
  public APCConstraintPruner(final APCSolvePlacementProblemEnvironment env) {
    this.env = env;
  }

  // ========================================================================
  // Public Methods
  // ========================================================================
  
  /**
   * Refresh the APCConstraintProvider objects available to this pruner.
   */
  public void refreshAll() {
    final String mtdName = "refreshAll";
    // Starts one unjoined thread per provider, so this returns before any refresh finishes, and
    // one provider failing cannot hold up the others. Each thread unhooks its own provider when it
    // is done.
    for (final APCConstraintProvider provider : env.getAPCConstraintProviders()) {
      final Runnable r = new APCProviderRefreshInvoker(provider, mtdName);
      Thread t = new Thread(r);
      // Names each thread after the class and its provider, so it can be identified in thread
      // dumps.
      t.setName(shortClassName + "_" + provider.getName());
      t.start();
    }
  }
  
    /**
     * Determines which candidate PMs passed into this method are actually valid
     * candidates for the input VV. Entries of PMs that the VV cannot run above
     * are set to zero.
     * 
     * @param token VSPToken
     * @param vvName String
     * @param maxAbove Map
     * @param vmState APCThingState
     * @return Map<PrimInstName<PrimCntr>, Integer>
     */
    public Map<PrimInstName<PrimCntr>, Integer> reduceCanRunAbove(
      final VSPToken token,
      final String vvName,
      final Map<PrimInstName<PrimCntr>, Integer> maxAbove,
      final APCThingState vmState
    ) {
        // Entries of maxAbove are changed in place, and the same map is returned, so callers that
        // hold it see the zeroed entries.
        final String mtdName = "reduceCanRunAbove";

        // Wrap the VV name for the constraint providers
        final VSPPolyonymous<String> vvNameP = 
            new VSPPolyonymousSingleImpl<String>(vvName);

        // Use the environment to discover the APCConstraintProvider objects
        Collection<APCConstraintProvider> cps = null;
        // The finally block unhooks every provider from the environment, including those that are
        // not allocation providers, even when a provider or the loop throws.
        try {
            cps = env.getAPCConstraintProviders();
            
            // If there are any providers then try to use them
            if (cps.size() > 0) {
                // Get all the narrowest type of constraint provider
                final Collection<APCVVAllocationConstraintProvider> acps =
                  VSPGenericsHelpers.newArrayList();
                // Only allocation providers can answer the "run above" question, so other provider
                // types are filtered out here.
                for (final APCConstraintProvider cp : cps) {
                    if (cp instanceof APCVVAllocationConstraintProvider) {
                        acps.add((APCVVAllocationConstraintProvider)cp);
                    }
                }
                // With no allocation providers, maxAbove is returned unchanged.
                if (acps.size() > 0) {
                    // Loop over the PMs and ask all the 
                    // APCVVAllocationConstraintProvider objects if this VV 
                    // instance can run above each PM.
                    for (Map.Entry<PrimInstName<PrimCntr>, Integer> e : maxAbove.entrySet()) {
                        // Entries that are already zero or below are not sent to the providers, so
                        // they stay as they are.
                        if (e.getValue() > 0) {
                            boolean ok = true ;
                            APCConstraintProvider cpThatSaidNo = null ;
                            for (APCVVAllocationConstraintProvider cp : acps) {
                                // Starts at 1.0f, so a provider that throws counts as allowing the
                                // placement and does not veto it.
                                float canRunHere = 1.0f ;
                                try {
                                    canRunHere = cp.canVMxRunAboveY(
                                      token, 
                                      vvNameP, 
                                      new VSPPolyonymousSingleImpl<String>(e.getKey().toString()), 
                                      vmState
                                    );
                                }
                                catch (final Throwable t) {
                                    FFDCShim.processException(
                                      t, 
                                      mtdName, 
                                      "Caught exception calling constraint provider: " + cp
                                    );
                                    // continue loop anyway
                                }
                                // Only an exact 0.0f is a veto. Any other value, including
                                // fractions or negatives, lets the next provider be asked.
                                if (0.0f != canRunHere) {
                                    continue ;
                                }
                                // The first provider that returns zero ends the loop, so later
                                // providers are not asked about this PM.
                                ok = false ;
                                cpThatSaidNo = cp ;
                                break;
                            }
                            // cpThatSaidNo is always set when ok is false, so the log message can
                            // name that provider.
                            if (!ok) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(
                                      Level.FINER, 
                                      fullClassName, 
                                      mtdName, 
                                      vvName 
                                      + " cannot run above " 
                                      + e.getKey() 
                                      + " (according to " 
                                      + cpThatSaidNo.getName() 
                                      + ").");
                                }
                                // Since this VV instance cannot run above this PM instance we can set the 
                                // container placement value to zero to indicate that (container representing VV
                                // replicas; placement);
                                e.setValue( 0 ) ;
                            }
                        }
                    }
                }
            }
        } finally {
            // cps stays null only if getAPCConstraintProviders threw, and then there is nothing to
            // unhook.
            if (null != cps) {
                for (APCConstraintProvider cp : cps) {
                    cp.unhook();
                }
            }
        }
        return maxAbove;
    }

    /**
     * @param token VSPToken
     * @param vvVMName String
     * @param applName String
     * @param vmState APCThingState
     * @return Integer
     */
    public Integer reduceCanRunBeside(
      final VSPToken token,
      final String vvVMName,
      final String applName,
      final APCThingState vmState
    ) {
        VSPPolyonymous<String> vvVMNameP =
            new VSPPolyonymousSingleImpl<String>(vvVMName);
        VSPPolyonymous<String> applNameP =
            new VSPPolyonymousSingleImpl<String>(applName);
        // Wraps both names as single-name polyonymous values and hands them to the overload below.
        return reduceCanRunBeside(token, vvVMNameP, applNameP, vmState);
    }

    /**
     * Given the VM in the input APCThingState the constraint providers determine 
     * if it can be placed alongside the input appl. Returns 0 if not, else 1.
     * 
     * @param token VSPToken
     * @param vvVMNameP VSPPolyonymous
     * @param applNameP VSPPolyonymous
     * @param vmState APCThingState
     * @return Integer
     */
    public Integer reduceCanRunBeside(
      final VSPToken token,
      final VSPPolyonymous<String> vvVMNameP,
      final VSPPolyonymous<String> applNameP, 
      final APCThingState vmState
    ) {
      final String mtdName = "reduceCanRunBeside";
      
        // Use the environment to discover the APCConstraintProvider objects
        Integer canRunHereReturnCode = new Integer(1);
        Collection<APCConstraintProvider> cps = null;
        try {
            cps = env.getAPCConstraintProviders();
            
            // If there are any providers then try to use them
            if (cps.size() > 0) {
                // Get all the narrowest type of constraint provider
                final Collection<APCVVCollocationConstraintProvider> ccps =
                  VSPGenericsHelpers.newArrayList();
                for (final APCConstraintProvider cp : cps) {
                    if (cp instanceof APCVVCollocationConstraintProvider) {
                        ccps.add((APCVVCollocationConstraintProvider)cp);
                    }
                }
                // With no collocation providers, 1 is returned.
                if (ccps.size() > 0) {
                    // Loop over and ask all the APCVVCollocationConstraintProvider
                    // objects if this VV instance can run beside the input appl
                    boolean ok = true;
                    APCConstraintProvider cpThatSaidNo = null;
                    for (final APCVVCollocationConstraintProvider cp : ccps) {
                        float canRunHere = 1.0f;
                        try {
                            canRunHere = cp.canVMxCollocateOnPMWithVMy(
                              token, 
                              vvVMNameP, 
                              applNameP, 
                              vmState
                            );
                        }
                        catch (final Throwable t) {
                            FFDCShim.processException(
                                t,
                                mtdName,
                                "Caught exception calling constraint provider: " + cp
                            );
                            // A provider that throws is skipped, so its failure never vetoes the
                            // collocation.
                            continue;
                        }
                        // Only an exact 0.0f is a veto. Any other value passes to the next
                        // provider.
                        if (0.0f != canRunHere) {
                            continue;
                        }
                        
                        ok = false;
                        cpThatSaidNo = cp;
                        break;
                    }
                    if (!ok) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                              Level.FINER, 
                              fullClassName, 
                              mtdName, 
                              vvVMNameP.getPrimaryNym() 
                              + " cannot run beside " 
                              + applNameP.getPrimaryNym() 
                              + " (according to " 
                              + cpThatSaidNo.getName() 
                              + ")."
                            );
                        }
                        // Indicate that this VV instance cannot run beside
                        // this instance (container representing VV 
                        // replicas; placement);
                        canRunHereReturnCode = 0;
                    }
                }
            }
        } finally {
            // Every provider from the environment is unhooked, whatever its type and however the
            // method exits.
            if (null != cps) {
                for (APCConstraintProvider cp : cps) {
                    cp.unhook();
                }
            }
        }
        // The result is always 0 or 1.
        return new Integer( canRunHereReturnCode.intValue() );
    }
    
    /**
     * Gets all the registered offerings. The map keys are the names of
     * the offerings.
     * @param token VSPToken
     * @return Map<String, APCDPOffering>
     */
    public Map<String, APCDPOffering> getOfferings(final VSPToken token) {
      Map<String, APCDPOffering> retVal = 
        VSPGenericsHelpers.newLinkedHashMap();

      Collection<APCConstraintProvider> cps = null;
      try {
        cps = env.getAPCConstraintProviders();
        if (cps.size() > 0) {
          Collection<APCOfferingConstraintProvider> acps = 
            VSPGenericsHelpers.newArrayList();
          for (APCConstraintProvider cp : cps) {
            if (cp instanceof APCOfferingConstraintProvider) {
              acps.add((APCOfferingConstraintProvider)cp);
            }
          }
          // Exceptions from offering providers are not caught here. They propagate to the caller
          // once the finally block has unhooked the providers.
          for (APCOfferingConstraintProvider offeringp : acps) {
            Collection<String> names = offeringp.getOfferingNames(token);
            // A provider that returns null for its names adds no offerings.
            if (null != names) {
              for (String offeringName : names) {
                APCDPOffering offering = 
                  offeringp.getOffering(token, offeringName);
                // The key is the name the offering reports about itself, not the name that was
                // asked for. If two providers give the same name, the later one replaces the
                // earlier entry.
                retVal.put(offering.getName(), offering.deepCopy());
              }
            }
          }
        }
      }
      finally {
        if (null != cps) {
          for (APCConstraintProvider p : cps) {
            p.unhook();
          }
        }
      }
      // The map itself is read-only. Its values are the results of deepCopy, not the providers'
      // own objects.
      return Collections.unmodifiableMap(retVal);
    }

    /**
     * Get all registered VSGs. The map keys are the names of the VSGs
     * @param token VSPToken
     * @return Map<String, APCDPVSG>
     */
    public Map<String, APCDPVSG> getVSGs(final VSPToken token) {
      Map<String, APCDPVSG> retVal = VSPGenericsHelpers.newLinkedHashMap();
  
      Collection<APCConstraintProvider> cps = null;
      try {
        cps = env.getAPCConstraintProviders();
        // With no providers, an empty read-only map is returned.
        if (cps.size() > 0) {
          Collection<APCVSGConstraintProvider> acps = 
            VSPGenericsHelpers.newArrayList();
          for (APCConstraintProvider cp : cps) {
            if (cp instanceof APCVSGConstraintProvider) {
              acps.add((APCVSGConstraintProvider)cp);
            }
          }
          for (APCVSGConstraintProvider vsgp : acps) {
            // A provider that returns null for its names adds no VSGs.
            Collection<String> names = vsgp.getVSGNames(token);
            if (null != names) {
              for (String vsgName : names) {
                APCDPVSG vsg = vsgp.getVSG(token, vsgName);
                // The key is the VSG's own reported name. A later provider with the same name
                // replaces the earlier entry.
                retVal.put(vsg.getName(), vsg.deepCopy());
              }
            }
          }
        }
      }
      finally {
        if (null != cps) {
          for (APCConstraintProvider p : cps) {
            p.unhook();
          }
        }
      }
      return Collections.unmodifiableMap(retVal);
    }

  // ========================================================================
  // Private Classes
  // ========================================================================
  
  /**
   * This private class is used to invoke a constraint provider in its own
   * thread.
   */
  private static class APCProviderRefreshInvoker implements Runnable {

    // ----- Instance Variables -----
    final APCConstraintProvider provider;
    final String mtdName;
    
    // ----- Constructor -----
    private APCProviderRefreshInvoker(
      APCConstraintProvider cp,
      String mtdName
    ) {
      this.provider = cp;
      this.mtdName = mtdName;
    }

    @Override
    public void run() {
      // Any Throwable from refresh is reported and then dropped, so the thread always ends
      // normally.
      try {
        provider.refresh();
      }
      catch(Throwable t) {
        FFDCShim.processException(
          t, 
          mtdName, 
          "Caught exception refreshing constraint provider: " 
          + provider
        );
      }
      finally {
        // Runs even when refresh throws, so the provider is always unhooked once its refresh
        // thread ends.
        provider.unhook();
      }
    }
  }
}
