package com.ibm.ensemble.common.control.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The pool's service configuration: which class provides each service and the settings the
 * services read. Loaded once from the resource {@value #CONFIG_RESOURCE} where present; the system
 * properties of the same names override it.
 */
public final class Configuration {

    private static final String CLASS = Configuration.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS);

    /** The resource the configuration is read from. */
    public static final String CONFIG_RESOURCE = "/Domains.properties";

    private static Configuration instance;

    private final Properties serviceConfigProperties = new Properties();

    private Configuration() {
        try (InputStream in = Configuration.class.getResourceAsStream(CONFIG_RESOURCE)) {
            if (in != null) {
                serviceConfigProperties.load(in);
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, CLASS + ".<init>() could not read " + CONFIG_RESOURCE, e);
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (serviceConfigProperties.containsKey(name)) {
                serviceConfigProperties.setProperty(name, System.getProperty(name));
            }
        }
    }

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    /** @return the live settings; a change is seen by every later reader */
    public Properties getServiceConfigProperties() {
        return serviceConfigProperties;
    }
}
