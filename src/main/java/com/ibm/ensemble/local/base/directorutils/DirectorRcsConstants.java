/*
 * Holds string constants for relationship type names, resource type names and property
 * identifiers. Every member is a public static final String, so its value is a compile-time
 * constant copied into each class that uses it, and changing a value here means recompiling those
 * callers too. There are no methods and no mutable state.
 */
package com.ibm.ensemble.local.base.directorutils;

public class DirectorRcsConstants {

    /**
     * Relationship type names; each value is an exact, case-sensitive literal, so spelling and
     * case must not change.
     */
    public static final String RELATIONSHIP_TYPE_FEDERATES = "federates";
    public static final String RELATIONSHIP_TYPE_PROVIDES = "provides";
    public static final String RELATIONSHIP_TYPE_CONTROLS = "controls";
    public static final String RELATIONSHIP_CONTAINS = "contains";
    public static final String RELATIONSHIP_TYPE_HOSTS = "hosts";
    public static final String RELATIONSHIP_TYPE_RUNS_ON = "runsOn";
    public static final String RELATIONSHIP_TYPE_ACCESSED_VIA = "accessedVia";

    /**
     * Resource type names; most start with a capital letter, while RESOURCE_TYPE_HOSTS is lower
     * case.
     */
    public static final String RESOURCE_TYPE_SYSTEM = "System";
    public static final String RESOURCE_TYPE_COMPUTER_SYSTEM = "ComputerSystem";
    public static final String RESOURCE_TYPE_OPERATING_SYSTEM = "OperatingSystem";
    public static final String RESOURCE_TYPE_FARM = "Farm";
    public static final String RESOURCE_TYPE_SERVER = "Server";
    /**
     * Holds the same value as RELATIONSHIP_TYPE_HOSTS, so a string comparison cannot tell these
     * two constants apart.
     */
    public static final String RESOURCE_TYPE_HOSTS = "hosts";
    public static final String RESOURCE_TYPE_GROUP = "Group";
    public static final String RESOURCE_TYPE_SERVICE = "Service";
    public static final String RESOURCE_TYPE_WORKLOAD_INSTANCE = "WorkloadInstance";
    public static final String RESOURCE_TYPE_SYSTEM_POOL = "SystemPool";

    /**
     * Property identifiers; each value is a fixed literal, so spelling and case must stay as they
     * are.
     */
    public static final String PROPID_SYSTEMID = "SystemId";
    public static final String PROPID_VENDOR = "Vendor";
    public static final String PROPID_SIZE = "Size";
    public static final String PROPID_NAME = "Name";
    public static final String PROPID_DISPLAYNAME = "DisplayName";
    public static final String PROPID_OID = "OID";
    public static final String PROPID_GUID = "Guid";
    public static final String PROPID_DESCRIPTION = "Description";
    public static final String PROPID_OBJECTTYPE = "ObjectType";
    public static final String PROPID_SERVICENAME = "ServiceName";
    
    public static final String PROPID_OS_TYPE_STRING = "OSTypeString";
    public static final String PROPID_OS_TYPE = "OSType";
    public static final String PROPID_OS_VERSION = "OSVersion";
    public static final String PROPID_ARCH_TYPE = "Architecture";
    public static final String PROPID_OPERATING_STATE = "OperatingState";
    public static final String PROPID_ACCESS_INFO = "AccessInfo";
    public static final String PROPID_UUID = "SystemBoardUUID";
    public static final String PROPID_COMMUNICATION_STATE = "CommunicationState";
    /**
     * Same value as PROPID_SERVICENAME, so the two constants are interchangeable wherever only the
     * string is compared.
     */
    public static final String SERVICE_NAME = "ServiceName";
  
    
}
