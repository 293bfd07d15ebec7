// Stand-in for one document change of the configuration repository (com.ibm.websphere.management.repository),
// which cannot be had: the document's URI and the kind of change (0 created, 1 modified, 2 deleted).
package com.ibm.websphere.management.repository;

public class ConfigChangeNotifier {
    private final String uri;
    private final int changeType;

    public ConfigChangeNotifier(String uri, int changeType) {
        this.uri = uri;
        this.changeType = changeType;
    }

    public String getUri() {
        return uri;
    }

    public int getChangeType() {
        return changeType;
    }
}
