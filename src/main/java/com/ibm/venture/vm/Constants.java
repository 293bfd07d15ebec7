/*
 * Shared vocabulary for the virtualization shim: generic property keys, connection and deployment
 * states, and enums naming entity types and the properties that can be requested for each type.
 * Each property enum gives its constants a camelCase key through getName, which differs from the
 * enum's own name(). PropertyRequest collects these enums to scope queries, and entity data
 * interfaces such as PmData take them in isSet. ConnectionStatus, EntityType and the property
 * enums attach behaviour to each constant through abstract methods, so any new constant must
 * implement all of them or the enum won't compile.
 */
package com.ibm.venture.vm;

public class Constants {
    /**
     * Generic keys that belong to no single entity type's property enum.
     */
    public static final String PROP_ENTITY_TYPE = "entityType";
    public static final String PROP_ID = "id";
    public static final String PROP_TIMESTAMP = "timestamp";

    /**
     * Connection lifecycle of a management endpoint, as returned by
     * EndpointSupport.getConnectionStatus and carried by EndpointEvent. The two predicates are not
     * complements: CONNECTING and UNKNOWN answer false to both, so treating !isConnected() as
     * disconnected misreads those two states.
     */
    public enum ConnectionStatus {
        DISCONNECTED {
            @Override
            public boolean isConnected() { return false; }
            @Override
            public boolean isDisconnected() { return true; }
        },
        /**
         * Neither connected nor disconnected yet.
         */
        CONNECTING {
            @Override
            public boolean isConnected() { return false; }
            @Override
            public boolean isDisconnected() { return false; }
        },
        CONNECTED {
            @Override
            public boolean isConnected() { return true; }
            @Override
            public boolean isDisconnected() { return false; }
        },
        /**
         * LOGGING_IN and LOGGING_OUT both report isConnected true, so isConnected alone does not
         * show that a login has finished; compare against LOGGED_IN for that.
         */
        LOGGING_IN {
            @Override
            public boolean isConnected() {  return true; }
            @Override
            public boolean isDisconnected() { return false; }
        },
        LOGGED_IN {
            @Override
            public boolean isConnected() { return true; }
            @Override
            public boolean isDisconnected() { return false; }
        },
        LOGGING_OUT {
            @Override
            public boolean isConnected() { return true; }
            @Override
            public boolean isDisconnected() { return false; }
        },
        /**
         * FAILED and DISCONNECTED are the only states for which isDisconnected returns true.
         */
        FAILED {
            @Override
            public boolean isConnected() { return false; }
            @Override
            public boolean isDisconnected() { return true; }
        },
        /**
         * UNKNOWN belongs to neither group, so both predicates return false for it.
         */
        UNKNOWN {
            @Override
            public boolean isConnected() { return false; }
            @Override
            public boolean isDisconnected() { return false; }
        };
        
        /**
         * Each constant above implements both predicates, so a new constant must choose both
         * answers explicitly.
         */
        public abstract boolean isConnected();
        public abstract boolean isDisconnected();
    }
    
    /**
     * Reported by VirtualApplianceDeploymentData.getDeploymentState. These constants carry no
     * behaviour, so callers compare them directly.
     */
    public enum DeploymentState {
        UNDEPLOYED, STARTED, SUCCEEDED, FAILED, PARTIALLY_FAILED
    }
    
    /**
     * Kinds of managed entity. getName and getPlural give display text; for example, PM yields
     * Physical machine and Physical machines. getDataClass names the data interface that holds
     * that type's properties, so code can map an EntityType to VmData, PmData, StorageData or
     * ManagementEndpointData without a switch.
     */
    public enum EntityType {
        /** A virtual machine. */
        VM {
            @Override
            public String getName() {
                return "Virtual machine";
            }

            @Override
            public String getPlural() {
                return "Virtual machines";
            }

            @Override
            public Class<?> getDataClass() {
                return VmData.class;
            }
        },
        /** A physical machine (host). */
        PM {
            @Override
            public String getName() {
                return "Physical machine";
            }

            @Override
            public String getPlural() {
                return "Physical machines";
            }
            
            @Override
            public Class<?> getDataClass() {
                return PmData.class;
            }
        },
        /** A data store. */
        DATA_STORE {
            @Override
            public String getName() {
                return "Data store";
            }

            @Override
            public String getPlural() {
                return "Data stores";
            }
            
            @Override
            public Class<?> getDataClass() {
                return StorageData.class;
            }
        },
        /** A management endpoint. */
        MANAGEMENT_ENDPOINT {
            @Override
            public String getName() {
                return "Management endpoint";
            }

            @Override
            public String getPlural() {
                return "Management endpoints";
            }
            
            @Override
            public Class<?> getDataClass() {
                return ManagementEndpointData.class;
            }
        };
        
        public abstract String getName();
        public abstract String getPlural();
        /**
         * Returns an interface type rather than an implementation, so the result serves type
         * checks and casts but cannot be instantiated.
         */
        public abstract Class<?> getDataClass();
    }

    public enum FileType {
        FILE, FOLDER
    }

    /**
     * Properties that can be requested for management endpoints through
     * PropertyRequest.setManagementEndpointProperties and tested with
     * ManagementEndpointData.isSet. The key spelling does not follow the getter:
     * MULTIPLE_PMS_SUPPORTED maps to multiplePMsSupported with PMs in capitals, while the getter
     * is isMultiplePmsSupported.
     */
    public enum ManagementEndpointProperty {
        CONNECTION_STATUS {
            @Override
            public String getName() {
                return "connectionStatus";
            }
        },
        DISPLAY_NAME {
            @Override
            public String getName() {
                return "displayName";
            }
        },
        MULTIPLE_PMS_SUPPORTED {
            @Override
            public String getName() {
                return "multiplePMsSupported";
            }
        };
        /**
         * Returns the property's key, which differs from Enum.name(); name() gives the upper-case
         * constant identifier.
         */
        public abstract String getName();
    }
    
    /**
     * Properties that can be selected for physical machines through
     * PropertyRequest.setPmProperties and checked by PmData.isSet. Keys such as displayName,
     * managementEndpointId and uuid recur in PmProperty, StorageProperty and VmProperty, so a key
     * string alone does not tell which enum or entity type it came from.
     */
    public enum PmProperty {
        CORE_COUNT {
            @Override
            public String getName() {
                return "coreCount";
            }
        },
        CPU_CAPACITY {
            @Override
            public String getName() {
                return "cpuCapacity";
            }
        },
        CPU_MODEL {
            @Override
            public String getName() {
                return "cpuModel";
            }
        },
        CPU_PACKAGE_COUNT {
            @Override
            public String getName() {
                return "cpuPackageCount";
            }
        },
        CPU_USAGE {
            @Override
            public String getName() {
                return "cpuUsage";
            }
        },
        CPU_VENDOR {
            @Override
            public String getName() {
                return "cpuVendor";
            }
        },
        DISPLAY_NAME {
            @Override
            public String getName() {
                return "displayName";
            }
        },
        DNS_NAME {
            @Override
            public String getName() {
                return "dnsName";
            }
        },
        /**
         * The key matches the PmData accessor isHyperthreadingActive.
         */
        HYPERTHREADING_ACTIVE {
            @Override
            public String getName() {
                return "hyperthreadingActive";
            }
        },
        MAINTENANCE_MODE {
            @Override
            public String getName() {
                return "maintenanceMode";
            }
        },
        /**
         * The same constant name and key also appear in StorageProperty and VmProperty.
         */
        MANAGEMENT_ENDPOINT_ID {
            @Override
            public String getName() {
                return "managementEndpointId";
            }
        },
        MEMORY_CAPACITY {
            @Override
            public String getName() {
                return "memoryCapacity";
            }
        },
        MEMORY_USAGE {
            @Override
            public String getName() {
                return "memoryUsage";
            }
        },
        MODEL {
            @Override
            public String getName() {
                return "model";
            }
        },
        /**
         * Requests the list returned by PmData.getNetworkData; each element is a NetworkData with
         * a name, subnet mask, IP address and VLAN ID.
         */
        NETWORK_DATA {
            @Override
            public String getName() {
                return "networkData";
            }
        },
        POWER_STATE {
            @Override
            public String getName() {
                return "powerState";
            }
        },
        STORAGE_IDS {
            @Override
            public String getName() {
                return "storageIds";
            }
        },
        /**
         * The key is lowercase uuid while the PmData getter is getUUID, so keys can't be derived
         * mechanically from getter names.
         */
        UUID {
            @Override
            public String getName() {
                return "uuid";
            }
        },
        VENDOR {
            @Override
            public String getName() {
                return "vendor";
            }
        },
        /**
         * VM_IDS and STORAGE_IDS request ID lists (PmData.getVmIds and getStorageIds), not the
         * related entities' data; that data is requested under the related entity's own type.
         */
        VM_IDS {
            @Override
            public String getName() {
                return "vmIds";
            }
        },
        VM_MIGRATION_SUPPORTED {
            @Override
            public String getName() {
                return "vmMigrationSupported";
            }
        };
        
        public abstract String getName();
    }
    
    /**
     * "Power state" means the status of a virtual or physical machine's power
     * supply and the degree of device readiness.
     */
    public enum PowerState {
        /** Device supplied with power and ready for use. */
        POWERED_ON,
        /**
         * Device either supplied with no power (off) or supplied with power but
         * not ready for use (sleep, hibernate).
         */
        POWERED_OFF,
        /** Device supplied power but some action is needed for readiness. */
        SUSPENDED,
        /** Device power state cannot be determined. */
        UNKNOWN;
    }

    /**
     * Properties for data stores, requested through PropertyRequest.setStorageProperties and
     * tested by StorageData.isSet. CAPACITY and FREE_SPACE correspond to StorageData's Float
     * getters.
     */
    public enum StorageProperty {
        CAPACITY {
            @Override
            public String getName() {
                return "capacity";
            }
        },
        DISPLAY_NAME {
            @Override
            public String getName() {
                return "displayName";
            }
        },
        FREE_SPACE {
            @Override
            public String getName() {
                return "freeSpace";
            }
        },
        MANAGEMENT_ENDPOINT_ID {
            @Override
            public String getName() {
                return "managementEndpointId";
            }
        },
        /**
         * STORAGE_TYPE, UUID and MANAGEMENT_ENDPOINT_ID are the properties StorageData can also
         * set, not only read.
         */
        STORAGE_TYPE {
            @Override
            public String getName() {
                return "storageType";
            }
        },
        UUID {
            @Override
            public String getName() {
                return "uuid";
            }
        };
        public abstract String getName();
    }
    
    /**
     * Properties for virtual machines, requested through PropertyRequest.setVmProperties. By
     * PropertyRequest's contract, a null collection means no VM properties are wanted and an empty
     * one means all of them are.
     */
    public enum VmProperty {
        CORE_COUNT {
            @Override
            public String getName() {
                return "coreCount";
            }
        },
        /**
         * The CPU limit, minimum allocation, reservation and shares keys have matching MEMORY_
         * entries: memoryLimit, memoryMinAllocation, memoryReservation and memoryShares.
         */
        CPU_LIMIT {
            @Override
            public String getName() {
                return "cpuLimit";
            }
        },
        CPU_MIN_ALLOCATION {
            @Override
            public String getName() {
                return "cpuMinAllocation";
            }
        },
        CPU_RESERVATION {
            @Override
            public String getName() {
                return "cpuReservation";
            }
        },
        CPU_SHARES {
            @Override
            public String getName() {
                return "cpuShares";
            }
        },
        CPU_USAGE {
            @Override
            public String getName() {
                return "cpuUsage";
            }
        },
        DISPLAY_NAME {
            @Override
            public String getName() {
                return "displayName";
            }
        },
        DNS_NAME {
            @Override
            public String getName() {
                return "dnsName";
            }
        },
        GUEST_MEMORY_USAGE {
            @Override
            public String getName() {
                return "guestMemoryUsage";
            }
        },
        /**
         * The key is hostId; together with PmProperty.VM_IDS, it lets a VM and a PM be related by
         * ID from either side.
         */
        HOST_ID {
            @Override
            public String getName() {
                return "hostId";
            }
        },
        IP_ADDRESS {
            @Override
            public String getName() {
                return "ipAddress";
            }
        },
        MAC_ADDRESSES {
            @Override
            public String getName() {
                return "macAddresses";
            }
        },
        MANAGEMENT_ENDPOINT_ID {
            @Override
            public String getName() {
                return "managementEndpointId";
            }
        },
        MEMORY_CAPACITY {
            @Override
            public String getName() {
                return "memoryCapacity";
            }
        },
        MEMORY_LIMIT {
            @Override
            public String getName() {
                return "memoryLimit";
            }
        },
        MEMORY_MIN_ALLOCATION {
            @Override
            public String getName() {
                return "memoryMinAllocation";
            }
        },
        MEMORY_RESERVATION {
            @Override
            public String getName() {
                return "memoryReservation";
            }
        },
        MEMORY_SHARES {
            @Override
            public String getName() {
                return "memoryShares";
            }
        },
        MEMORY_USAGE {
            @Override
            public String getName() {
                return "memoryUsage";
            }
        },
        POWER_STATE {
            @Override
            public String getName() {
                return "powerState";
            }
        },
        TEMPLATE {
            @Override
            public String getName() {
                return "template";
            }
        },
        UUID {
            @Override
            public String getName() {
                return "uuid";
            }
        };
        /**
         * Each VM property constant implements this, so the key string comes from the constant,
         * not from its enum name.
         */
        public abstract String getName();
    }
}
