// Stand-in for the appplacement model's factory (com.ibm.websphere.models.config.appplacement), which cannot be had.
package com.ibm.websphere.models.config.appplacement;

public interface AppplacementFactory {
    AppPlacementController createAppPlacementController();
}
