package com.ibm.ensemble.local.base.directoreventing;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods for reading the details of a Director IEvent.
 */
public class DirectorIEventUtils
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String CLASS = DirectorIEventUtils.class.getName();
	
	
	/**
	 * Checks whether the IEvent has any details.
	 * 
	 * @param IEvent ievent
	 * @return boolean false when the details are null or empty
	 */
	public static boolean isEventDetailsExist(IEvent ievent)
	{        
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "isEventDetailsExist()");
        
        // The caller must pass a non-null ievent. A null details list and an empty one both give
        // false.
        boolean eventDetailsExist = true;
        
        List<IEventDetail> ieventdetails = ievent.getDetails();
        if (null == ieventdetails || ieventdetails.isEmpty()) eventDetailsExist = false;
        
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "isEventDetailsExist()", " eventDetailsExist:  " + eventDetailsExist);
        return eventDetailsExist;
    }

	
	/**
	 * Convenience method for when you want to return a String property from the 
     * IEvent details.  An error is recorded if the property does not exist.
	 * 
	 * @param List<IEventDetail> ieventdetails
	 * @param String inputProperty
	 * @return String propertyValue
	 * @throws LocalEnsembleException
	 */
	public static String getProperty(List<IEventDetail> ieventdetails,
                                     String inputProperty)
                                    throws LocalEnsembleException
	{
        // The two-argument form always passes checkNull as true, so a missing property is reported
        // to BaseUtils.errorOccured at SEVERE level.
        return getProperty(ieventdetails, inputProperty, true);
    }

	
	/**
	 * Convenience method for when you want to return a String property from the IEvent details.
	 * 
	 * @param List<IEventDetail> ieventdetails
	 * @param String inputProperty
     * @param boolean checkNull
	 * @return String propertyValue
	 * @throws LocalEnsembleException
	 */
	public static String getProperty(List<IEventDetail> ieventdetails, 
                                     String inputProperty,
                                     boolean checkNull)
                                    throws LocalEnsembleException
	{
        if (LOGGER.isLoggable(Level.FINER)) { 
            Object[] debug_parms = { "\n"+
                                     " property:           " + inputProperty };
            LOGGER.entering(CLASS, "getProperty()", debug_parms);
        }

        String propertyValue = null;

        // A null list is reported through BaseUtils.errorOccured. This method has no other guard
        // for a null list.
        if (null == ieventdetails)
        {
            BaseUtils.errorOccured
                      ( LOGGER,
                        CLASS+"."+"getProperty()",
                        Level.SEVERE,
                        new LocalEnsembleException(
                            " No input IEvent details exists.  IEvent details null. "));
        }

        // The loop never stops early. If several details carry the same ID, the last match wins.
        for (int i=0;  i<ieventdetails.size(); i++)
        {
            IEventDetail ide = ieventdetails.get(i);
            String label = ide.getID();

            // Details without an ID are skipped. inputProperty must be non-null, because equals is
            // called on it, and the match is case-sensitive.
            if (null != label && inputProperty.equals(label))
            {
                // Detail data that is not a String throws ClassCastException.
                propertyValue = (String) ide.getData();
            }
        }


        // A detail that is present but holds null data is treated the same as a missing one. With
        // checkNull false, both return null without any report.
        if (null == propertyValue && checkNull) 
        {
            BaseUtils.errorOccured
                      ( LOGGER,
                        CLASS+"."+"getProperty()",
                        Level.SEVERE,
                        new LocalEnsembleException(
                            " property:            was not found.  Property value is null. "));
        }
 
 
        if (LOGGER.isLoggable(Level.FINER)) { 
            LOGGER.exiting(CLASS, "getProperty()", " property:           " + propertyValue);
        }
        return propertyValue;
	}
    
}
