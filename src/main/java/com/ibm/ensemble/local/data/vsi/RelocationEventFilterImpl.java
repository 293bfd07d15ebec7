/*
 * Watches relocation events for one virtual system and records whether it has moved to an expected
 * host or failed to relocate. The constructor stores both OIDs and looks up their display names.
 * handleEvent is then called once per event: it checks the condition value and the event details
 * against those stored values, and copies the condition value into result when every checked
 * detail agrees. getResult reads that field, unless the class-wide simulation flag is set. Each
 * instance holds the state for its own target, while the simulation flag is static and shared by
 * all instances.
 */
package com.ibm.ensemble.local.data.vsi;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RelocationEventFilterImpl implements IDirectorEventFilter {

    private static final String COPYRIGHT = "\n\n" +
        "Licensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am"); //$NON-NLS-1$
    private static final String CLASS = RelocationEventFilterImpl.class.getName();

    private static final String CONDITIONTYPENAME = "Vmc Relocation Services";

    private static final String CONDITIONTYPENAME_LABELKEY = "VMC_RELOCATION_EVENTS";

    /**
     * handleEvent has no branch for this value, so an event carrying it falls into the
     * non-matching case and leaves result unchanged.
     */
    public static final String CONDITIONVALUE_STARTED = "RelocationStarted";

    private static final String MODE = "alert";
    private static final String SEVERITY = "harmless";

    private static final String DETAILID_SERVER = "Server";
    private static final String DETAILID_ADDITIONAL_INFO = "Additional Information";
    public static final String DETAILID_RELOCATED_SERVER = "Relocated Server";
    private static final String DETAILID_NEW_HOST = "New Host";
    private static final String DETAILID_OLD_HOST = "Old Host";

    private static final String DETAILLABEL_SERVER = "VMC_RELOCATION_EVENT_SERVER";
    private static final String DETAILLABEL_ADDITIONAL_INFO = "VMC_RELOCATION_EVENT_DETAIL_ADDITIONALINFORMATION";
    private static final String DETAILLABEL_RELOCATED_SERVER = "VMC_RELOCATION_EVENT_SERVER";
    private static final String DETAILLABEL_NEW_HOST = "VMC_RELOCATION_EVENT_NEW_HOST";
    private static final String DETAILLABEL_OLD_HOST = "VMC_RELOCATION_EVENT_OLD_HOST";

    /**
     * Holds the condition value of the last matching event, either RelocationTopologyChanged or
     * RelocationFailed. It starts null and is never reset, so a later match overwrites it and a
     * non-matching event leaves it as it was.
     */
    private String result = null;

    private Long vsOID = null;
    /**
     * Primitive copy of vsOID, used for the numeric comparisons with parsed detail values in
     * handleEvent.
     */
    private long longVsOID = 0;
    /**
     * Stays null if the lookup in the constructor fails. A null name makes every RelocationFailed
     * event that carries a Server detail fail to match.
     */
    private String vsDisplayName = null;

    private Long hostOID = null;
    private long longHostOID = 0;
    private String hostDisplayName = null;

    // when true, getResult always reports a completed relocation
    private static boolean simulation = false;

    /**
     *
     * Constructor
     *
     * @param vsId
     *            OID of virtual system that we are filtering for.
     * @param hostId
     *            OID of the host the virtual system is expected to move to.
     */
    public RelocationEventFilterImpl(Long vsId, Long hostId) {
        // Both arguments must be non-null, because assigning them to the long fields unboxes them,
        // and unboxing a null throws NullPointerException.
        vsOID = vsId;
        longVsOID = vsOID;

        hostOID = hostId;
        longHostOID = hostOID;

        try {
            // Display names are needed only for RelocationFailed events, whose Server detail is
            // compared as a name rather than parsed as an OID.
            ResourceInstance ri = DirectorUtils.getResourceInstanceByID(vsOID);
            vsDisplayName = DirectorUtils.getPropValueAsString(ri, "DisplayName");

            ri = DirectorUtils.getResourceInstanceByID(hostOID);
            hostDisplayName = DirectorUtils.getPropValueAsString(ri, "DisplayName");

            LOGGER.log(Level.FINEST, " VS display name: " + vsDisplayName + " Host display name: " + hostDisplayName);
        } catch (LocalEnsembleException lee) {
            // The failure is logged and construction continues. If the first lookup fails, both
            // names stay null; if only the host lookup fails, the VS name is kept.
            LOGGER.log(Level.SEVERE, " Failed to get VS display name. Exception: " + lee.getMessage());
        }

    }

    /**
     *
     * @see com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter#handleEvent(com.ibm.usmi.services.events.IEvent)
     */
    @Override
    public void handleEvent(IEvent event) throws LocalEnsembleException {

        String completed = null;

        String compType = event.getComponentType();
        String condType = event.getConditionType();
        String condValue = event.getConditionValue();
        List<IEventDetail> eventDetails = event.getDetails();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "handleEvent()");
        }
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS + "." + "handleEvent()" + "\n" +
                " Component Type:     " + compType + "\n" +
                " Condition Type:     " + condType + "\n" +
                " Condition Value:    " + condValue);
        }

        // Events without a component type or condition value are ignored, so result keeps its
        // previous value and only the exit is logged.
        if (compType != null && condValue != null) {
            // Starts true, so an event whose details hold no Server, Relocated Server or New Host
            // entry still counts as a match. Each mismatching detail turns it false, and nothing
            // turns it back.
            boolean match = true;

            ListIterator<IEventDetail> litr = eventDetails.listIterator();

            //filterEventDetails
            LOGGER.log(Level.FINEST, CLASS + "." + "filterEventDetails()" + "\n" +
                " Number of details: " + eventDetails.size());

            long tempOID = 0;

            // A completed move matches only if the Relocated Server OID equals the VS OID and the
            // New Host OID equals the expected host. For example, with VS 12 and host 34, details
            // of 12 and 35 set match false, and result stays unchanged.
            if (condValue.compareTo("RelocationTopologyChanged") == 0) {

                completed = condValue;

                //Filter by relocated server and destination
                while (litr.hasNext()) {

                    IEventDetail element = litr.next();
                    Object entryObj = element.getData();
                    String entryID = element.getID();

                    // Reset for every detail, so an ID other than the two compared ones leaves it
                    // at 0 and is never checked against the stored OIDs.
                    tempOID = 0;

                    // Details with a null ID or null data are skipped without affecting match.
                    if (entryID != null && entryObj != null) {

                        String entryData = entryObj.toString();

                        LOGGER.log(Level.FINEST, "entryData: " + entryData);

                        if (entryData != null && !entryData.equals("")) {
                            // Only "Relocated Server" and "New Host" details are parsed as a long,
                            // so non-numeric data in them throws NumberFormatException. For
                            // example, " 4711 " parses to 4711.
                            if (entryID.compareTo(DETAILID_RELOCATED_SERVER) == 0 ||
                                entryID.compareTo(DETAILID_NEW_HOST) == 0) {
                                tempOID = (Long.parseLong(entryData.trim()));
                            }

                            LOGGER.log(Level.FINEST, CLASS + "." + "handleEvent()" + "\n" +
                                " ID: " + entryID + "\n" +
                                " Data:  " + tempOID + ". vs: " + longVsOID + ". host: " + longHostOID);

                            // see if this is our VS
                            if (entryID.compareTo(DETAILID_RELOCATED_SERVER) == 0 &&
                                tempOID != longVsOID) {
                                LOGGER.log(Level.FINEST, "not matched: " + longVsOID + ", " + tempOID);
                                match = false;
                            }

                            // see if this is our Host
                            if (entryID.compareTo(DETAILID_NEW_HOST) == 0 &&
                                tempOID != longHostOID) {
                                LOGGER.log(Level.FINEST, "not matched: " + longHostOID + ", " + tempOID);
                                match = false;
                            }

                        } else {
                            // An empty data string ends the scan. Details after it are not
                            // examined, so match keeps whatever the earlier details decided.
                            break; // no need to continue
                        }

                    }

                }

            } else if (condValue.compareTo("RelocationFailed") == 0) {

                // A failure is matched by name: the trimmed Server detail must equal the display
                // name found in the constructor. The OID details are not looked at in this branch.
                completed = condValue;

                //filter by VS display name
                while (litr.hasNext()) {

                    IEventDetail element = litr.next();
                    Object entryObj = element.getData();
                    String entryID = element.getID();

                    if (entryID != null && entryObj != null) {

                        String entryData = entryObj.toString();

                        LOGGER.log(Level.FINEST, CLASS + "." + "handleEvent()" + "\n" +
                            " ID: " + entryID + "\n" +
                            " Data:  " + entryData);

                        // see if this is our VS
                        if (entryID.compareTo(DETAILID_SERVER) == 0 &&
                            (vsDisplayName == null || entryData.trim().compareTo(vsDisplayName) != 0)) {
                            LOGGER.log(Level.FINEST, "not matched: " + vsDisplayName);
                            match = false;
                        }

                    }

                }

            } else { // other condition values never match
                // This branch includes RelocationStarted, so such events never change result.
                match = false;
            }

            // Only a match writes result. completed is non-null here, because the only branch that
            // leaves it null also sets match false.
            if (match) {
                result = completed;
            }

            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting(CLASS, "handleEvent()", ". completed: " + completed + ". result: " + result + ". match: " + match);
            }
        } else {
            LOGGER.exiting(CLASS, "handleEvent()", result);
        }

    }

    /**
     *
     * @return result
     */
    public String getResult() {
        // Returns null until a matching event has been handled.
        if (!simulation) {
            return result;
        } else {
            // simulation mode
            return "RelocationTopologyChanged";
        }
    }

    /**
     *
     * @see com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter#handleAllEvents()
     */
    @Override
    public boolean handleAllEvents() {
        return true;
    }

    /**
     *
     * @see com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter#handleOnlyMembersWeKnow()
     */
    @Override
    public boolean handleOnlyMembersWeKnow() {
        return false;
    }

    /**
     * The flag is static, so it applies to every instance at once, including filters created
     * before the call. It stays set until this method is called again with false.
     */
    public static void setSimulationMode(boolean value) {

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASS + "." + "setSimulationMode" + "\n" +
                " value:              " + value);
        }
        simulation = value;
    }

}
