/*
 * Keeps a map of physical machines reported by the VV state sensor, one APCVVPhysicalMachineImpl
 * per PM id, and adds AMP control state, cost function and prep time from the AMP sensor and
 * config. It publishes CREATE, MODIFY, STATE_CHANGE and DELETE events to subscribers. Sensor and
 * config callbacks only queue tasks on a deferred executor. Each task first updates
 * MachineIdOracle, which maps PM ids to AMP machine ids. It then changes the map inside a
 * write-locked callable and picks and fires the event after executeUnderLock returns. The monitor
 * is a counted singleton: getInstance counts up, unhook counts down, and reallyUnhook detaches
 * from both sensors and the config, stops the executor and clears the instance.
 */
package com.ibm.apc.vv.mapper.monitor;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpPowerData;
import com.ibm.amp.stateeffector.AMPCEffector;
import com.ibm.amp.statesensor.AMPCSensor;
import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.amp.statesensor.clientside.AMPCSensorClient;
import com.ibm.apc.amp.config.APCAMPConfigImpl;
import com.ibm.apc.amp.config.APCAMPConfigSubscriber;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.impl.APCVVPhysicalMachineImpl;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.apc.vv.mapper.monitor.helpers.MachineIdOracle;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One shared instance acts as a publisher of PM events and as a listener on the VV sensor, the AMP
 * sensor and the AMP config.
 */
public class APCVVPhysicalMachineMonitorImpl 
	extends VSPPublisher<VSPSubscriber<APCVVPhysicalMachine>, APCVVPhysicalMachine>
	implements VSPSingletonHelper.VSPSingletonUnhookCallback, 
				VSPMonitor<APCVVPhysicalMachineImpl>, 
				VSPLocker,
				VVStateSensor.Listener,
				VVStateSensor.UtilizationListener,
				AMPCSensorClient,
				APCAMPConfigSubscriber {

	
	private final static String fullClassName = 
		APCVVPhysicalMachineMonitorImpl.class.getName();
	/**
	 * The text after the last dot of the full name, for example "a.b.Foo" gives "Foo". It names
	 * the publisher and, with "_DEF" added, the deferred executor.
	 */
	private final static String shortClassName = 
		fullClassName.substring( fullClassName.lastIndexOf( '.' ) + 1 );
	private final static Logger logger = 
		Logger.getLogger( fullClassName,
                            				   APCVVMapConstants.RESOURCE_BUNDLE_NAME );
	
	/**
	 * Read and set by getInstance under the class lock. reallyUnhook sets it to null, so the next
	 * getInstance builds a fresh monitor.
	 */
	private static APCVVPhysicalMachineMonitorImpl instance = 
		null;
	private static VSPSingletonHelper singletonHelper = 
		new VSPSingletonHelper();
	
	private final VVStateSensor vvStateSensor;
	private final AMPCSensor ampStateSensor;
	
	/**
	 * Keyed by the VV PM id (getPMId). In the shown code it is changed only inside write-locked
	 * callables, and ampConfigChanged walks it in insertion order.
	 */
	private final Map<String, APCVVPhysicalMachineImpl> pms =
		VSPGenericsHelpers.newLinkedHashMap();
	
	/**
	 * Every sensor and config callback queues its work here instead of running on the caller's
	 * thread.
	 */
	private final VSPExecuteDeferred def =
		new VSPExecuteDeferredImpl( shortClassName + "_DEF" );
	
	private final APCAMPConfigImpl ampConfig;
	
	/**
	 * Links VV PM ids to AMP machine ids and names. The *REAL methods update it before taking the
	 * write lock, so lookups inside the locked part see the new links.
	 */
	private final MachineIdOracle pmIDknowItAll;
	
	/**
	 * Creates the monitor on first use and hands it to singletonHelper.reset before the first
	 * count. Every call counts up, so each caller should balance it with one unhook.
	 */
	public synchronized static APCVVPhysicalMachineMonitorImpl getInstance() {
		
		if( instance == null ) {
			instance = new APCVVPhysicalMachineMonitorImpl();
			singletonHelper.reset( instance );
		}
		
		singletonHelper.inc();
		
		return instance;
	}
	
	/**
	 * Counts the instance and registers the subscriber in one synchronized step on the class lock.
	 */
	public synchronized static APCVVPhysicalMachineMonitorImpl getInstance( final VSPSubscriber<APCVVPhysicalMachine> subscriber ) {
		
		final APCVVPhysicalMachineMonitorImpl inst = getInstance();
		inst.addSubscriber( subscriber );
		
		return inst;
	}

	/**
	 * Takes the same class lock as getInstance, so counting up and counting down cannot
	 * interleave.
	 */
	@Override
	public void unhook() {

		synchronized( APCVVPhysicalMachineMonitorImpl.class ) {
			singletonHelper.dec();
		}
	}

	/**
	 * Detaches in a fixed order: sensor listeners, then the sensor client, then the AMP sensor and
	 * the config, and last the executor. No new callbacks arrive once shutdown runs.
	 */
	@Override
	public void reallyUnhook() {

		final String mtdName = "reallyUnhook";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, mtdName );
		}
		
		if( vvStateSensor != null ) {
			vvStateSensor.remove( (VVStateSensor.UtilizationListener) this );
			vvStateSensor.remove( (VVStateSensor.Listener) this );
			
			vvStateSensor.removeClient();
		}
		
		if( ampStateSensor != null ) {
			ampStateSensor.unsubscribe( this );
			ampStateSensor.unhook();
		}
		
		if( ampConfig != null ) {
			ampConfig.unsubscribe( this );
			ampConfig.unhook();
		}
		
		def.shutdown();
		
		// Clearing the static field lets a later getInstance construct a new monitor instead of
		// handing back this one.
		instance = null;
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, mtdName );
		}
	}
	
	private APCVVPhysicalMachineMonitorImpl() {
		super( shortClassName );
		
		pmIDknowItAll = new MachineIdOracle();
		
		vvStateSensor = 
			APCEnvironmentHolder.getEnvironment().getVVSensor();
		ampConfig = 
			APCAMPConfigImpl.getInstance();
		// Config changes reach ampConfigChanged, which only queues a task on the executor.
		ampConfig.subscribe( this );
		ampStateSensor =
			APCEnvironmentHolder.getEnvironment().accessAMPCFactory().getAMPCSensor();
			
		// Things could be happening even as we're adding ourselves as listeners,
		// which would be Bad (tm).  So, we hold off on adding until we're completely
		// ready.
		def.pauseEverything();
		// Registration runs while the executor is paused. unpauseEverything sits in finally, so
		// the executor is not left paused if a subscribe call throws.
		try {
			vvStateSensor.add( (VVStateSensor.Listener) this );
			vvStateSensor.add( (VVStateSensor.UtilizationListener) this );
			
			
			ampStateSensor.subscribe( this, true );
		}
		finally {
			def.unpauseEverything();
		}
	}
	
	@Override
	public void ampConfigChanged( final Collection<String> powerPMs ) {
		
		final String mtdName = "ampConfigChanged";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, mtdName );
		}
		
		// takeIfOn is false, so a config change never gains control of a machine. It only
		// refreshes AMP data. Queued like the sensor callbacks, as the caller holds the AMP
		// config lock that doAMPyThings takes under the write lock.
		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				// Refreshes every known PM in one write-locked pass. The powerPMs argument is not
				// read, because doAMPyThings asks ampConfig for the current list itself.
				final ExecuteReturn<Void> ret =
					executeUnderLock( VSPLockSubtype.WRITE, new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							for( APCVVPhysicalMachineImpl apcPM : pms.values() ) {
								doAMPyThings( apcPM,
												   null,
												   false );
							}
							return null;
						}
					});
				
				// executeUnderLock returns exceptions instead of throwing them. They go to
				// FFDCShim, so the queued task always ends normally.
				if( ret.thrown != null ) {
					FFDCShim.processException( ret.thrown, fullClassName, mtdName );
				}
			}
		});
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, mtdName );
		}
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public String getClassName() {
		return fullClassName;
	}

	/**
	 * Returns the live map, so readers see later changes. In the shown code only write-locked
	 * callables modify it.
	 */
	@Override
	public Map<String,APCVVPhysicalMachineImpl> getAllNoCopy() {
		return pms;
	}

	/*
	 *	-----------------------------------------------------------------------------
	 *	Scheduler-specific events we don't care about.
	 *	-----------------------------------------------------------------------------
	 */
	
	@Override
	public void add(Node vvNode) {
		// No op
	}

	@Override
	public void change(Node vvNode) {
		// No op
	}

	@Override
	public void remove(Node vvNode) {
		// No op
	}


	@Override
	public void add(VM vvVM) {
		// No op
	}

	@Override
	public void change(VM vvVM) {
		// No op
	}

	@Override
	public void update(VM vvVM) {
		// No op
	}

	@Override
	public void remove(VM vvVM) {
		// No op
	}


	@Override
	public void add(Storage vvStorage) {
		// No op
	}

	@Override
	public void change(Storage vvStorage) {
		// No op
	}

	@Override
	public void update(Storage vvStorage) {
		// No op
	}

	@Override
	public void remove(Storage vvStorage) {
		// No op
	}

	
	/*
	 *	*****************************************************************************
	 *	PM related stuff.
	 *	*****************************************************************************
	 */
	
	@Override
	public void add(final PM vvPM) {
		// A new PM takes the same queued path as a change. pmChangedREAL creates the map entry
		// when the id is not yet known.
		change( vvPM );
	}

	@Override
	public void change(final PM vvPM) {

		// Only queues the work, since the sensor may call in while other locks are held. vvPM is
		// captured and read later on the executor.
		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				pmChangedREAL( vvPM );
			}
		});
	}
	
	@Override
	public void update(final PM vvPM) {

		// Queues the lighter update path, which does no AMP refresh and publishes nothing unless
		// the PM is new or its state changed.
		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				pmUpdatedREAL( vvPM );
			}
		});
	}

	@Override
	public void remove(final PM vvPM) {

		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				pmRemovedREAL( vvPM );
			}
		});
	}
	/*
	 *	*****************************************************************************
	 *	Private helpers to let us deal with the complexity of AMP stuff.
	 *	*****************************************************************************
	 */
	private final Collection<String> notFirstTime =
		VSPGenericsHelpers.newHashSet();
	/**
	 * Refreshes AMP nyms, control state, cost function and prep time for one PM. A PM whose nyms
	 * match none of the configured power PMs (and no "*" is configured) is marked NOT_AMP and
	 * nothing else is touched. The
	 * caller holds the write lock on every path.
	 */
	private void doAMPyThings( final APCVVPhysicalMachineImpl apcPM,
							   final AmpMachineData machineData,
							   final boolean takeIfOn ) {
		final String mtdName = "doAMPyThings";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, 
							 mtdName,
							 apcPM.getFullName() );
		}
		
		// Nyms are replaced only when the oracle knows at least one name. An empty lookup keeps
		// whatever nyms the PM already had.
		final Collection<String> ampPMNames = pmIDknowItAll.getAllMachineNamesForPmId( apcPM.getFullName() );
		if( ampPMNames.size() > 0 ) {
			apcPM.setAMPNyms( ampPMNames );
		}

		// A "*" entry names every PM, as in the VV sub-builder.
		if( ampConfig.getPowerPMs().contains( "*" ) || apcPM.isAtLeastOneOfTheseNymsYours( ampConfig.getPowerPMs() ) ) {
			// Uses the primary AMP nym and falls back to the PM's own primary nym when no AMP nym
			// exists.
			String ampPMid = apcPM.getNyms( "AMP" ).getPrimaryNym();
			if( ampPMid == null ) {
				ampPMid = apcPM.getPrimaryNym();
			}
			
			// Stored on the PM even when no machine data is found, so subscribers always see the
			// latest control answer for a power-managed PM.
			final AMPCSensorControlState ampControlState = 
				this.ampStateSensor.doIOrCouldIControl( ampPMid );
			apcPM.setDoesAMPThinkThisIsMine( ampControlState );
			
			final AmpMachineData machineInfo;
			// Data passed in from an AMP callback is used in place of a second query to the
			// sensor.
			if( machineData != null ) {
				machineInfo = machineData;
			}
			else {
				machineInfo = this.ampStateSensor.getMachineData( ampPMid );
			}
			// Missing data clears cost function and prep time, so values from an earlier refresh
			// do not linger.
			if( machineInfo != null ) {
				apcPM.getAmpData().setCostFunction( machineInfo.getCostFunction() );
				apcPM.getAmpData().setEstimatedPrepTime( machineInfo.getEstimatedPrepTime() );
			}
			else {
				apcPM.getAmpData().setCostFunction( null );
				apcPM.getAmpData().setEstimatedPrepTime( null );
			}
			
			// All five conditions must hold to take control. For example, a PM that is down, or
			// one AMP already reports as mine, is left alone even on its first sighting.
			if( (!APCEnvironmentHolder.getEnvironment().amRunningInLegacyXD()) && 
					takeIfOn && 
					ampControlState.canIPowerManage() &&
					(!ampControlState.isMine() ) &&
					apcPM.getState().isUpOrComingUp() ) {
				// A fresh effector is obtained for each attempt. It is unhooked in finally even
				// when gainControlOfMachine throws.
				AMPCEffector ampEffector = null;
				try {
					ampEffector =
						APCEnvironmentHolder.getEnvironment().accessAMPCFactory().getAMPCEffector();
					ampEffector.gainControlOfMachine( ampPMid );
				}
				finally {
					if( ampEffector != null ) {
						ampEffector.unhook();
					}
				}
			}
		}
		else {
			apcPM.setDoesAMPThinkThisIsMine( AMPCSensorControlState.NOT_AMP );
		}
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, 
							mtdName,
							apcPM );
		}
	}
	
	/**
	 * Carries the callable's result out of the locked section. The event is then chosen and fired
	 * without holding the write lock.
	 */
	private static class APCXDVVPMChangeH {
		public APCVVPhysicalMachineImpl apcPM = null;
		public boolean isNew = false;
		public boolean isStateChange = false;
	}
	
	private void pmChangedREAL( final PM vvPM ) {
		
		final String mtdName = "pmChangedREAL";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, 
							 mtdName, 
							 vvPM );
		}
		
		// The oracle is told about the PM before locking, so getMachineIdForPmId inside the
		// callable already sees this PM.
		final String vvpmName = vvPM.getPMId();
		final String vvpmPrintableName = vvPM.getPMDisplayName();
		this.pmIDknowItAll.pmChangedOrAdded( vvpmName, vvpmPrintableName );
			
		ExecuteReturn<APCXDVVPMChangeH> ret =
			executeUnderLock( VSPLockSubtype.WRITE, new Callable<APCXDVVPMChangeH>() {

				@Override
				public APCXDVVPMChangeH call() throws Exception {
					if( logger.isLoggable( Level.FINER ) ) {
						logger.entering( fullClassName, 
										 "pmChangedREAL_call", 
										 vvPM );
					}
					
					APCXDVVPMChangeH retVal =
						new APCXDVVPMChangeH();
		
					boolean allUpdatesDone = false;
					
					APCVVPhysicalMachineImpl apcPM =
						pms.get( vvpmName );
		
					// A new entry is built straight from vvPM, and allUpdatesDone skips
					// changeFromPM. Both states are then read from the same fresh object, so a new
					// PM never counts as a state change.
					if( apcPM == null ) {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, 
										 fullClassName, 
										 "pmChangedREAL", new StringBuilder( "It seems that '" ).append( vvpmName ).append( "' is a new PM.").toString() );
						}
					
						apcPM = 
							APCVVPhysicalMachineImpl.createFromPM( vvPM );
					
						pms.put( vvpmName, apcPM );
						retVal.isNew = true;
						allUpdatesDone = true;
					}
					
					retVal.apcPM = apcPM;
					// Captured before changeFromPM runs. A differing state after the call marks a
					// STATE_CHANGE.
					final APCThingState oldState = apcPM.getState();
					if( ! allUpdatesDone ) {
						apcPM.changeFromPM( vvPM );
					}
					final APCThingState newState = apcPM.getState();
					
					if( newState != oldState ) {
						retVal.isStateChange = true;
					}
					
					final String ampID =
						pmIDknowItAll.getMachineIdForPmId( vvpmName );
					// True only the first time a given AMP id passes through here or through
					// ampMachineChangedREAL, since both share notFirstTime. For example, id "m1"
					// first gives true and is recorded, and every later pass gives false. The id
					// is recorded whether or not control was actually gained.
					final boolean takePosession =
						ampID != null && (! notFirstTime.contains( ampID ) );
					doAMPyThings( apcPM, null, takePosession );
					if( takePosession ) {
						notFirstTime.add( ampID );
					}
					
					if( logger.isLoggable( Level.FINER ) ) {
						logger.exiting( fullClassName, 
										"pmChangedREAL_call", 
										vvPM );
					}
					
					return retVal;
				}
			});
			
		// When the callable threw, returnVal may be null, and then no event is published.
		if( ret.thrown != null ) {
			FFDCShim.processException( ret.thrown, fullClassName, "288" );
		}
		
		final APCVVPhysicalMachineImpl apcPM =
			ret.returnVal != null ? ret.returnVal.apcPM : null;

		if( apcPM != null ) {
			final VSPSubscriber.VSPEventType thisEvent;
			
			// Precedence is CREATE, then STATE_CHANGE, then MODIFY, so each change on a PM the
			// callable returned publishes exactly one event.
			if( ret.returnVal.isNew ) {
				thisEvent = VSPSubscriber.VSPEventType.CREATE;
			}
			else if( ret.returnVal.isStateChange ) {
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else {
				thisEvent = VSPSubscriber.VSPEventType.MODIFY;
			}
			
			if( thisEvent != null ) {
				invokeEvent( thisEvent, 
							 apcPM );
			}
		}
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, 
							mtdName, 
							ret.returnVal != null ? ret.returnVal.apcPM : "(none)" );
		}
	}
	
	/**
	 * Unlike the change path, the oracle is updated only for a new PM, inside the lock. No AMP
	 * refresh happens here.
	 */
	private void pmUpdatedREAL( final PM vvPM ) {

		final String mtdName = "pmUpdatedREAL";
				
		final String vvpmName = vvPM.getPMId();
		final String vvpmPrintableName = vvPM.getPMDisplayName();

		ExecuteReturn<APCXDVVPMChangeH> ret =
			executeUnderLock( VSPLockSubtype.WRITE, new Callable<APCXDVVPMChangeH>() {

				@Override
				public APCXDVVPMChangeH call() throws Exception {
					final APCXDVVPMChangeH retVal =
						new APCXDVVPMChangeH();
					boolean allUpdatesDone = false;
					
					APCVVPhysicalMachineImpl apcPM =
						pms.get( vvpmName );
					
					if( apcPM == null ) {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, fullClassName, "pmUpdatedREAL", new StringBuilder( "It seems that '" ).append( vvpmName ).append( "' is a new PM.").toString() );
						}
						
						apcPM = APCVVPhysicalMachineImpl.createFromPM( vvPM );
						
						pms.put( vvpmName, apcPM );
						pmIDknowItAll.pmChangedOrAdded( vvpmName, vvpmPrintableName );
						retVal.isNew = true;
					}
					else {
						retVal.isNew = false;
					}
					retVal.apcPM = apcPM;
					final APCThingState oldState = apcPM.getState();
					if( ! allUpdatesDone ) {
						// A new entry gets changeFromPM on top of createFromPM. An existing entry
						// gets the lighter updateFromPM.
						if( retVal.isNew ) {
							apcPM.changeFromPM( vvPM );
						}
						else {
							apcPM.updateFromPM( vvPM );
						}
					}
					final APCThingState newState = apcPM.getState();
					
					if( newState != oldState ) {
						retVal.isStateChange = true;
					}

					return retVal;
				}
			});
		
		if( ret.thrown != null ) {
			FFDCShim.processException( ret.thrown, fullClassName, "377" );
		}

		final APCVVPhysicalMachineImpl apcPM =
			ret.returnVal != null ? ret.returnVal.apcPM : null;

		if( apcPM != null ) {
			final VSPSubscriber.VSPEventType thisEvent;
			
			if( ret.returnVal.isNew ) {
				thisEvent = VSPSubscriber.VSPEventType.CREATE;
			}
			else if( ret.returnVal.isStateChange ) {
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else {
				// A plain update with no state change publishes nothing.
				thisEvent = null;
			}

			if( thisEvent != null ) {
				invokeEvent( thisEvent, 
							 apcPM );
			}
		}		
	}
	
	private void pmRemovedREAL( final PM vvPM ) {

		final String mtdName = "pmRemovedREAL";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, 
							 mtdName, 
							 vvPM );
		}
		
		final String vvpmName = vvPM.getPMId();
		// The oracle link is dropped before the map entry is removed under the lock.
		this.pmIDknowItAll.pmRemoved( vvpmName );
		
		ExecuteReturn<APCVVPhysicalMachineImpl> ret =
			executeUnderLock( VSPLockSubtype.WRITE, new Callable<APCVVPhysicalMachineImpl>() {

				@Override
				public APCVVPhysicalMachineImpl call() throws Exception {
					APCVVPhysicalMachineImpl apcPM =
						pms.remove( vvpmName );
					
					// Removing an unknown or already removed id only logs, and returns null so no
					// DELETE is sent.
					if( apcPM == null ) {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, fullClassName, "pmRemovedREAL", new StringBuilder( "Attempted to remove PM '" ).append( vvpmName ).append( "', but we didn't know about it before." ).toString() );
						}
					}
					else {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, fullClassName, "pmRemovedREAL", new StringBuilder( "Removed PM '" ).append( vvpmName ).append( "'." ).toString() );
						}				
					}

					return apcPM;
				}
			});
		
		if( ret.thrown != null ) {
			FFDCShim.processException( ret.thrown, fullClassName, "443" );
		}
		
		final APCVVPhysicalMachineImpl apcPM =
			ret.returnVal;
		
		if( apcPM != null ) {
			invokeEvent( VSPSubscriber.VSPEventType.DELETE, 
						 apcPM );
		}
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, 
							mtdName, 
							vvpmName );
		}
	}

	/*
	 *	-----------------------------------------------------------------------------
	 *	AMP stuff
	 *	-----------------------------------------------------------------------------
	 */
	@Override
	public void ampMachineChanged( final AmpMachineData machineInfo ) {

		// Queued like the VV callbacks so AMP work runs on the same executor.
		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				ampMachineChangedREAL( machineInfo );
			}
		});
	}

	@Override
	public void ampMachineUpdated( final AmpPowerData machinePowerData ) {
		// No op
	}

	@Override
	public void ampMachineRemoved( final String machineID ) {

		def.addTask( new Runnable() {
			
			@Override
			public void run() {
				ampMachineRemovedREAL( machineID );
			}
		});
	}
	
	/**
	 * Records the AMP machine in the oracle, then finds the PM names linked to it, both before
	 * taking the write lock.
	 */
	private void ampMachineChangedREAL( final AmpMachineData machineInfo ) {
		
		final String mtdName = "ampMachineChangedREAL";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, 
							 mtdName, 
							 machineInfo );
		}
		
		final String ampMachineID = machineInfo.getMachineId();
		final String ampDisplayName = machineInfo.getDisplayName();
		this.pmIDknowItAll.machineDataChangedOrAdded( ampMachineID, ampDisplayName );
		final Collection<String> vvPMNames =
			pmIDknowItAll.getAllPmNamesForMachineId( ampMachineID );

		ExecuteReturn<APCXDVVPMChangeH> ret =
			executeUnderLock( VSPLockSubtype.WRITE, new Callable<APCXDVVPMChangeH>() {

				@Override
				public APCXDVVPMChangeH call() throws Exception {
					APCXDVVPMChangeH retVal =
						new APCXDVVPMChangeH();
					
					// When several PM names link to one machine id, only the first one from the
					// iterator is used. With none, the key is null, the lookup finds nothing, and
					// the call only logs.
					final String vvPMID =
						vvPMNames.size() > 0 ? vvPMNames.iterator().next() : null;
					
					final APCVVPhysicalMachineImpl apcPM =
						pms.get( vvPMID );
					if( apcPM != null ) {
						// The stored control state is read before doAMPyThings overwrites it, so
						// the comparison sees the old and new answers.
						final AMPCSensorControlState oldIsMine =
							apcPM.getDoesAMPThinkThisIsMine();
						final AMPCSensorControlState newIsMine =
							ampStateSensor.doIOrCouldIControl( ampMachineID );
						if( oldIsMine != newIsMine ) {
							retVal.isStateChange = true;
						}
						final boolean takePosession =
							ampMachineID != null && (! notFirstTime.contains( ampMachineID ) );
						// The data from the callback is passed through, so doAMPyThings skips its
						// own getMachineData query.
						doAMPyThings( apcPM, machineInfo, takePosession );
						if( takePosession ) {
							notFirstTime.add( ampMachineID );
						}
					}
					else {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, 
										 fullClassName, 
										 "ampMachineChangedREAL", 
										 new StringBuilder( "Got notification from AMP that there's a PM '" ).append( ampMachineID ).append( "', but I have no such PM." ).toString() );
						}
					}

					retVal.apcPM = apcPM;
					
					return retVal;
				}
			});
		
		if( ret.thrown != null ) {

			FFDCShim.processException( ret.thrown, fullClassName, "616" );
		}
		
		final APCVVPhysicalMachineImpl apcPM =
			ret.returnVal != null ? ret.returnVal.apcPM : null;

		if( apcPM != null ) {
			final VSPSubscriber.VSPEventType thisEvent;
			
			// A changed control state publishes STATE_CHANGE, and any other refresh of a known PM
			// publishes MODIFY.
			if( ret.returnVal.isStateChange ) {
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else {
				thisEvent = VSPSubscriber.VSPEventType.MODIFY;
			}
			
			if( thisEvent != null ) {
				this.invokeEvent( thisEvent, 
								  apcPM );
			}
		}
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, 
							mtdName, 
							ret.returnVal != null ? ret.returnVal.apcPM : "(none)" );
		}
	}

	private void ampMachineRemovedREAL( final String ampMachineID ) {

		final String mtdName = "ampMachineRemovedREAL";
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.entering( fullClassName, 
							 mtdName, 
							 ampMachineID );
		}

		// The PM id must be looked up before machineDataRemoved, because the link is gone once
		// that call returns.
		final String vvMachineId =
			pmIDknowItAll.getPmIdForMachineId( ampMachineID );
		this.pmIDknowItAll.machineDataRemoved( ampMachineID );
		
		ExecuteReturn<APCXDVVPMChangeH> ret =
			executeUnderLock( VSPLockSubtype.WRITE, new Callable<APCXDVVPMChangeH>() {

				@Override
				public APCXDVVPMChangeH call() throws Exception {
					final APCXDVVPMChangeH retVal =
						new APCXDVVPMChangeH();
					
					final APCVVPhysicalMachineImpl apcPM = 
						pms.get( vvMachineId );
					
					if( apcPM != null ) {
						final AMPCSensorControlState oldIsMine =
							apcPM.getDoesAMPThinkThisIsMine();
						final AMPCSensorControlState newIsMine =
							ampStateSensor.doIOrCouldIControl( ampMachineID );
						if( oldIsMine != newIsMine ) {
							retVal.isStateChange = true;
						}
						// Refreshes without trying to take control. With no machine data passed,
						// doAMPyThings queries the sensor, and any existing nyms stay if the
						// oracle now returns none.
						doAMPyThings( apcPM, null, false );
					}
					else {
						if( logger.isLoggable( Level.FINER ) ) {
							logger.logp( Level.FINER, 
										 fullClassName, 
										 "ampMachineRemovedREAL", 
										 new StringBuilder( "Got notification from AMP that PM '" ).append( ampMachineID ).append( "' has been removed, but I have no such PM." ).toString() );
						}
					}
					
					retVal.apcPM = apcPM;
					
					return retVal;
				}
			});
		
		if( ret.thrown != null ) {
			FFDCShim.processException( ret.thrown, fullClassName, "694" );
		}

		final APCVVPhysicalMachineImpl apcPM =
			ret.returnVal != null ? ret.returnVal.apcPM : null;

		if( apcPM != null ) {
			final VSPSubscriber.VSPEventType thisEvent;
			
			// The same rule as the change path applies: a changed control state gives
			// STATE_CHANGE, and anything else gives MODIFY.
			if( ret.returnVal.isStateChange ) {
				thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
			}
			else {
				thisEvent = VSPSubscriber.VSPEventType.MODIFY;
			}
			
			if( thisEvent != null ) {
				invokeEvent( thisEvent, 
							 apcPM );
			}
		}
		
		if( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( fullClassName, 
							mtdName, 
							ret.returnVal != null ? ret.returnVal.apcPM : "(none)" );
		}
	}
}
