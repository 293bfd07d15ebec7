// Stand-in for the placement controller's configuration object (com.ibm.websphere.models.config.appplacement,
// document apcservice.xml), which cannot be had: whether it is enabled, its timings and custom properties.
package com.ibm.websphere.models.config.appplacement;

import com.ibm.websphere.models.config.properties.Property;

import java.util.List;

public interface AppPlacementController {
    boolean isEnable();

    void setEnable(boolean enable);

    /** In the units of getMinTimeBetweenPlacementChangeUnits (1 s, 2 min, 3 h, 4 d). */
    int getMinTimeBetweenPlacementChange();

    void setMinTimeBetweenPlacementChange(int value);

    int getMinTimeBetweenPlacementChangeUnits();

    void setMinTimeBetweenPlacementChangeUnits(int units);

    /** Minutes. */
    int getServerOperationTimeOut();

    void setServerOperationTimeOut(int minutes);

    /** Minutes. */
    int getApprovalTimeOut();

    void setApprovalTimeOut(int minutes);

    List<Property> getProperties();
}
