// Stand-in for the appplacement model's EMF package (com.ibm.websphere.models.config.appplacement), which cannot
// be had: registered in EMF's package registry under eNS_URI; hands out the factory of configuration objects.
package com.ibm.websphere.models.config.appplacement;

import com.ibm.websphere.models.config.properties.Property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public interface AppplacementPackage extends EPackage {
    String eNS_URI = "http://www.ibm.com/websphere/appserver/schemas/6.0/appplacement.xmi";

    AppplacementFactory getAppplacementFactory();

    /** The package instance; registered on first use. */
    AppplacementPackage eINSTANCE = Impl.init();

    /** The package and its configuration objects, with the model's defaults. */
    class Impl extends EPackageImpl implements AppplacementPackage, AppplacementFactory {
        /**
         * Unlike a generated EMF package, whose init also builds the model's classes and features,
         * this registers a package with only a name and namespace URI and no classifiers.
         */
        static AppplacementPackage init() {
            Impl p = new Impl();
            p.setName("appplacement");
            p.setNsURI(eNS_URI);
            EPackage.Registry.INSTANCE.put(eNS_URI, p);
            return p;
        }

        public AppplacementFactory getAppplacementFactory() {
            return this;
        }

        public AppPlacementController createAppPlacementController() {
            // A plain object, not the EObject a generated EMF factory returns, so it sends no
            // change notifications.
            return new AppPlacementController() {
                private boolean enable = true;
                private int minTime = 15;
                private int minTimeUnits = 2;
                private int serverOpTimeOut = 10;
                private int approvalTimeOut = 30;
                private final List<Property> properties = new ArrayList<Property>();

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public int getMinTimeBetweenPlacementChange() {
                    return minTime;
                }

                public void setMinTimeBetweenPlacementChange(int value) {
                    minTime = value;
                }

                public int getMinTimeBetweenPlacementChangeUnits() {
                    return minTimeUnits;
                }

                public void setMinTimeBetweenPlacementChangeUnits(int units) {
                    minTimeUnits = units;
                }

                public int getServerOperationTimeOut() {
                    return serverOpTimeOut;
                }

                public void setServerOperationTimeOut(int minutes) {
                    serverOpTimeOut = minutes;
                }

                public int getApprovalTimeOut() {
                    return approvalTimeOut;
                }

                public void setApprovalTimeOut(int minutes) {
                    approvalTimeOut = minutes;
                }

                public List<Property> getProperties() {
                    return properties;
                }
            };
        }
    }
}
