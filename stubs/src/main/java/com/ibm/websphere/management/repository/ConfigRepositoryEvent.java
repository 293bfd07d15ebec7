// Stand-in for a configuration repository event (com.ibm.websphere.management.repository), which cannot be had:
// the document changes of one save.
package com.ibm.websphere.management.repository;

public class ConfigRepositoryEvent {
    private final ConfigChangeNotifier[] changes;

    public ConfigRepositoryEvent(ConfigChangeNotifier[] changes) {
        this.changes = changes;
    }

    public ConfigChangeNotifier[] getChanges() {
        return changes;
    }
}
