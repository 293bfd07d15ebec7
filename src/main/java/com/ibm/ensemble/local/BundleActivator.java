/*
 * Starts and stops a set of sub-activators for the bundle. start only saves the bundle context in
 * a static field and hands a BundleInitialization element to the Dispatcher in parallel mode, so
 * it returns without waiting for the work. The static init runs the database migration, then
 * creates and starts seven activators with the saved context, in a fixed order: base, data,
 * ensembles, members, virtual, events, AM. stop walks the same activators in reverse order,
 * stopping and clearing each one. All activator references and the context are static and shared
 * by these three methods.
 */
package com.ibm.ensemble.local;

import com.ibm.ensemble.local.am.common.AMActivator;
import com.ibm.ensemble.local.base.common.BaseActivator;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.data.EnsembleDataLayerActivator;
import com.ibm.ensemble.local.events.LocalEventActivator;
import com.ibm.ensemble.local.members.LocalEnsembleMemberActivator;
import com.ibm.ensemble.local.virt.LocalEnsembleVirtualActivator;
import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class BundleActivator implements org.osgi.framework.BundleActivator {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" + //$NON-NLS-1$
			"Program License Number: L-LHIH-7RRKU8\n" + "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" //$NON-NLS-1$ //$NON-NLS-2$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/** Trace Logger */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local"); //$NON-NLS-1$

	/** Class name for logging. */
	private static final String CLASS = BundleActivator.class.getName();

	private static BaseActivator baseActivator;

	private static EnsembleDataLayerActivator dataActivator;

	private static LocalEnsembleActivator ensemblesActivator;

	private static LocalEnsembleMemberActivator membersActivator;

	private static LocalEnsembleVirtualActivator virtActivator;

	private static LocalEventActivator eventsActivator;

	private static AMActivator amActivator;

	/** The bundle context */
	private static BundleContext context;

	/** Location of the data directory */
	public static String DATA_DIRECTORY = TWGEnvironment.getDataDirectory() + File.separator;

	public static String CONFIG_FILE_NAME = "SystemPool.properties";

	/**
	 * Built once when the class loads, from DATA_DIRECTORY, which is declared above and so is
	 * already set. Reassigning CONFIG_FILE_NAME or DATA_DIRECTORY later does not change this
	 * value. For a data directory of /data on a Unix system, the result is
	 * /data/SystemPool.properties.
	 */
	public static String CONFIG_FILE_LOCATION = BundleActivator.DATA_DIRECTORY + BundleActivator.CONFIG_FILE_NAME;

	/**
	 * The work of bringing the bundle up is queued here rather than done. The context is stored
	 * before dispatching because init reads that static field and would pass null to every
	 * activator if it ran before start.
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext bundleContext) throws Exception {
		BundleActivator.context = bundleContext;

		BundleInitialization bundleInit = new BundleInitialization();
		Element element = new Element(bundleInit, null);
		ElementProcessor eProcessor = new ElementProcessor(element, LOGGER);
		Dispatcher.getInstance().dispatcher(Dispatcher.PARALLEL, eProcessor);
	}

	/**
	 * Must run after start has stored the context. Only the base and AM starts are wrapped in try
	 * blocks, so a failure there is logged and the sequence goes on. An unchecked exception from
	 * any other start propagates to the caller and leaves the activators after it unstarted.
	 */
	public static void init() {

		// migrate data if necessary
		LocalEnsembleMigration.migrate();

		try {
			baseActivator = new BaseActivator();
			baseActivator.start(BundleActivator.context);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "start()" + "\n" +
						" exception:          " + e, e);
			}
		}

		dataActivator = new EnsembleDataLayerActivator();
		dataActivator.start(BundleActivator.context);

		ensemblesActivator = new LocalEnsembleActivator();
		ensemblesActivator.start(BundleActivator.context);

		membersActivator = new LocalEnsembleMemberActivator();
		membersActivator.start(BundleActivator.context);

		virtActivator = new LocalEnsembleVirtualActivator();
		virtActivator.start(BundleActivator.context);

		eventsActivator = new LocalEventActivator();
		eventsActivator.start(BundleActivator.context);

		try {
			amActivator = new AMActivator();
			amActivator.start(BundleActivator.context);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "start()" + "\n" +
						" exception:          " + e, e);
			}
		}
	}

	/**
	 * Activators are stopped in the reverse of their start order, each in its own try block, so
	 * one failure does not keep the rest from shutting down. The null checks cover activators that
	 * init never created, for example when stop comes before the dispatched work has run. A field
	 * is cleared only after its stop succeeds, so one whose stop failed stays set.
	 */
	public void stop(BundleContext context) throws Exception {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "stop()"); //$NON-NLS-1$
		}

		try {
			if (amActivator != null) {
				amActivator.stop(context);
				amActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (eventsActivator != null) {
				eventsActivator.stop(context);
				eventsActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (virtActivator != null) {
				virtActivator.stop(context);
				virtActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (membersActivator != null) {
				membersActivator.stop(context);
				membersActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (ensemblesActivator != null) {
				ensemblesActivator.stop(context);
				ensemblesActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (dataActivator != null) {
				dataActivator.stop(context);
				dataActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		try {
			if (baseActivator != null) {
				baseActivator.stop(context);
				baseActivator = null;
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS + "." + "stop()" + "\n" + " exception:          " + e, e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "stop()"); //$NON-NLS-1$
		}
	}


	/**
	 * The returned path already ends with the platform file separator, so callers can append a
	 * file name directly.
	 */
	public static String getDataDirectory() {
		return DATA_DIRECTORY;
	}

}
