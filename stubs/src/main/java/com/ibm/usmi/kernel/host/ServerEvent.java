// Stand-in for the systems-management server's event value: a condition on a managed element, with labelled details.
package com.ibm.usmi.kernel.host;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

/** An event on a managed element: component type, condition type and value, and details (sent on as a message, so serializable). */
public class ServerEvent implements IEvent, Serializable {

    private static final long serialVersionUID = 1L;

    private final long meId;
    private final String componentType;
    private final String conditionType;
    private final String conditionValue;
    private final List<IEventDetail> details = new ArrayList<IEventDetail>();

    public ServerEvent(long meId, String componentType, String conditionType, String conditionValue) {
        this.meId = meId;
        this.componentType = componentType;
        this.conditionType = conditionType;
        this.conditionValue = conditionValue;
    }

    /** Adds a detail; an Integer value has data type 3, any other value is text. */
    public void addDetail(final String id, final Object data) {
        details.add(new Detail(id, data));
    }

    /** One labelled value. */
    static class Detail implements IEventDetail, Serializable {
        private static final long serialVersionUID = 1L;
        private final String id;
        private final Object data;

        Detail(String id, Object data) {
            this.id = id;
            this.data = data;
        }

        public String getID() { return id; }
        public Object getData() { return data; }
        public int getDataType() { return data instanceof Integer ? 3 : 1; }
    }

    public long getMEID() { return meId; }
    public String getComponentType() { return componentType; }
    public String getConditionType() { return conditionType; }
    public String getConditionValue() { return conditionValue; }
    public List<IEventDetail> getDetails() { return details; }
}
