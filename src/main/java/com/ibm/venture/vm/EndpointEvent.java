package com.ibm.venture.vm;

import java.util.EventObject;

/**
 * EventObject rejects a null source with IllegalArgumentException, so every constructor here needs
 * a non-null source.
 */
public class EndpointEvent extends EventObject {

    private static final long serialVersionUID = 9163282606152862043L;
  
    private final String endpointId;
    private final String secondaryId;
    private final Constants.ConnectionStatus status;

    public EndpointEvent(Object source, String endpointId) {
        this(source, endpointId, null, null);
    }
    
    public EndpointEvent(Object source, String endpointId, Constants.ConnectionStatus status) {
        this(source, endpointId, null, status);
    }
    
    /**
     * A bare null as the third argument is ambiguous between this overload and the
     * ConnectionStatus one and will not compile; cast it or use the four-argument form.
     */
    public EndpointEvent(Object source, String endpointId, String secondaryId) {
        this(source, endpointId, secondaryId, null);
    }
    
    /**
     * secondaryId and status may be null, and toString then prints them as "null".
     */
    public EndpointEvent(Object source, String endpointId, String secondaryId, Constants.ConnectionStatus status) {
        super(source);
        this.endpointId = endpointId;
        this.secondaryId = secondaryId;
        this.status = status;
    }

    public String getEndpointId() {
        return endpointId;
    }

    /**
     * Some events involve more than one entity, for example a
     * storage (physical component) and a data store that is on that storage.
     * 
     * @return the secondary entity ID, or null if there is none
     */
    public String getSecondaryId() {
        return secondaryId;
    }

    public Constants.ConnectionStatus getStatus() {
        return status;
    }
 
    @Override
    public String toString() {
        return new StringBuilder("{").append(this.getClass().getSimpleName())
                .append(" endpointId=").append(this.endpointId)
                .append(" secondaryId=").append(this.secondaryId)
                .append(" status= ").append(this.status)
                .append("}")
                .toString();
    }
}
