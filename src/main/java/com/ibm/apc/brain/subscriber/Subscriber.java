/*
 * Listener contract for a component that follows a PlaceMapWrapper and is told as application and
 * container instances change within it. Each kind of change (creation, property change and
 * removal) has a pair of hooks, one called before the change and one after it. Each pair is
 * overloaded separately for ApplInstance and CntrInstance. The map is handed over through setMap
 * or setMapForcibly, and getSubsName returns a label for the subscriber.
 */
package com.ibm.apc.brain.subscriber;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

public interface Subscriber {

    public void setMap(PlaceMapWrapper place);

    public void setMapForcibly(PlaceMapWrapper place);

    public String getSubsName();

    public void instAboutToBeCreated(final ApplInstance inst);

    public void instHasBeenCreated(final ApplInstance inst);

    public void instPropertiesAboutToChange(final ApplInstance inst);

    public void instPropertiesHaveChanged(final ApplInstance inst);

    public void instAboutToBeRemoved(final ApplInstance inst);

    public void instHasBeenRemoved(final ApplInstance inst);

    public void instAboutToBeCreated(final CntrInstance inst);

    public void instHasBeenCreated(final CntrInstance inst);

    public void instPropertiesAboutToChange(final CntrInstance inst);

    public void instPropertiesHaveChanged(final CntrInstance inst);

    public void instAboutToBeRemoved(final CntrInstance inst);

    public void instHasBeenRemoved(final CntrInstance inst);
}
