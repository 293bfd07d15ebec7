// Stand-in for the cell's configuration repository (com.ibm.websphere.management.repository), which cannot be
// had: top-level configuration objects by document URI (e.g. cells/<cell>/apcservice.xml); saving or deleting a
// document tells every configuration sensor.
package com.ibm.websphere.management.repository;

import com.ibm.ws.xd.container.state.config.ConfigurationSensor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigRepository {
    static {
        // the configuration model's packages are known to EMF before any document is read
        com.ibm.websphere.models.config.appplacement.AppplacementPackage.eINSTANCE.getName();
    }

    private static final Map<String, Object> documents = new ConcurrentHashMap<String, Object>();
    private static final List<ConfigurationSensor> sensors = new CopyOnWriteArrayList<ConfigurationSensor>();

    public static Object get(String uri) {
        return documents.get(uri);
    }

    /** Saves a document (null deletes it) and tells the sensors. */
    public static void save(String uri, Object document) {
        Object old = document == null ? documents.remove(uri) : documents.put(uri, document);
        int type = document == null ? 2 : old == null ? 0 : 1;
        ConfigRepositoryEvent event = new ConfigRepositoryEvent(new ConfigChangeNotifier[] { new ConfigChangeNotifier(uri, type) });
        for (ConfigurationSensor s : sensors) {
            s.onChangeCompletion(event);
        }
    }

    public static void addSensor(ConfigurationSensor s) {
        sensors.add(s);
    }

    public static void removeSensor(ConfigurationSensor s) {
        sensors.remove(s);
    }
}
