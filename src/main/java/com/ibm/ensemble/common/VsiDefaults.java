package com.ibm.ensemble.common;

import java.util.Properties;

import com.ibm.ensemble.common.control.services.Configuration;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;

/**
 * Default values of the pool's virtual-system interface, read from the service configuration
 * ({@link Configuration}) where set there.
 */
public final class VsiDefaults {

    /** Key prefix of the default CPU strength of a host, followed by the pool type (KVM, P, TEST). */
    public static final String DEFAULT_CPU_KEY = "VsiDefaults.defaultCPU.";
    /** Key of the number of times a data-model read is retried after an optimistic-lock failure. */
    public static final String DM_RETRY_COUNT_KEY = "VsiDefaults.dmRetryCount";

    /** The default CPU strength of a host (MHz) where the configuration sets none. */
    static final long DEFAULT_CPU = 2000L;
    static final int DEFAULT_DM_RETRY_COUNT = 3;

    private VsiDefaults() { }

    /** @return the CPU strength a host of a pool of that type is counted with at most */
    public static Long getDefaultCPU(EnsembleInfo.EnsembleType type) {
        Properties props = Configuration.getInstance().getServiceConfigProperties();
        return Long.valueOf(props.getProperty(DEFAULT_CPU_KEY + type, String.valueOf(DEFAULT_CPU)));
    }

    public static int getDefaultDMRetryCount() {
        Properties props = Configuration.getInstance().getServiceConfigProperties();
        return Integer.parseInt(props.getProperty(DM_RETRY_COUNT_KEY, String.valueOf(DEFAULT_DM_RETRY_COUNT)));
    }
}
