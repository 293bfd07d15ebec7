// Stand-in for a member of an application-server group (com.ibm.ws.wsgroup), which cannot be had:
// a named member with its published properties and the client contexts attached to it.
package com.ibm.ws.wsgroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WsGroupMember {
    private final String name;
    private final String groupName;
    private final boolean local;
    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<Object> contexts = new ArrayList<Object>();

    protected WsGroupMember(String name, String groupName, boolean local) {
        this.name = name;
        this.groupName = groupName;
        this.local = local;
    }

    public String getName() {
        return name;
    }

    public boolean isLocal() {
        return local;
    }

    public synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public synchronized String getProperty(String key) {
        return properties.get(key);
    }

    public synchronized void addContext(Object context) {
        contexts.add(context);
    }

    /** Sends a message to this member alone; returns the bytes sent. */
    public abstract int sendMessage(Object message) throws Exception;

    public String toString() {
        return name;
    }
}
