package com.ibm.venture.vm;

import java.io.Serializable;
import java.util.Collection;

/**
 * Indicates to a venture which properties the client wants the venture to retrieve, and for which
 * entity IDs of each entity type.  The following default rules apply for
 * properties and entity IDs.  Entity type excluded means none of that
 * type requested (except management endpoints). Property excluded for an included entity ID means that
 * property is not requested for that entity ID. Property excluded for an included entity type means that it
 * is not requested for any entity of that type, though it could be requested for a specific ID of that
 * type. In other words, the property defaults version of these methods has a lower precedence than the
 * entity ID version. UNLESS it is a management endpoint; an entity type of excluded means no endpoints requested,
 * a specific endpoint Id included means that endpoint is to be included.
 *
 */
public interface PropertyRequest extends Serializable{
    /**
     * Indicates all entities of the given type are included in the query. Be
     * aware that management endpoints are an exception to other entity types. See
     * {@link #excludeEverything()}, {@link #includeEverything()}, and
     * {@link #getEntityIds(Constants.EntityType)} for more details. This call is made by a venture to determine what entities it
     * needs to retrieve...if this returns false and getEntityIds returns a non-null value, it is an indication by the
     * client that it will restrict itself to just the entities named; if this is false and getEntityIds is null, the presumption
     * must be that no entities of this type are requested.
     * 
     * @param type
     *            entity type
     */
    public boolean allEntitiesIncluded(Constants.EntityType type);
    
    /**
     * Gets the IDs of entities of the given type. Useful for retrieving data from a specific set 
     * of entities.
     * 
     * If this method is passed an entity type for which 
     * {@link #allEntitiesIncluded(Constants.EntityType type)} returns true, the return value can either
     * be null or the set of the appropriate entities.
     * 
     * @param type
     *            entity type
     * @return entity IDs of specified type
     */
    public Collection<String> getEntityIds(Constants.EntityType type);
    
    /**
     * Replaces the set of entities of the given type. If passed a non-null collection,
     * this scopes the query just to the set.
     * 
     * @param type
     *            entity type
     * @param entityIds
     *            list of the entity IDs to be included
     */
    public void setEntityIds(Constants.EntityType type, Collection<String> entityIds);
    
    /**
     * Includes ALL entities of the given type. Be aware that the behavior of
     * this is different for management endpoints.
     * See {@link #excludeEverything()} and {@link #includeEverything()} for
     * details.
     * 
     * @param type
     *            entity type
     */
    public void includeAllEntities(Constants.EntityType type);
    
    /**
     * Excludes ALL entities of the given type. Be aware that management
     * endpoints are an exception to other entity types; see {@link
     * #excludeEverything()}, {@link #includeEverything()}, and {@link
     * #getEntityIds(Constants.EntityType)} for more details.
     * 
     * @param type
     *            entity type
     */
    public void excludeAllEntities(Constants.EntityType type);
    
    /**
     * Indicates that this venture should include all properties for the indicated entity type
     * in the response. 
     * @param type entity type
     */
    public void includeAllProperties(Constants.EntityType type);
    
    /**
     * Includes ALL entity types. Be aware that management endpoints are an
     * exception to other entity types.
     * 
     */
    public void includeEverything();
    
    /**
     * Excludes ALL entity types. Be aware that management endpoints are
     * an exception to other entity types; see {@link
     * #includeEverything()} and {@link
     * #getEntityIds(Constants.EntityType)} for more details.
     * 
     */
    public void excludeEverything();
    
    /**
     * Gets PM properties. If null is returned, no PM property data should be
     * retrieved. If not null, but an empty set, this is an indication that all
     * PM properties are to be specifically requested.
     * @return Collection of properties, or null or empty (see description)
     */
    public Collection<Constants.PmProperty> getPmProperties();
    
    /**
     * Replaces PM properties.
     * @see #getPmProperties
     * 
     * @param properties
     */
    public void setPmProperties(Collection<Constants.PmProperty> properties);
    
    /**
     * Gets VM properties. If null is returned, no VM property data should be
     * retrieved. If not null, but an empty set, this is an indication that all
     * VM properties are to be specifically requested.
     * @return Collection of properties, or null or empty (see description)
     */
    public Collection<Constants.VmProperty> getVmProperties();
    
    /**
     * Replaces VM properties.
     * 
     * @param properties
     */
    public void setVmProperties(Collection<Constants.VmProperty> properties);
    
    /**
     * Gets data store properties. If null is returned, no data store property
     * data should be retrieved. If not null, but an empty set, this is an 
     * indication that all data store properties are to be specifically requested.
     * @return Collection of properties, or null or empty (see description)
     */
    public Collection<Constants.StorageProperty> getStorageProperties();
    
    /**
     * Replaces data store properties.
     * 
     * @param properties
     */
    public void setStorageProperties(Collection<Constants.StorageProperty> properties);
    
    /**
     * Gets management endpoint properties. If null is returned, no management
     * endpoint property data should be retrieved. If not null, but an
     * empty set, this is an indication that all management endpoint properties
     * are to be specifically requested.
     * @return Collection of properties, or null or empty (see description)
     */
    public Collection<Constants.ManagementEndpointProperty> getManagementEndpointProperties();
    
    /**
     * Replaces management endpoint properties.
     * 
     * @param properties
     */
    public void setManagementEndpointProperties(Collection<Constants.ManagementEndpointProperty> properties);

}
