// Stand-in for the systems-management server's task display information.
package com.ibm.usmi.services.task;

import java.util.Locale;

/** How a task is shown to users. */
public interface ITaskDisplayInfo {
    String getContextChooserDescription(Locale locale);

    boolean isHidden();

    String getTitle(Locale locale);

    String getDescription(Locale locale);
}
