package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.mapper.impl.APCXDCell;
import com.ibm.apc.xd.mapper.impl.APCXDCellImpl;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_Cell;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cell;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class monitors cell configuration through ODC and keeps
 * a map of the known cells, keyed by cell key.
 * 
 */
public class APCXDCellMonitorImplMultiCell extends
		VSPPublisher<VSPSubscriber<APCXDCell>, APCXDCell> implements
		VSPMonitor<APCXDCellImpl>, VSPSingleton {
	
	/** The full name of this class */
	private final static String fullClassName = APCXDCellMonitorImplMultiCell.class.getName();

	/** The short name of this class */
	private final static String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
	/** Our message formatter. */
	private final APCMsgFormatter msgFormatter;
	
	/** Our logger. */
	private final static Logger logger = 
		Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);
	
	/** Our accessible map of cell info. */
	private final Map<String, APCXDCellImpl> cells = VSPGenericsHelpers.newHashMap();
	
	/** Deferred executor that runs the handling of ODC callbacks. */
	private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName + "_DEF");
	
	/**
	 * The ODC subscriber that listens for changes to
	 * cell information. When a change happens, the 
	 * cell information is updated and stored in our map of cells.
	 */
	@SuppressWarnings("synthetic-access")
	private XdCsListener_Cell xdcsListener_Cell = 
		new XdCsListener_Cell() {
			/* Asynchronous */
			public void cellAdded(final XdCsConfig_Cell config, final CellKey cellKey) {
				final Callable<APCXDCellImpl> add = new Callable<APCXDCellImpl>() {
					public APCXDCellImpl call() {
						return cells.put(cellKey.toString(), new APCXDCellImpl(cellKey, config.getConfig()));
					}
				};
				// Known at once, so the node monitor finds the cell's origin ID, and put again in
				// turn on def, after a removal still queued there.
				executeUnderLock(VSPLocker.VSPLockSubtype.WRITE, add);
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
				executeUnderLock(VSPLocker.VSPLockSubtype.WRITE, add);
					}});
			}
			/* Asynchronous */
			public void cellRemoved(XdCsConfig_Cell config, final CellKey cellKey) {
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
				executeUnderLock(VSPLocker.VSPLockSubtype.WRITE, new Callable<APCXDCellImpl>() {
					public APCXDCellImpl call() {
						return cells.remove(cellKey.toString());
					}
				});
					}});
			}
			/* Asynchronous */
			public void cellModified(final XdCsConfig_Cell config, final CellKey cellKey, 
							final String key, final Object oldValue, final Object newValue) {
				// Callbacks only queue work, so the map is updated on the deferred executor's
				// thread and not on the ODC callback thread. config.getConfig() runs when the task
				// runs, not when the callback fires.
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
						cellModified_REAL(config.getConfig(), cellKey, key, oldValue, newValue);
					}});
			}
            /* Asynchronous */
			public void customPropertyAdded(final XdCsConfig_Cell config, final CellKey cellKey, 
							final String key, final Object newValue) {
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
						// An added custom property is handled as a change from null. The whole
						// cell config map is stored, not just this key.
						cellModified_REAL(config.getConfig(), cellKey, key, null, newValue);
					}});
			}
            /* Asynchronous */
			public void customPropertyModified(final XdCsConfig_Cell config, final CellKey cellKey, 
							final String key, final Object oldValue, final Object newValue) {
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
						cellModified_REAL(config.getConfig(), cellKey, key, oldValue, newValue);
					}});
			}
            /* Asynchronous */
			public void customPropertyRemoved(final XdCsConfig_Cell config, final CellKey cellKey, 
							final String key, final Object oldValue) {
				APCXDCellMonitorImplMultiCell.this.def.addTask(new Runnable() {
					public void run() {
						// A removed custom property is handled as a change to null.
						cellModified_REAL(config.getConfig(), cellKey, key, oldValue, null);
					}});
			}
	};
	
	/**
	 * Returns an instance of this monitor.
	 * There is a single instance in the JVM. @see {@link VSPSingleton}
	 * @return an instance of this monitor. 
	 */
	public static APCXDCellMonitorImplMultiCell getInstance() {
		// The constructor subscribes to ODC, so instances must come only through this registry
		// factory. A second instance would register a second listener.
		return APCEnvironmentHolder.
				getEnvironment().accessSingletonRegistry().getOrCreateSingleton(APCXDCellMonitorImplMultiCell.class, null, 
				new VSPSingletonRegistry.VSPSingletonFactory<APCXDCellMonitorImplMultiCell>()
  		    	    {
					public APCXDCellMonitorImplMultiCell create()
					{
						return new APCXDCellMonitorImplMultiCell();
					}
  		    	     });
	}
	
	/**
	 * Called when the singleton registry is torn down.
	 * Unsubscribes from ODC and shuts down the deferred executor. 
	 */
	public void tearDown()
	{
		final String methodName = "tearDown";
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(fullClassName, methodName);
		}
		// Unsubscribe happens before shutdown so that later ODC callbacks stop queueing tasks on
		// an executor that is shutting down.
		super.tearDown();
		XdCsListener_Cell.unsubscribe(xdcsListener_Cell);
		def.shutdown();
		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(fullClassName, methodName);
		}
	}
	
	/**
	 * Returns an instance of this monitor, and subscribes the specified sub. 
	 * There is a single instance in the JVM. @see {@link VSPSingleton}
	 * @param sub the subscriber to the monitor.
	 * @return an instance of this monitor. 
	 */
	public static APCXDCellMonitorImplMultiCell getInstance(VSPSubscriber<APCXDCell> sub) {
		APCXDCellMonitorImplMultiCell m = getInstance();
		m.addSubscriber(sub);
		return m;
	}
	
	/** Private constructor - use the static factory creation method */
	@SuppressWarnings("synthetic-access")
	private APCXDCellMonitorImplMultiCell() {
		super(null, shortClassName);
		final String methodName = "APCXDNodeMonitorImplMultiCell";
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(fullClassName, methodName);
		}
		msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();
		// Field initializers have already run here, so the listener and the deferred executor
		// exist before callbacks can arrive. msgFormatter is also set first, for the same reason.
		XdCsListener_Cell.subscribe(xdcsListener_Cell, true);
		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(fullClassName, methodName);
		}
	}
	
	public Logger getLogger() {
		return logger;
	}

	public String getClassName() {
		return fullClassName;
	}
	
	/** {@inheritDoc} */
	public Map<String, APCXDCellImpl> getAllNoCopy() {
		// This returns the live map, not a copy. Callers see later updates, and any change they
		// make alters the monitor's state.
		return cells;
	}

	/**
	 * Runs on the deferred executor after an ODC cell change.
	 * Logs the change and stores the cell's config in our map,
	 * adding the cell if we haven't seen it before.
	 * @param config the cell's config elements.
	 * @param cellKey the key of the modified cell.
	 * @param key the config element that was modified.
	 * @param oldValue the old value of the config element.
	 * @param newValue the new value of the config element.
	 */
	private void cellModified_REAL(final Map<String, Object> config, final CellKey cellKey,
			String key, Object oldValue, Object newValue) {
		final String methodName = "cellModified_REAL";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, methodName,
							new Object[] {"cellKey=" + cellKey,
										  "key=" + key,
										  "oldValue=" + oldValue + " newValue=" + newValue});
		}	
		try	{
			// String concatenation turns a null value into the text "null", so logConfigChange
			// always receives non-null strings from here.
			logConfigChange("ALL (cellConfig)","" + cellKey.getCellName() + "." + key,
			"" + oldValue, "" + newValue);
		} catch (Exception e) {
			// A logging failure is reported but does not stop the map update below.
			FFDCShim.processException(e, fullClassName + "." + methodName, "567");
		}
		
		// If we haven't seen this name before, add it to our map.
		APCXDCell cell = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE, new Callable<APCXDCell>() {
			public APCXDCell call() throws Exception {
		APCXDCell c = cells.get(cellKey.toString());
		if (c == null) {
			cells.put(cellKey.toString(), new APCXDCellImpl(cellKey, config));
		}
		else {
			c.setConfig(config);
		}
		return c;
			}
		}).returnVal;
		if (logger.isLoggable(Level.FINER)) {
			// This logs null when the cell was newly added, because the new instance is not
			// assigned to cell.
			logger.exiting(fullClassName, methodName, cell);
		}		
	}
	
	public Collection<CellKey> getAllCellKeys() {
		// The keys are copied into a fresh collection under the read lock, so callers can iterate
		// the result after the lock is released.
		return executeUnderLock(
				VSPLocker.VSPLockSubtype.READ,
				new Callable<Collection<CellKey>>() {
					public Collection<CellKey> call() throws Exception {
						Collection<CellKey> ret = VSPGenericsHelpers.newHashSet();
						for (Iterator<APCXDCellImpl> it = cells.values().iterator(); it.hasNext();) {
							APCXDCellImpl c = it.next();
							ret.add(c.getCellKey());
						}
						return ret;
					}
				}).returnVal;
	}
	
	/**
	 * Gets the cell name of the first known cell with the given origin ID.
	 * @param originId The origin ID
	 * @return the cell name that corresponds to the origin ID,
	 *         or null if not found.
	 */
	public String getCellNameByOriginId(final int originId) {
		// The first match in the map's iteration order wins. If several cells share an origin ID,
		// only one name is returned.
		return executeUnderLock(VSPLocker.VSPLockSubtype.READ, new Callable<String>() {
			public String call() throws Exception {
		String ret = null;
		Map.Entry<String, APCXDCellImpl> entry = null;
		for (final Iterator<Map.Entry<String, APCXDCellImpl>> iter = cells.entrySet().iterator(); 
		iter.hasNext();) {
			entry = iter.next();
			if (entry != null) {
				final APCXDCellImpl cellImpl = entry.getValue();
				if (cellImpl != null && cellImpl.getCellKey().getOriginId() == originId) {
					ret = cellImpl.getCellKey().getCellName();
					break;
				}
			}
		}
		return ret;
			}
		}).returnVal;
	}
	
	/**
	 * Gets the origin ID of the first known cell with the given cell name.
	 * @param cellName The cell name
	 * @return the origin ID that corresponds to the cell name,
	 *         or 0 if not found.
	 */
	public int getOriginIdByCellName(final String cellName) {
		// 0 means not found, so a cell whose origin ID is 0 cannot be told apart from a missing
		// one.
		final Integer found = executeUnderLock(VSPLocker.VSPLockSubtype.READ, new Callable<Integer>() {
			public Integer call() throws Exception {
		int ret = 0;
		Map.Entry<String, APCXDCellImpl> entry = null;
		for (final Iterator<Map.Entry<String, APCXDCellImpl>> iter = cells.entrySet().iterator(); 
		iter.hasNext();) {
			entry = iter.next();
			if (entry != null) {
				final APCXDCellImpl cellImpl = entry.getValue();
				// This is a case-sensitive comparison. A null cellName matches only cells whose
				// name is null.
				if (cellImpl != null && (cellName == null ? cellImpl.getCellKey().getCellName() == null
						: cellName.equals(cellImpl.getCellKey().getCellName()))) {
					ret = cellImpl.getCellKey().getOriginId();
					break;
				}
			}
		}
		return Integer.valueOf(ret);
			}
		}).returnVal;
		return found == null ? 0 : found.intValue();
	}
	
	/**
	 * Assemble the known cells of this monitor 
	 * into a string for printing or debugging. Outputs each cell.
	 */
	public String toString() {
		// For two cells this prints "{APCXDCellMonitorImplMultiCell", then "  a," and "  b" on
		// separate lines, then "}". Only the last cell has no comma.
		return executeUnderLock(VSPLocker.VSPLockSubtype.READ, new Callable<String>() {
			public String call() throws Exception {
		StringBuffer buf = new StringBuffer("{" + shortClassName + VSPPrintUtils.getNewline());
		for (final Iterator<APCXDCellImpl> i = cells.values().iterator(); i.hasNext();) {
			final APCXDCellImpl n = i.next();
			buf.append("  " + n);
			if (i.hasNext()) {
				buf.append(",");
			}
			buf.append(VSPPrintUtils.getNewline());
		}
		buf.append("}");
		return buf.toString();
			}
		}).returnVal;
    }
	
	/**
	 * This method logs a config change.
	 * If the values are the same (ignoring case), nothing is logged.
	 * This method handles the case where one or the other
	 * value is null.
	 * @param objectType the type of object being changed.
	 * @param name the name of the object being changed.
	 * @param oldValue the old config value.
	 * @param newValue the new config value.
	 */
	private void logConfigChange(String objectType, String name, String oldValue, String newValue) {
		// Null is treated as empty, so a change between null and "" is never logged.
		if (oldValue == null)
		{
			oldValue = "";
		}
		if (newValue == null)
		{
			newValue = "";
		}

		// Now compare the two, and if they aren't equal, log a message.
		if (logger.isLoggable(Level.INFO) && (!oldValue.equalsIgnoreCase(newValue) && msgFormatter!=null))
		{
			logger.log(Level.INFO,
					   msgFormatter.formatMessage("PC_DCConfigChanged",
							   	   	   	  		  new String[] {}),
					   new String[] { objectType, name, oldValue, newValue });
		}
	}

}
