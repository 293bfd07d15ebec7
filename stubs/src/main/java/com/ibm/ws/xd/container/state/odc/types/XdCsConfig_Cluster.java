// Stand-in for the application server's cluster configuration view (com.ibm.ws.xd.container.state.odc.types),
// which cannot be had: one dynamic or static cluster of the stand-in cell; its attributes are kept in a
// map (custom properties under "cp.<name>"), its members as server keys.
package com.ibm.ws.xd.container.state.odc.types;

import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class XdCsConfig_Cluster {
    private final ClusterKey clusterKey;
    private final boolean dynamic;
    private final Map<String, Object> config = new HashMap<String, Object>();
    private final Collection<ServerKey> members = new ArrayList<ServerKey>();

    public XdCsConfig_Cluster(ClusterKey clusterKey, boolean dynamic) {
        this.clusterKey = clusterKey;
        this.dynamic = dynamic;
    }

    public ClusterKey getClusterKey() {
        return clusterKey;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public synchronized Map<String, Object> getConfig() {
        return new HashMap<String, Object>(config);
    }

    public synchronized Object put(String key, Object value) {
        return value == null ? config.remove(key) : config.put(key, value);
    }

    private synchronized String get(String key, String dflt) {
        Object v = config.get(key);
        return v == null ? dflt : v.toString();
    }

    private int getInt(String key, int dflt) {
        return Integer.parseInt(get(key, Integer.toString(dflt)));
    }

    public float getTemplateHeapSizeMB() {
        return Float.parseFloat(get("maxHeapSizeMB", "256"));
    }

    /** "automatic", "supervised" or "manual". */
    public String getOperationalMode() {
        return get("operationalMode", "automatic");
    }

    public int getMinInstances() {
        return getInt("minInstances", 0);
    }

    public int getMaxInstances() {
        return getInt("maxInstances", -1);
    }

    public int getMinNodes() {
        return getInt("minNodes", -1);
    }

    public int getMaxNodes() {
        return getInt("maxNodes", -1);
    }

    public boolean isStrictIsolationEnabled() {
        return Boolean.parseBoolean(get("strictIsolation", "false"));
    }

    public String getIsolationGroup() {
        return get("isolationGroup", null);
    }

    public int getServerInactivityTimeMinutes() {
        return getInt("serverInactivityTime", 60);
    }

    public int getNumVerticalInstances() {
        return getInt("numVerticalInstances", 0);
    }

    public String getMembershipPolicy() {
        return get("membershipPolicy", null);
    }

    public String getCustomProperty(String name, String dflt) {
        return get("cp." + name, dflt);
    }

    public synchronized Collection<ServerKey> getClusterMemberServerKeys() {
        return new ArrayList<ServerKey>(members);
    }

    public synchronized void addMember(ServerKey key) {
        members.add(key);
    }

    public synchronized boolean removeMember(ServerKey key) {
        return members.remove(key);
    }
}
