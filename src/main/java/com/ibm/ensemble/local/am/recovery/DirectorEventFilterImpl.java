package com.ibm.ensemble.local.am.recovery;

import com.ibm.ensemble.local.am.definitions.AMIEventDefinition;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinitionUtils;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <P>Implementation of IDirectorEventFilter that selects the specific set
 * of IEvents this plugin wants to handle.</P>
 */
public class DirectorEventFilterImpl implements IDirectorEventFilter {

  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\nProgram License Number: L-LHIH-7RRKU8" +
    "\n(C) Copyright Example Vendor 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or" +
    "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  // -----------------------------------------------------------------------------------------------

  /** Logger for this class. */
  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");

  /** Class name for logging and thread naming purposes. */
  private static final String CLASS = DirectorEventFilterImpl.class.getName();
  
  /**
   * Handle an incoming IEvent by scheduling a recovery task if it matches a filter.
   *
   * @param event  The IEvent that was received
   * @throws LocalEnsembleException if the error handling rethrows
   */
  public void handleEvent(IEvent event) throws LocalEnsembleException {

    // Filled by filterEvent with the matching definition's recovery action. A fresh buffer per
    // event keeps actions from earlier events out of it.
    StringBuffer action = new StringBuffer();

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS, "handleEvent()");
    } // end if

    // See if we are interested in this event
    if (filterEvent(event, action) == true) {

      // The errorOccured call for a missing ME is inside this try. If it rethrows, the catch below
      // wraps that exception and reports it a second time.
      try {
        // Get the ME for this IEvent
        long sourceOID = event.getMEID();

        IManageableElement meHost = DirectorUtils.getME(sourceOID);
        if (meHost == null) {
          BaseUtils.errorOccured(LOGGER, CLASS + "." + "handleEvent()", Level.SEVERE,
            new LocalEnsembleException(" No managed element found. ", "BASE_NO_ME_FOUND_TEXT"));
        }  // end if

        // Build list of properties for the plan
        List<Property> propertyList = new ArrayList<Property>();

        // Create a property for the source OID
        Long longSourceOID = sourceOID;
        Property prop1 = new Property("MEMBERID", longSourceOID, 8);
        propertyList.add(prop1);

        // Create a property to contain the action to recover with
        String actionForProperty = action.toString();
        Property prop2 = new Property("ACTIONID", actionForProperty, 1);
        propertyList.add(prop2);

        // Add the target(s) for the plan
        List<IManageableElement> targets = new ArrayList<IManageableElement>();
        targets.add(meHost);

        // Run the task now
        Date startTime = new Date();

        // Get a valid start time string in the correct locale
        String startTimeString = DirectorUtils.getDateTimeString(ThreadContextService.getLocale(), startTime);
        // The task class is named by string. The plan label ends with the locale-formatted start
        // time, so runs can be told apart by when they started.
        DirectorUtils.executePlanNonInteractive(targets, "com.ibm.ensemble.local.am.recovery.AMRecoveryTask",
          "HWPFA Recovery " + startTimeString, startTime, propertyList);

      } catch (Exception e) {
        BaseUtils.errorOccured(LOGGER, CLASS + "." + "handleEvent()", Level.SEVERE,
          new LocalEnsembleException(" exception:          " + e, e));
      } // end try

    } else { // end if

      // we are not interested in this event
      if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.log(Level.INFO, CLASS + "." + "handleEvent()" + "\n" +
          " This IEvent is of no interest to AM. ");
      }  // end if

    }  // end else

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS, "handleEvent()");
    }  // end if

  }  // end handleEvent()

  /**
   * Filter the incoming IEvent looking for the ones we decided we need to handle
   * 
   * @param event  The IEvent that was received
   * @param recoveryAction  a place to return the action to recover the failure
   * @return  true if this IEvent is of interest to AM, false otherwise
   */
  public boolean filterEvent(IEvent event, StringBuffer recoveryAction) {

    // Assume for now we haven't found one that matches
    boolean foundOne = false;
    String compType = event.getComponentType();
    String condType = event.getConditionType();
    String condValue = event.getConditionValue();

    // Some IEvents don't have a component type, so ignore those
    if (compType == null || condValue == null) {
      if (LOGGER.isLoggable(Level.FINER)) {
        String result = "\n componentType: " + compType + "\n" +
          " conditionType: " + condType + "\n" +
          " conditionValue: " + condValue;
        LOGGER.exiting(CLASS, "filterEvent()", result);
      }
      // Events lacking a component type or condition value never match any definition, and
      // recoveryAction is left untouched.
      return false;
    }  // end if

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS, "filterEvent()");
    }  // end if

    if (LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, CLASS + "." + "filterEvent()" + "\n" +
        " Component Type:     " + compType + "\n" +
        " Condition Value:    " + condValue);
    }

    // Get the list of IEvents we want to process
    AMIEventDefinitionUtils.getInstance();
    // Definitions are tried in enumeration order and the first full match wins. When several
    // definitions match, this order decides which recovery action is used.
    Enumeration<AMIEventDefinition> aid = AMIEventDefinitionUtils.getAllEventDefinition();

    while (aid.hasMoreElements()) {

      AMIEventDefinition eventDefintion;
      eventDefintion = aid.nextElement();

      // Flat name/value pairs: even index is a key, the next index its value. An odd length makes
      // the last key read past the array end.
      String[] keyValues = eventDefintion.getKeyValueArray();

      // An empty key array leaves matched true, so such a definition matches every event that
      // passed the null check above.
      boolean matched = true;
      for (int i = 0, len = keyValues.length; i < len; i += 2) {

        // Keys and the three built-in values are compared exactly and case-sensitively, unlike
        // detail values.
        if (keyValues[i].compareTo("ComponentType") == 0) {
          if (keyValues[i + 1].compareTo(compType) != 0) {
            LOGGER.log(Level.FINER, CLASS + "." + "filterEvent()" +
              " Componnet type does not match. ");
            matched = false;
          }  // end if

        } else if (keyValues[i].compareTo("ConditionType") == 0) {
          if (condType == null || keyValues[i + 1].compareTo(condType) != 0) {
            LOGGER.log(Level.FINER, CLASS + "." + "filterEvent()" +
              " Condition type does not match. ");
            matched = false;
          }  // end if

         } else if (keyValues[i].compareTo("ConditionValue") == 0) {
          if (keyValues[i + 1].compareTo(condValue) != 0) {
            LOGGER.log(Level.FINER, CLASS + "." + "filterEvent()" +
              " Condition value does not match. ");
            matched = false;
          }  // end if

        } else { // must be a property
          // Any other key names an event detail. Every pair in a definition must match (logical
          // AND).
          if (filterEventDetails(event, keyValues[i], keyValues[i + 1]) == false){
            matched = false;
          }  // end if
        } // end if

        // Stop checking this definition at its first failing pair.
        if (matched == false) {
          break; // break out of looking for the properties of a filter since it didn't match
        }  // end if
      }  // end for

      if (matched == true) {
        // Appends rather than sets, so the caller must pass an empty buffer. The break below
        // ensures only one append per call.
        recoveryAction.append(eventDefintion.getRecoveryAction());
        foundOne = true;
        if (LOGGER.isLoggable(Level.INFO)) {
          LOGGER.log(Level.INFO, CLASS + "." + "filterEvent()" + "\n" +
            " IEvent matches a filter. " + "\n" +
            " action:             " + recoveryAction.toString());
        }  // end if
        break; // break out of looping through filters since we found one matches
      }  // end if

    }  // end while

    if (foundOne == false && LOGGER.isLoggable(Level.INFO)) {
      LOGGER.log(Level.INFO, CLASS + "." + "filterEvent()" + "\n" +
        " IEvent does not match any filter. ");
    }  // end if

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS, "filterEvent()", "foundOne: " + foundOne);
    }

    return foundOne;
  }   // end filterEvent()

  /**
   * Filter the incoming IEvent on the specific details looking for the ones we decided we need to handle
   * 
   * @param event  The IEvent that was received
   * @param name  a detail name to match
   * @param value  a detail value to match
   * @return  true if IEvent contains this detail, false otherwise
   */
  public boolean filterEventDetails(IEvent event, String name, String value) {

    // Get the event detail information
    List<IEventDetail> eventDetails = event.getDetails();

    boolean match = false;
    // An empty detail list yields false.
    ListIterator<IEventDetail> litr = eventDetails.listIterator();
    while (litr.hasNext() == true) {
      IEventDetail element = litr.next();
      Object entryObj = element.getData();
      String entryLabel = element.getID();

      String entryData = null; // set below depending on the data type

      // Details without an ID or data are skipped and can never match.
      if (entryLabel == null || entryObj == null) {
        continue;  // skip this one
      }  // end if

      // Convert integers (data type 3) to hex
      if (element.getDataType() == 3) {
        // Type 3 data must be an Integer or this cast fails. Values are unpadded lowercase hex
        // with no prefix: 255 becomes "ff", -1 becomes "ffffffff". Definition values must be
        // written the same way, though case is ignored.
        entryData = Integer.toHexString((Integer) entryObj);
      } else { // not an integer, just turn it into a string
        entryData = entryObj.toString();
      }  // end else

      // Name must match exactly, value is compared ignoring case
      if (name != null && value != null && name.compareTo(entryLabel) == 0 &&
        value.compareToIgnoreCase(entryData) == 0) {
        match = true;
        if (LOGGER.isLoggable(Level.INFO)) {
          LOGGER.log(Level.INFO, CLASS + "." + "filterEventDetails()" + "\n" +
            " Found matching name: [" + entryLabel + "], " + "\n" +
            " value:              " + " [" +
            entryData + "]");
        }  // end if
        // One matching detail is enough.
        break; // break out of looping
      }  // end if
    }  // end while

    return match;
  }   // end filterEventDetails()

  public boolean handleAllEvents() {
    return false;
  }

  public boolean handleOnlyMembersWeKnow() {
    return true;
  }
}
