package com.ibm.vespa.util.properties;

/**
 * Marks the adapter type by which a factory's products are configured with properties.
 */
public interface VSPConfigurableWithProperties {
}
