// Stand-in for the application server's trace component (com.ibm.ejs.ras), which cannot be had:
// a named trace channel whose levels follow the java.util.logging logger of the same name.
package com.ibm.ejs.ras;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceComponent {
    final Logger logger;
    final String group;
    final String bundleName;

    TraceComponent(String name, String group, String bundleName) {
        this.logger = Logger.getLogger(name);
        this.group = group;
        this.bundleName = bundleName;
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public boolean isEntryEnabled() {
        return logger.isLoggable(Level.FINER);
    }
}
