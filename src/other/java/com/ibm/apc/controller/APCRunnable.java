package com.ibm.apc.controller;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.awake.APCAwakerDelay;
import com.ibm.apc.awake.APCAwakerNoDelay;
import com.ibm.apc.changes.APCChangerMakerImpl;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.PrintUtils;
import com.ibm.apc.helpers.ffdc.FFDCShim;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.vv.mapper.APCXDVVMapManager;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the main thread in the APC controller.
 * On each iteration, it builds an apc-brain-input map object,
 * asks the brain to publish an apc-brain-output map object,
 * and then calculates the differences. Next it asks 
 * various parts of the product to rectify the differences,
 * to the extent possible. It then sleeps, wakes up, and loops 
 * endlessly until it is stopped.<p>
 * 
 * An APCRunnableSpecifics instance provides the mechanism-specific functions,
 * such as the gate client and server and additional awakers.
 */
public class APCRunnable implements Runnable, APCAwakee
{
    private static final String fullClassName = APCRunnable.class.getName();
    /**
     * Passed as the source class in every log call. fullClassName is what goes to FFDC.
     */
    private static final String className = null;
    private static final String shortClassName = fullClassName.substring(1+fullClassName.lastIndexOf('.'));
    private static final Logger logger = Logger.getLogger(fullClassName,APCControllerConstants.RESOURCE_BUNDLE_NAME);

    /**
     * These flags are written by stop(), prod() and awake() on other threads and read by the run
     * thread, so they must be volatile.
     */
    private volatile boolean amAskedToStop = false;
    private volatile boolean amOffCycle = false;
    private volatile boolean insideSleep = false;
    private volatile boolean isThreadDisturbed = false;
    private volatile boolean currentlyExecing = false;
    private volatile Thread myThread = null;
    
    private final APCRunnableSpecifics specifics;
    
    /**
     * Constructor.  If no specifics are passed in, a fake
     * implementation of APCRunnableSpecifics is used instead.
     * 
     * @param theSpecifics specifics for this controller
     */
    public APCRunnable(APCRunnableSpecifics theSpecifics) {
    	// A null argument is replaced with the fake implementation, so specifics is never null.
    	specifics = (null!=theSpecifics) ? theSpecifics : new APCRunnableSpecificsFakeImpl();
    }

  /**
   * Thread interface.
   */
   public void run() {
      if(logger.isLoggable(Level.FINER)) logger.entering(className,"run");

      // Recorded so that stop() and awake() can interrupt this thread while it sleeps.
      myThread = Thread.currentThread();
      myThread.setName(shortClassName);

      specifics.topOfRun();

      /*
       * Fetch the configuration and the map managers.
       * Fetch the set of brain constraint providers.
       * Construct the sets of awakers.
       * Start an initial sleep interval.
       */
      if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","Constructing APCXDMap helper.");

      final APCConfiguration apcConfiguration = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
      final APCXDMapManager apcxdMapManager = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();
      final APCXDVVMapManager apcvvMapManager = APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();
      
      final Collection apcConstraintProviders = APCEnvironmentHolder.getEnvironment().getAPCConstraintProviders();
      
      final Collection awakers = GenericsHelpers.newHashSet();      
      final Collection nonVIPawakers = GenericsHelpers.newHashSet();
      
      try {
         APCAwakerNoDelay simpleAwaker = new APCAwakerNoDelay();
         simpleAwaker.addAwakee(this);
         awakers.add(simpleAwaker);
         
         APCAwakerDelay delayedAwaker = new APCAwakerDelay(apcConfiguration.getConfigChangeWindowLengthMS());
         // Chain: the delayed awaker wakes simpleAwaker, which wakes this runnable, so delayed
         // triggers fire only after the config change window has passed.
         delayedAwaker.addAwakee(simpleAwaker);
         awakers.add(delayedAwaker);

         /*
          * Allow the runnable specifics to add additional awakers
          */
         specifics.createAwakers(simpleAwaker,delayedAwaker);
         
         // The first iteration waits one full inter-cycle sleep. The true flag tells the specifics
         // that this is the start-up sleep.
         nightNight(apcConfiguration.getInterCycleSleepMS(),"run",true);

         while (!amAskedToStop) {
           if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","MAPE B iteration starting.");
           // Reset at the top of every iteration, so only disturbances arriving during this
           // iteration skip the sleep after it.
           currentlyExecing = false;
           isThreadDisturbed = false;
           // Default wait before the next iteration. It is replaced by the after-change sleep only
           // when changes were actually attempted.
           long sleepSuggestMS = apcConfiguration.getInterCycleSleepMS();
           try {
              specifics.topOfLoop();
	     
			  /*
         	   * Open or close communication gate....
         	   */   
              final Collection currentRemoteGateServers = specifics.getGateInteractors();
         	  // The endpoint list is replaced before the gates open, so openAllGates works on this
         	  // iteration's gate interactors.
         	  specifics.getGateNetClient().replaceListOfRemoteGateEndpoints(currentRemoteGateServers);
                                         
              /*
               * Open all gates before continuing
               */
              specifics.getGateNetClient().openAllGates(specifics.getGateNetServer());
              
              final APCBrainOnRamp apcBrainOnRamp = new APCBrainOnRamp(apcxdMapManager,apcvvMapManager,apcConfiguration);
              /*
               * All brain setup is done after we have opened the gates.
               */
              apcBrainOnRamp.goGoGadgetBrain();
            
              final Collection outboundVisitors = APCEnvironmentHolder.getEnvironment().getXDOutboundMapVisitors(apcxdMapManager);
              // A RuntimeException from one visitor is reported and the rest still run. The
              // finally unhooks every non-null visitor even if iteration fails, so each visitor
              // sees the maps for exactly one brain run.
              try {
                 /*
                  * Let the outbound visitors look at the maps once the brain has run
                  */
                 for(Iterator outboundVisitorI=outboundVisitors.iterator();outboundVisitorI.hasNext();){
                    APCModifier outboundVisitor = (APCModifier)outboundVisitorI.next();
                    if (null != outboundVisitor) {
                       try {
						  outboundVisitor.visitMap(apcBrainOnRamp);
                       } catch (RuntimeException rte) {
						 FFDCShim.processException(rte,fullClassName,"125");
                       }
                    } else {
                       if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","WARNING: outboundVisitors contains a null APCModifier!");
                    }
                 }
              } finally {
                 /*
                  * Unhook all the outbound map visitors.  we'll only give them exactly one chance
                  * to access the apc maps, no matter what happens!
                  */
                 for(Iterator outboundVisitorI=outboundVisitors.iterator();outboundVisitorI.hasNext();){
                    APCModifier outboundVisitor = (APCModifier)outboundVisitorI.next();
                    if (null != outboundVisitor) {
                       outboundVisitor.unhook();
                    }
                 }
              }
              // This block is skipped entirely unless FINER is enabled. LDsat is the sum of each
              // instance's driving LD demand. For example, instances with demands 3.5 and 1.5 give
              // LDsat 5.0, which is passed to getUtility.
              if(logger.isLoggable(Level.FINER)){
                 Collection applsCollection = apcBrainOnRamp.getBrainOutput().getApplList();
                 for (Iterator applIterator = applsCollection.iterator(); applIterator.hasNext();){
                    Appl appl = (Appl) applIterator.next();
                    UtilityFunction utilityFunction = appl.getUtilityFunction();
                    float LDsat = 0;
                    for (Iterator applInstIterator = apcBrainOnRamp.getBrainOutput().getApplInsts(appl.getName()).iterator(); applInstIterator.hasNext(); ){
                       PrimInstName applInstPrimName = (PrimInstName) applInstIterator.next();
                       LDsat += apcBrainOnRamp.getBrainOutput().getApplInst(applInstPrimName).getDemands().getDemand(apcBrainOnRamp.getBrainOutput().getExtantDemands().getDrivingLDdemand());
                    }
                    final float utility = utilityFunction.getUtility(LDsat);
                    logger.logp(Level.FINER, className, "run", "Application utility data: appl=" + appl.getName().toString() + ", LDsat=" + LDsat + ", utility=" + utility);
                 }
              }
              
              /*
               * Allow a controller implementer to do some processing now that generation
               * of the next output map is done.  Note that this placement is before
               * the equality test... implementers should be aware that this method will
               * be invoked on every APC loop iteration, regardless of whether
               * environmental changes are necessary.
               */
              specifics.justAfterBrain(apcBrainOnRamp.getBrainInput(),apcBrainOnRamp.getBrainOutput());
            
              /*
               * build the APCChangeMaker, which compares the differences between the brain input and
               * brain output to determine what changes need to be made in the environment
               */
              final APCChangeMaker changeMaker = new APCChangeMaker(apcBrainOnRamp.getBrainInput(),apcBrainOnRamp.getBrainOutput(),apcBrainOnRamp.getBrainPretexts());
              /*
               * Do the actual comparison phase.
               */
              changeMaker.compute();

              if (changeMaker.anyChangesAtAllRequired()) {
                 /*
                  * Let the specifics know that changes are necessary.
                  */
            	  specifics.changesAreNecessary(apcBrainOnRamp.getBrainInput(),apcBrainOnRamp.getBrainOutput(),apcBrainOnRamp.getBrainPretexts(),changeMaker); 

                 /*
                  * Log differences that need fixing.
                  */
                 changeMaker.logRecomendedChanges();
              
                 // While this is true, awake() drops requests instead of queueing them. The
                 // finally below resets it even if engaging the changes throws, so awakes are
                 // never left blocked.
                 currentlyExecing = true;
                 inhibitAwakes(nonVIPawakers);
                 try{
                     /*
                      * Attempt to engage the change maker
                      */
                     if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","Some changes are required.");
                     if(changeMaker.engageForChanges().anyChangesAttempted()){
                        sleepSuggestMS = apcConfiguration.getAfterChangeSleepMS();
                     }
                 } finally {
                     currentlyExecing = false;
                     permitAwakes(nonVIPawakers);
                 }
              } else {
                 if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "run", "No changes.");
                 }
                 /*
                  * Give the specifics a chance to do some processing when no changes are
                  * necessary.
                  */
                 specifics.noChangesAreNecessary(apcBrainOnRamp.getBrainInput(),apcBrainOnRamp.getBrainOutput(),changeMaker);
              }
           } catch (Exception e) {
        	   if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","Caught exception in MAPE B loop: "+PrintUtils.getStackTraceStr(e));
        	   FFDCShim.processException(e,fullClassName+"."+"run","110");
           }

           /* 
            * Flush the task progress tracker.
            */
           APCEnvironmentHolder.getEnvironment().accessTaskProgressTracker().flushTracker();
           
           if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","MAPE B iteration completed.");
           
           /*
            * Sleep unless we got disturbed.  In that case, prepare to run again immediately.
            */
           if(! isThreadDisturbed ){
              // A prod(), awake() or stop() during the iteration skips this sleep, so the next
              // iteration starts at once.
              nightNight(sleepSuggestMS,"run",false);
           }
           // Cleared after the sleep, so a prod() that lands while sleeping is discarded and does
           // not skip the following sleep.
           isThreadDisturbed = false;
           
           // Checked after the sleep, so a stop() that interrupts the sleep ends the loop without
           // another iteration.
           if(amAskedToStop){
              break;
           } else if(amOffCycle) {
              if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","Run-off-cycle flag is set.");
              amOffCycle = false;
           }

        }
        if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"run","Asked-to-stop flag is set, no more APC iterations.");
      } finally{
         // Teardown runs however the loop ends, including on an Error, so the gates are dismantled
         // and all hooks are released.
         try {
            if(1 != specifics.getGateNetClient().getGateState()){
		       specifics.getGateNetClient().closeAllGates();
            }
         } catch (Exception e) {
            FFDCShim.processException(e,fullClassName,"380");
         }
		 specifics.getGateNetServer().dismantleGate();
         specifics.bottomOfRun();
         /*
          * Destroy all the awakers allocated by the specifics
          */
         specifics.destroyAwakers();
         /*
          * Remove all of the awakees registered, especially because at least one
          * of them is this runnable, we must break any reference to ensure that we don't
          * create a memory leak
          */
         for (Iterator i = awakers.iterator(); i.hasNext();) {
            APCAwaker awaker = (APCAwaker) (i.next());
            awaker.removeAllAwakees();
         }
         /*
          * Clean up the VV map manager
          */
         if (null != apcvvMapManager) {
            // The managers and configuration come from the environment and may be null, so each is
            // unhooked only if present.
            apcvvMapManager.unhook();
         }
         
         /*
          * Clean up the XD map manager
          */
         if (null != apcxdMapManager) {
            apcxdMapManager.unhook();
         }
         /*
          * Clean up any memory hooks we might have
          */
         if (null != apcConfiguration) {
            apcConfiguration.unhook();
         }
         /*
          * Clean up the constraint providers
          */
         if (null != apcConstraintProviders) {
            for(Iterator constraintProviderI=apcConstraintProviders.iterator();constraintProviderI.hasNext();){
               APCConstraintProvider constraintProvider = (APCConstraintProvider)constraintProviderI.next(); 
               constraintProvider.unhook();
            }
         }
      }
      if(logger.isLoggable(Level.FINER)) logger.exiting(className,"run");
   }
   
   /**
    * Inhibit the awakers while the controller is running some changes.
    * There is an explicit set of awakers to inhibit plus all the specifics-allocated
    * awakers as well.
    * 
    * @param explicitlyAllocatedAwakers locally explicitly allocated awakers (i.e. 0)
    */
   private void inhibitAwakes(Collection explicitlyAllocatedAwakers) {
	   for (Iterator awakeeI = explicitlyAllocatedAwakers.iterator(); awakeeI.hasNext();) {
			APCAwaker awaker = (APCAwaker) awakeeI.next();
			awaker.inhibitAwake();
	   }
	   specifics.inhibitAwakes();
   }
   
   /**
    * Permit the awakers again once the controller has run its changes.
    * There is an explicit set of awakers to permit plus all the specifics-allocated
    * awakers as well.
    * 
    * @param explicitlyAllocatedAwakers locally explicitly allocated awakers (i.e. 0)
    */private void permitAwakes(Collection explicitlyAllocatedAwakers) {
	   for (Iterator awakeeI = explicitlyAllocatedAwakers.iterator(); awakeeI.hasNext();) {
			APCAwaker awaker = (APCAwaker) awakeeI.next();
			awaker.permitAwake();
	   }
	   specifics.permitAwakes();
	}
   
   /**
    * Place the thread of execution to sleep but set up the release for awakes and pokes.
    * 
    * After each sleep the controller specifics are asked whether the sleep should be
    * extended.  If so, the thread sleeps again.
    * 
    * @param sleepMS the sleep period
    * @param methodName calling method name
    * @param justStartedController has the controller just started? (flag)
    */
   
   private void nightNight(final long sleepMS,final String methodName,final boolean justStartedController) {
       isThreadDisturbed = false;
       // insideSleep is raised before the gates close and the specifics are told, so a stop() or
       // awake() arriving in that window still interrupts this thread. Thread.sleep then throws at
       // once, because the interrupt status is already set, unless code in between clears it.
       insideSleep = true;
       boolean wasInterrupted = false;
       
       /*
        * Close the gates
        * Publish some loggings...
        * Sleep the period requested.
        */
       specifics.getGateNetClient().closeAllGates();
       specifics.startingBetweenCycleSleep(sleepMS,justStartedController);
       
       if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,methodName,"Next MAPE B iteration fires at "+PrintUtils.getPrintableTime(sleepMS)+" [inter-iteration delay: "+PrintUtils.getPrintableInterval(sleepMS)+"].");

       boolean doMoreSleeping = true;
       long sleepModHintMS = 0L;
       do {
          try {
             Thread.sleep(sleepModHintMS > 0 ? sleepModHintMS : sleepMS);
          } catch (InterruptedException e) {
             /*
              * Someone must have poked us... log it
              */
             if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,methodName,"Caught interrupt, stopping sleep.");
             // The InterruptedException clears the thread's interrupt status. Once set,
             // wasInterrupted stays true for any further passes of this loop in the same call.
             wasInterrupted = true;
          }
          /*
           * Ask the specifics if a sleep modification should take place
           */
          sleepModHintMS = specifics.endingBetweenCycleSleep(wasInterrupted);
          /*
           * Keep sleeping while the specifics ask for more
           */
          if(sleepModHintMS > 0){
             doMoreSleeping = true;
             if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,methodName,"Sleeping for another "+PrintUtils.getPrintableInterval(sleepModHintMS)+".");
          } else {
             doMoreSleeping = false;
          }
       } while (doMoreSleeping);

       // Cleared so that stop() and awake() calls during the next iteration only set flags and
       // never interrupt the working thread.
       insideSleep = false;
    }
   
   /**
    * This call is invoked when someone is stopping the APC controller.
    */
    public void stop() {
        if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"stop","Stop triggered.");
        // The loop tests this at its top and after each sleep. Setting isThreadDisturbed as well
        // skips the sleep after the current iteration.
        amAskedToStop = true;
        isThreadDisturbed = true;
        APCChangerMakerImpl.stop();
        specifics.stopRequested();
        /*
         * If someone is stopping us and we're sleeping, immediately
         * interrupt the sleep so that we can die gracefully
         */
        if (null != myThread && insideSleep) {
           myThread.interrupt();
        }
     }
   
    /**
     * This call flags the controller as disturbed, so that the sleep
     * after the current iteration is skipped.
     */
     public void prod() {
         if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"prod","Prod triggered.");
         // Never interrupts a sleep in progress; it only skips the sleep that follows the
         // iteration now running.
         isThreadDisturbed = true;
     }
     
     /**
      * This call is invoked when someone wants to run an unscheduled controller
      * iteration as soon as possible.  However, if the controller is currently
      * executing changes (as opposed simply sleeping), we will ignore the awakee
      * as the controller will execute again after changes are complete.
      */
     public void awake() {
    	// Awakes arriving while changes are executing are dropped, not deferred; the loop relies
    	// on the after-change sleep and the next iteration instead.
    	if (false == currentlyExecing){
    	  	 if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"awake","Awake triggered.");
    	     // Only logged and cleared by run(); the disturbed flag and the interrupt below are
    	     // what shorten the wait.
    	     amOffCycle = true;
    	     isThreadDisturbed = true;
    	     /*
    	      * Notify the specifics that an awake has been requested
    	      */
    	     specifics.awakeRequested();
    	     /*
    	      * If we're sleeping, immediately interrupt the sleep so that we can
    	      * respond to the awake method call right now
    	      */
    	     if (null != myThread && insideSleep) {
    	        myThread.interrupt();
    	     }      
    	} else {
    	    /*
    	     * We are currently executing changes, indicate in the log, and do not wake
    	     */
    		if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER,className,"awake","Ignoring awake as we are currently executing changes.");

    	}
     }
}
