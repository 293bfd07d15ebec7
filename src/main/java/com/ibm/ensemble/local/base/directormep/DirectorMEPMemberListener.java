package com.ibm.ensemble.local.base.directormep;

import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer;
import com.ibm.ensemble.local.data.syncup.EventProcessor;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DirectorMEPMemberListener.java class is the MEP listener
 * 
 *  
 */
public class DirectorMEPMemberListener implements IManageableElementListener
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String CLASS = DirectorMEPMemberListener.class.getName();

	/**
	 * The same instance is registered and unregistered with the IManageableElementService, so
	 * every caller must get it through getInstance().
	 */
	private static DirectorMEPMemberListener listener = null;


	/**
	 * Default constructor is private to allow singleton pattern
	 *		with getInstance()
	 */
	private DirectorMEPMemberListener() {}


	/**
	 * Provides the reference to the singleton instance of MEPListener
	 * 
	 * @return DirectorMEPMemberListener listener
	 */
	public static DirectorMEPMemberListener getInstance()
	{
		// The instance is created lazily on the first call and reused after that.
		if (null == listener)
		{
			listener = new DirectorMEPMemberListener();
		}
		return listener;
	}


	/**
	 * Method to handle notification when a new Manageable Element is found;
	 * i.e. when a new system is added to the SystemPool.
     * 
	 * 
	 * @param ManageableElementEvent mee
	 */
	@Override
	public void manageableElementCreated(ManageableElementEvent mee)
	{
		try {
			// The listener does no work of its own. Each notification is wrapped in a new
			// EventProcessor bound to the DataSynchronizer and handed to the Dispatcher.
			EventProcessor eventProcessor = new EventProcessor(DataSynchronizer.getDataSynchronizer(), mee); 
			Dispatcher.getInstance().dispatcher(Dispatcher.SERIAL, eventProcessor);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, 
						CLASS+"."+"manageableElementCreated()"+"\n"+
						" exception:          "+e,
						e);
			}
		}
	}


	/**
	 * Method to handle notification when a Manageable Element was deleted;
	 * i.e. when a system is removed from the SystemPool.
     * 
	 * 
	 * @param ManageableElementEvent mee
	 */
	@Override
	public void manageableElementDeleted(ManageableElementEvent mee)
	{
		try {
			EventProcessor eventProcessor = new EventProcessor(DataSynchronizer.getDataSynchronizer(), mee); 
			Dispatcher.getInstance().dispatcher(Dispatcher.SERIAL, eventProcessor);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, 
						CLASS+"."+"manageableElementDeleted()"+"\n"+
						" exception:          "+e,
						e);
			}
		}
	}


	/**
	 * Method to handle notification when a Manageable Element has changed 
     * state; i.e. when a system's operating state has changed.
	 * 
	 * @param ManageableElementEvent mee
	 */
	public void manageableElementPropertiesChanged(ManageableElementEvent mee)
	{
		try {
			EventProcessor eventProcessor = new EventProcessor(DataSynchronizer.getDataSynchronizer(), mee); 
			Dispatcher.getInstance().dispatcher(Dispatcher.SERIAL, eventProcessor);
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, 
						CLASS+"."+"manageableElementPropertiesChanged()"+"\n"+
						" exception:          "+e,
						e);
			}
		}
		// This trace is logged whether or not the dispatch succeeded.
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, 
					CLASS+"."+"\n"+
					"manageableElementPropertiesChanged()");
		}
	}


	/**
	 * Method to handle Manageable Element property changes; 
	 * only interested when a system has changed state for now.
	 * 
	 * @return boolean interested
	 */
	public boolean interestedInThisPropertyChange(String[] properties)
	{
		// Returns true if any entry equals "OperatingState" exactly. An empty array gives false,
		// and null entries are tolerated.
		boolean interested = false;
		
		// The loop scans every entry even after a match, so each property is traced at FINEST.
		for (int i=0; i<properties.length; i++) 
		{
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, 
						CLASS+"."+"interestedInThisPropertyChange()"+"\n"+
						" property:           "+properties[i]);
			}
			if ("OperatingState".equals(properties[i])) {
				// only interested when a system has changed state for now.
				interested = true;
			}
		}
		
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, 
					CLASS+"."+"interestedInThisPropertyChange()"+"\n"+
					" interested:         "+interested);
		}
		return interested;
	}
}
