package com.ibm.ensemble.common.services.factory;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.ensemble.common.control.services.Configuration;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.common.services.exception.ServiceNotAvailableException;
import com.ibm.ensemble.common.southbound.pubint.ISouthBoundService;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.IVSCRepositoryService;

/**
 * Hands out the pool's services. Each service's class is named in the service configuration
 * ({@link Configuration}) under the service's key; the data model and south-bound services default
 * to the pool's own implementations. Each service is made once and shared.
 */
public final class ServicesFactory {

    private static final String CLASS = ServicesFactory.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS);

    public static final String DATA_MODEL_SERVICE = "DataModelService";
    public static final String SOUTH_BOUND_SERVICE = "SouthBoundService";
    public static final String NORTH_BOUND_BROKER_SERVICE = "NorthBoundBrokerService";
    public static final String VSC_REPOSITORY_SERVICE = "VSCRepositoryService";

    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
    static {
        DEFAULTS.put(DATA_MODEL_SERVICE, "com.ibm.ensemble.local.data.vsi.DataModelServiceImpl");
        DEFAULTS.put(SOUTH_BOUND_SERVICE, "com.ibm.ensemble.local.data.vsi.SouthBoundServiceImpl");
    }

    private static final Map<String, Object> SERVICES = new HashMap<String, Object>();

    private ServicesFactory() { }

    public static IDataModelService getDataModelService() {
        return (IDataModelService) get(DATA_MODEL_SERVICE);
    }

    public static ISouthBoundService getSouthBoundService() {
        return (ISouthBoundService) get(SOUTH_BOUND_SERVICE);
    }

    public static IPlacementService getNorthBoundBrokerService() {
        return (IPlacementService) get(NORTH_BOUND_BROKER_SERVICE);
    }

    public static IVSCRepositoryService getVSCRepositoryService() {
        return (IVSCRepositoryService) get(VSC_REPOSITORY_SERVICE);
    }

    /**
     * @return the service made from the configured class, or null where no class is configured
     * @throws ServiceNotAvailableException where the configured class cannot be made
     */
    private static synchronized Object get(String key) {
        Object service = SERVICES.get(key);
        if (service != null) {
            return service;
        }
        String className = Configuration.getInstance().getServiceConfigProperties().getProperty(key, DEFAULTS.get(key));
        if (className == null) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.log(Level.WARNING, CLASS + ".get() no class configured for " + key);
            }
            return null;
        }
        try {
            service = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new ServiceNotAvailableException(key + ": " + className, e);
        }
        SERVICES.put(key, service);
        return service;
    }
}
