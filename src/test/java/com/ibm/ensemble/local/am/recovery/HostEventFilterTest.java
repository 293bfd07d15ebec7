/*
 * Checks that the availability manager's event filter matches a host event against the definitions
 * loaded from META-INF/directorievent.properties. On a match, filterEvent returns true and writes
 * the definition's recovery action into the caller's buffer. TestEvent lets each case set the
 * component, condition type, condition value and details one at a time.
 */
package com.ibm.ensemble.local.am.recovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.ensemble.local.am.definitions.AMIEventDefinitionUtils;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

/** The availability manager's host-event filter against META-INF/directorievent.properties. */
class HostEventFilterTest {

    @BeforeAll
    static void loadDefinitions() {
        // The definitions are loaded once before any test, because the filter matches only against
        // what this singleton holds.
        AMIEventDefinitionUtils.getInstance().initialize();
    }

    @Test
    void matchingEventYieldsItsDefinitionsRecoveryAction() {
        StringBuffer action = new StringBuffer();
        // Each filter call fills the buffer it is given; a fresh buffer per call keeps one result
        // from running into the next.
        assertTrue(new DirectorEventFilterImpl().filterEvent(event("Memory", "PredictiveFailure", "Warning"), action));
        assertEquals("evacuate", action.toString());

        StringBuffer restart = new StringBuffer();
        assertTrue(new DirectorEventFilterImpl().filterEvent(event("Server", "Availability", "Offline"), restart));
        assertEquals("remoteRestart", restart.toString());
    }

    @Test
    void eventDiffersInOneKeyOrLacksItsComponentAndIsIgnored() {
        DirectorEventFilterImpl filter = new DirectorEventFilterImpl();
        // Only the condition value differs from the evacuate case, yet the event is rejected, so
        // all three keys must match.
        assertFalse(filter.filterEvent(event("Memory", "PredictiveFailure", "Critical"), new StringBuffer()));
        // A null component or condition type is rejected rather than treated as matching any
        // value.
        assertFalse(filter.filterEvent(event(null, "PredictiveFailure", "Warning"), new StringBuffer()));
        assertFalse(filter.filterEvent(event("Memory", null, "Warning"), new StringBuffer()));
    }

    @Test
    void integerDetailIsComparedAsHex() {
        DirectorEventFilterImpl filter = new DirectorEventFilterImpl();
        TestEvent withCode = event("Processor", "Firmware", "Warning");
        // The long literal is above the largest int, so the cast gives a negative int; matching it
        // shows the filter compares the value's unsigned hex digits.
        withCode.details.add(detail("FirmwareCode", (int) 0xB1818601L, 3));
        StringBuffer action = new StringBuffer();
        assertTrue(filter.filterEvent(withCode, action));
        assertEquals("evacuate", action.toString());

        TestEvent otherCode = event("Processor", "Firmware", "Warning");
        // This value has the same digits except the leading B, and it fails to match, so the whole
        // hex code is compared.
        otherCode.details.add(detail("FirmwareCode", 0x1818601, 3));
        assertFalse(filter.filterEvent(otherCode, new StringBuffer()));
    }

    private static TestEvent event(String component, String conditionType, String conditionValue) {
        TestEvent e = new TestEvent();
        e.component = component;
        e.conditionType = conditionType;
        e.conditionValue = conditionValue;
        return e;
    }

    /**
     * An anonymous detail returning the given id, data and data type, with no validation.
     */
    private static IEventDetail detail(String id, Object data, int type) {
        return new IEventDetail() {
            public String getID() { return id; }
            public Object getData() { return data; }
            public int getDataType() { return type; }
        };
    }

    /** An event as the server's event router delivers it. */
    static class TestEvent implements IEvent {
        String component;
        String conditionType;
        String conditionValue;
        final List<IEventDetail> details = new ArrayList<IEventDetail>();

        /**
         * The event's MEID is fixed at 7; the filter cases here vary only the other fields.
         */
        public long getMEID() { return 7L; }
        public String getComponentType() { return component; }
        public String getConditionType() { return conditionType; }
        public String getConditionValue() { return conditionValue; }
        public List<IEventDetail> getDetails() { return details; }
    }
}
