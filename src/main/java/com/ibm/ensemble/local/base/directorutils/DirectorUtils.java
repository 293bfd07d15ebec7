package com.ibm.ensemble.local.base.directorutils;

import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>This Utils class contains of a set of utilities related to managed
 * objects/resource instances and manipulating their properties.</p>
 */

public class DirectorUtils {
    
    // use for logging	
    private static final Logger LOGGER = Logger
            .getLogger("com.ibm.ensemble.local.base");

    // quick reference to our class name for logging	
    private static final String CLASS = DirectorUtils.class.getName();
        
    /**
     * Returns the manageable element corresponding to the specified
     * object identifier.  If the manageable element service is not
     * available, or no managed elements are found, then getME()
     * returns null.
     * 
     * @param oid       The object identifier (OID) of the IManageableElement
     * 
     * @return  The IManageableElement identified by the specified OID.
     */
    public static IManageableElement getME(long oid) {       
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS,"getME()",
                    new Object[]{"\n OID:                "+oid});
        }
        
        IManageableElement me = null;

        // The service takes a list of OIDs, so the single OID is wrapped, and only the first
        // element returned is used.
        List<Long> oids = new ArrayList<Long>(1);
        oids.add(oid);
        IManageableElementService mes = 
            BaseOSGiServices.getManageableElementService();        
        List<IManageableElement> mesList = null;
        if ( mes != null ) {
            mesList = mes.getByID(oids);              
        }
                    
        // A missing service and an OID with no element both end here. The method returns null and
        // logs a warning.
        if ( mesList != null && !mesList.isEmpty() ) {
            me = mesList.get(0);
        }
        else {
            if ( LOGGER.isLoggable(Level.WARNING) ) {
                LOGGER.log(Level.WARNING,
                        new StringBuilder().append(CLASS)
                        .append(".").append("getME()")
                        .append("\n")
                        .append(" Attempting to find IManageableObject failed. ")
                        .append("\n")
                        .append(" OID:                ").append(oid).toString());
            }
        }
        
        // getName is called only when FINER is enabled, so the display-name lookup is not made on
        // normal calls.
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String name = "unknown";
            if ( me != null ) {
                name = getName(me);
            }
            String result = "\n ME:                 " + me +
                        "\n OID:                "+oid + 
                        "\n name:               "+name;          
            LOGGER.exiting(CLASS,"getME()", result);
        }
        
        return me;
    }
    
    /**
     * Updates the property of a specified manageable element and
     * notifies the resource cache service of the change.  If the
     * resource cache service is not available, an exception is
     * generated.
     */
    public static void updateProperty(IManageableElement me, Property props)
            throws LocalEnsembleException {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String name = "unknown";
            if ( me != null ) {
                name = getName(me);
            }

            LOGGER.entering(CLASS,"updateProperty()",
                    new Object[]{"\n ME:                 " + me,
                    "\n name:               "+name,
                    "\n property:           "+props.toString()});
        } 
		
        // me must resolve to a cached resource. getResourceInstance returns null when the cache
        // has no reference for the element, and that case is reported as an error.
        ResourceInstance ri = getResourceInstance(me);
        if ( ri == null ) {
            BaseUtils.errorOccured(CLASS+"."+"updateProperty()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " No resource instance found for the manageable element. "));
            return;
        }
        ResourceCachingService rcs = null;
        rcs = BaseOSGiServices.getResourceCachingService();
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"updateProperty()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        
        try{
            // The property is set on the cached instance first. changeResource then pushes the
            // whole instance back to the caching service.
            ri.setProperty(props);
            rcs.changeResource(ri);
            
        }
        catch(ResourceCollectionException rce){
            BaseUtils.errorOccured(CLASS+"."+"updateProperty()",
                    Level.SEVERE,
                    new LocalEnsembleException("Resource collection exception."+
                    "  exception:          "+rce));
        }
        catch(ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"updateProperty()",
                    Level.SEVERE,
                    new LocalEnsembleException(" Resource caching exception."+
                    "  exception:          "+rce));
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "updateProperty()");
        }
    }
    
    /**
     * Sets the operating state of a machine virtual server (a Server or
     * OperatingSystem) to the specified state.  If the new state is the 
     * same as current state, the new state is not set.  If the resource 
     * caching service is not available, or details cannot be found on 
     * the resource cache, then an exception is generated.
     * 
     * @param   ri              The local representation for an object, from the resource caching service.
     * @param   inputNewState   The operating state as defined for OperatingSystem
     * 
     * @throws  LocalEnsembleException  Invalid parameters, or resource caching service
     *                                  is not running, or the
     *                                  resource cannot be found on the resource cache.
     */
    public static void setOperatingStateStatus(ResourceInstance ri,
            int inputNewState) throws LocalEnsembleException {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS,"setOperatingStateStatus()",
                    new Object[]{"\n resourceInstance:   "+ri,
                    "\n operatingState:     "+inputNewState});
        }
        
        // Convert the integer parameter to an integer object
        Integer newState = Integer.valueOf(inputNewState);
        
        // Get the resource caching service, and throw an exception if it
        // isn't available
        
        ResourceCachingService rcs = null;
        rcs = BaseOSGiServices.getResourceCachingService();
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"setOperatingStateStatus()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        
        // get the IManageableElementService service and throw an exception 
        // if it isn't available 
    	
        IManageableElementService meService 
            = BaseOSGiServices.getManageableElementService();               		
		if ( meService == null) {
            BaseUtils.errorOccured(
                    CLASS+"."+"setOperatingStateStatus()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " IManageableElementService service is unavailable. ",
                            "BASE_NO_ME_SERVICE_KEY"));
		}
        
        try {
            // Get the property from the resource instance, and compare the
            // state values
            
            Property operatingStateProperty = ri.getProperty("OperatingState");
            
            // ri must carry an OperatingState property holding an Integer. Otherwise the
            // dereference or the cast throws an unchecked exception. A null current value never
            // equals newState, so it always leads to an update.
            Integer currentState = 
                (Integer)operatingStateProperty.getValueObject();
            if ( LOGGER.isLoggable(Level.INFO) ) {
                LOGGER.log(Level.INFO,
                        new StringBuilder().append(CLASS)
                                .append(".").append("setOperatingStateStatus()")
                                .append("\n")
                                .append(" currentState:       ")
                                .append(currentState) 
                                .append("\n")
                                .append(" newState:           ")
                                .append(newState).toString());
            }
            
            // If we represent a new state, set it in the resource instance,
            // then send an update to the resource caching service
            if ( !newState.equals(currentState) ) {
                // Create the new target property, and attempt to find the
                // managed element. 
                IManageableElement me = getManageableElement(ri, false);                                
                Property prop =
                    new Property("OperatingState",newState, 7);                
                if ( me != null ){
                    // managed element exist set it via manageableElementService
	                me.setProperty(prop);
	                // In this branch the change goes only to the manageable element and its
	                // service. ri itself keeps the old OperatingState value.
	                meService.notifyPropertiesChanged(me,new String[]{"OperatingState"});
                } 
                else{
                    // managed element does not exist, set the resource, and update 
                    // the resource collection of it.
                                        
                    ResourceCollection rc = new ResourceCollection();
                    // In this branch ri is updated in place. A one-instance collection keyed by
                    // its own resource type is then pushed to the cache.
                    ri.setProperty(prop);
                    rc.addResourceInstance(ri.getResourceType(), ri);
                    rcs.updateResourceCollection(rc);
                }                
                if ( LOGGER.isLoggable(Level.INFO) ) {
                    LOGGER.log(Level.INFO,
                            new StringBuilder().append(CLASS)
                                    .append(".").append("setOperatingStateStatus()")
                                    .append("\n")
                                    .append(" After update to Resource Caching Service. ")
                                    .append("\n")
                                    .append(" currentState:       ")
                                    .append(currentState) 
                                    .append("\n")
                                    .append(" newState:           ")
                                    .append(newState)
                                    .append("\n")
                                    .append(" rcs:                ")
                                    .append(rcs.toString()).toString());
                }
            }
            else {
                if ( LOGGER.isLoggable(Level.WARNING) ) {
                    LOGGER.log(Level.WARNING,
                            new StringBuilder().append(CLASS)
                                    .append(".").append("setOperatingStateStatus()")
                                    .append("\n")
                                    .append(" Operating state not changing because "
                                            + "current state is same. ")
                                    .append("\n")
                                    .append(" currentState:       ")
                                    .append(currentState) 
                                    .append("\n")
                                    .append(" newState:           ")
                                    .append(newState).toString());
                }
            }
        }
        catch (ResourceCollectionException rce){
            BaseUtils.errorOccured(CLASS+"."+"setOperatingStateStatus()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Resource collection exception." 
                            +"  exception:          "+rce));
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"setOperatingStateStatus()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Resource caching exception."
                            +"  exception:          "+rce));
        }

        if ( LOGGER.isLoggable(Level.FINER) ) {
            
            LOGGER.exiting(CLASS,"setOperatingStateStatus()");
               
        }
    }
    
    /**
     * This method finds and returns the resource instance that corresponds
     * to a manageable element.  If the resource caching service is not
     * available, or there are problems on the resource cache, then an
     * exception is generated.
     * 
     * @param meObject The manageable element
     * 
     * @return  The matching resource instance
     *    
     * @throws LocalEnsembleException 
     * 
     */
    public static ResourceInstance getResourceInstance(
            IManageableElement meObject)
        throws LocalEnsembleException {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String name = "unknown";
            if ( meObject != null ) {
                name = getName(meObject);
            }

            LOGGER.entering(CLASS,"getResourceInstance()",
                    new Object[]{"\n ME:                 " + meObject,
                    "\n name:               "+name});
        }
        
        if ( meObject == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getResourceInstance()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Bad parameter.  ME:                  NULL "));
        }        
        ResourceInstance ri = null;
        
        ResourceCachingService rcs = null;
        rcs = BaseOSGiServices.getResourceCachingService();
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getResourceInstance()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        
        try{
            // A null reference means the cache does not know this element. The method then returns
            // null without a second query.
            ResourceReference ref = getResourceReference(meObject);
            if(ref != null){
                ri = rcs.getResource(ref);
            }
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"getResourceInstance()",
                    Level.SEVERE,
                    new LocalEnsembleException(" Resource caching exception." +
                            "  exception:          "+rce));
            
        }

        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,"getResourceInstance()",
                    "\n resourceInstance:   " + ri);
        }
        return ri;
    }
    
    /**
     * Return the operating system resource instance from either an object
     * of type OperatingSystem, or an object of type Server.  A null is
     * returned if there is no associated OperatingSystem, or is wrong
     * type or no ri.
     * 
     * @param ri
     * 
     * @return The operating system resource instance
     * 
     * @throws  LocalEnsembleException  Invalid parameters
     */
    
    public static ResourceInstance getOsRIFromObject(
            ResourceInstance ri) throws LocalEnsembleException {
        
        if(ri == null){
           return null;
        }
        else{        
            String value = ri.getResourceType();
            if((value != null) && (value.equals("OperatingSystem"))){
                
                return ri;
                
            }    
            else if((value != null) && (value.equals("Server"))){
                
                // OperatingSystem is the source of runsOn and Server is the target. A Server is
                // therefore mapped to its OS by looking for sources that point at it. Only the
                // first OS found is returned.
                ResourceInstance[] osRIs 
                    = getSourceRIsWithQuery("OperatingSystem", null, "runsOn", ri);
                if (osRIs.length != 0) {
                    return osRIs[0];
                } 
                else {
                    return null;
                }
            }
            else{
                return null;
            }
        }
    }
    
    /**
     * Return the server resource instance from either an object
     * of type Server, or an object of type OperatingSystem.
     * A null is returned if there is no associated server, or is wrong
     * type or no ri.
     * 
     * @param ri
     * 
     * @return The server resource instance
     * 
     * @throws  LocalEnsembleException  Invalid parameters
     */
    
    public static ResourceInstance getServerRIFromObject(
            ResourceInstance ri) throws LocalEnsembleException{
        
        if(ri == null){
            return null;
        }
        else{
            // Unlike getOsRIFromObject, a null resource type here throws NullPointerException
            // instead of returning null.
            if(ri.getResourceType().equals("Server")){
                return ri;
            }
            if(ri.getResourceType().equals("OperatingSystem")){
                // This is the reverse of getOsRIFromObject: the OS is the runsOn source, so its
                // server is found among the targets. Only the first match is returned.
                ResourceInstance[] serverRIs
                    = getTargetRIsWithQuery("Server", null, "runsOn", ri);
                if(serverRIs.length !=0){
                    return serverRIs[0];
                }
                else{
                    return null;
                }
            }
            else{
                return null;
            }
        }
    }
    
    /**
     * Uses the RCS API to find the server associated with an operating system.
     * The RCS API returns a resource collection (rc) of servers that satisfy
     * query of:
     * <pre>
     *   for( srv in Server): ( ('2523196426756972544' in srv->runsOn) );
     * </pre>   
     * The method extracts the resource instance (ri) from the returned list 
     * of servers.  If there are problems on the resource caching service, then 
     * an exception is generated.
     * 
     * @param resType an identifier to reference a type of resource (e.g. "System")
     * @param queryStr the query string in the format of {@link ResourceFilter#setFilterString}
     *         to use to filter the returned resource collection
     * @param relationshipType a relationship type (e.g. "hosts")
     * @param sourceRI a resource instance defining one node in the
     *         advertised relationship
     * 
     * @returns ResourceInstance[] the resource instances, if nothing found return empty array
     * @throws LocalEnsembleException if the RCS has problems.
     * 
     */
    public static ResourceInstance[] getTargetRIsWithQuery(
            String resType, String queryStr,
            String relationshipType, ResourceInstance sourceRI)
        throws LocalEnsembleException{
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getTargetRIsWithQuery()",
                    new Object[]{"\n resType:            "+resType,
                    "\n queryStr:           "+queryStr,
                    "\n relationshipType:   "+relationshipType});
        }

        
        ResourceInstance[] ris = null;
        // A null source, type or relationship type yields an empty array rather than an error, so
        // callers may index on length without a null check.
        if (sourceRI != null && resType != null && relationshipType != null) {
            ResourceFilter rp;
            try {
                rp = new ResourceFilter(resType);
                if ( queryStr != null ){
                    rp.setFilterString(queryStr);
                }
                RelationshipFilter rf = new RelationshipFilter(relationshipType);
                ResourceFilter rpf = new ResourceFilter(sourceRI.getResourceType());
                // The source side is pinned by matching Guid against the source's resource id, so
                // only relationships from sourceRI itself are followed.
                rpf.setFilterString("Guid=='" + sourceRI.getResourceId() + "'");
                rf.setSourceResourceFilter(rpf);
                // The clause holds one relationship filter, so the intersection reduces to that
                // single filter.
                RelationshipFilterClause rfc = 
                    new RelationshipFilterClause(
                            RelationshipFilterClause.INTERSECTION);
                rfc.addRelationshipFilter(rf);
                rp.addRelationshipFilterClause(rfc);
                ResourceListCriteria criteria = new ResourceListCriteria();
                criteria.addResourceFilter(rp);
                ResourceCachingService rcs = 
                    BaseOSGiServices.getResourceCachingService();
                if (rcs != null) {
                    ris = rcs.getResources(criteria);
                } else {
                    BaseUtils.errorOccured(
                            CLASS+"."+"getTargetRIsWithQuery()",
                            Level.SEVERE,
                            new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
                }
            } catch (ResourceCachingException rce) {
                BaseUtils.errorOccured(CLASS+"."+"getTargetRIsWithQuery()",
                        Level.SEVERE,
                        new LocalEnsembleException(" Resource caching exception."+
                        "  exception:          "+rce ));       
            }
        } 
        else {
            ris=new ResourceInstance[0];
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            if ( ris != null && ris.length > 0) {
                LOGGER.exiting(CLASS, "getTargetRIsWithQuery()",
                        " resourceInstance:   "+Arrays.toString(ris));    
            }
            else{
                LOGGER.exiting(CLASS, "getTargetRIsWithQuery()",
                        " resourceInstance:    Empty list.         ");    
            }
        }
        return ris;
    }

    /** This method returns  a list of resource instances related to 
        the identifed manageable element, based on
        the type of resource to find, an optional query string, and
        the relationship type to the given manageable element.
        <p>Uses the RCS API to find related resource instances based
        on the given object (manageable element).</p>
        <p>The RCS API returns a resource collection (rc) of related
        objects that satisfy a query.  The query <b>filters</b> the
        returned resource collection (e.g. only find hosts or virtual
        servers, or physical servers, or other filter options).</p>
        <p>If there are problems on the resource caching service, then 
        an exception is generated.</p>
        
        @param resType an identifier to reference a type of resource (e.g. "System")
        @param queryStr the query string in the format of {@link ResourceFilter#setFilterString}
               to use to filter the returned resource collection
        @param relationshipType a relationship type (e.g. "hosts") 
        @param me the source manageable element in the relationship

        @return ResourceInstance[] the resource instances, if nothing found return empty array

        @exception LocalEnsembleException if the RCS has problems.
     **/
    public static ResourceInstance[] getTargetRIsWithQuery(
            String resType, String queryStr,
            String relationshipType, IManageableElement me)
            throws LocalEnsembleException {
        // The element is first resolved to its cached resource instance. If none exists, the null
        // source gives an empty array.
        return getTargetRIsWithQuery(resType, queryStr, relationshipType, getResourceInstance(me));
    }
    
    /**
    Uses RCS API to find the set of related source ri(s) corresponding to a
    target ri.

    Given a target resource instance returns a ri set according to the
    specified resource type and query string.

    @param targetRI the target resource instance in the relationship
    @param relationshipType a relationship type (e.g. "runsOn")
    @param srcResType type of the source resource (e.g. "OperatingSystem")
    @param srcQueryStr the query string in the format of {@link
    ResourceFilter#setFilterString} to use to filter the returned resource
    collection

    @return ResourceInstance[] the resource instances

    @exception LocalEnsembleException  when a problem occurs or when the 
    RCS returns a problem.  Note if nothing is found, an empty array will
    be returned.
    */
    
    public static ResourceInstance[] getSourceRIsWithQuery(
    String srcResType, String srcQueryStr,String relationshipType, 
        ResourceInstance targetRI) 
        throws LocalEnsembleException {
                        
                        if ( LOGGER.isLoggable(Level.FINER) ) {
                            LOGGER.entering(CLASS, "getSourceRIsWithQuery()",
                                    new Object[]{"\n srcResType:         "+srcResType,
                                    "\n srcQueryStr:        "+srcQueryStr,
                                    "\n relationshipType:   "+relationshipType});
                        }                            
                        
                        ResourceInstance[] ris = null;
                        // As in getTargetRIsWithQuery, missing parameters fall through to an empty
                        // array instead of raising an error.
                        if ( srcResType!=null && relationshipType!=null 
                                && targetRI!=null ) { 
                            // check parameters are present
                            ResourceFilter serverFilt;
                            try {
                                serverFilt = new ResourceFilter(srcResType);
                                if (srcQueryStr!=null) {
                                    serverFilt.setFilterString(srcQueryStr);
                                }
                                RelationshipFilter relFilt = 
                                    new RelationshipFilter(relationshipType);
                                ResourceFilter roleFilt = 
                                    new ResourceFilter(targetRI.getResourceType());
                                // The target side is pinned to targetRI by its resource id. The
                                // returned sources are those whose relationship points at that
                                // resource.
                                roleFilt.setFilterString("Guid='"+
                                        targetRI.getResourceId()+"'");
                                relFilt.setTargetResourceFilter(roleFilt);
                                RelationshipFilterClause rfc = 
                                    new RelationshipFilterClause(
                                            RelationshipFilterClause.INTERSECTION);
                                rfc.addRelationshipFilter(relFilt);
                                serverFilt.addRelationshipFilterClause(rfc);
                                ResourceListCriteria criteria = new ResourceListCriteria();
                                criteria.addResourceFilter(serverFilt);
                                
                                ResourceCachingService rcs = 
                                    BaseOSGiServices.getResourceCachingService();
                                if (rcs != null) {
                                    ris = rcs.getResources(criteria);
                                } else {
                                    BaseUtils.errorOccured(
                                            CLASS+"."+"getSourceRIsWithQuery()",
                                            Level.SEVERE,
                                            new LocalEnsembleException(
                                            " Could not obtain the resource caching service. "));
                                }
                            } catch (ResourceCachingException rce) {
                                BaseUtils.errorOccured(CLASS+"."+"getSourceRIsWithQuery()",
                                        Level.SEVERE,
                                        new LocalEnsembleException(" Resource caching exception."+
                                        "  exception:          "+rce ));
                            }
                            
                            if ( LOGGER.isLoggable(Level.FINER) ) {
                                if ( ris != null && ris.length > 0 ) {
                                    LOGGER.exiting(CLASS, "getSourceRIsWithQuery()",
                                            " resourceInstance:   "+
                                            Arrays.toString(ris));
                                }
                                else{
                                    LOGGER.exiting(CLASS, "getSourceRIsWithQuery()",
                                            " resourceInstance:    Empty list.         ");
                                }
                            }
                            // This is the only return for a completed query. The empty-array
                            // return below serves only the missing-parameter case.
                            return ris;
                        }
                        
                        if ( LOGGER.isLoggable(Level.FINER) ) {
                            LOGGER.exiting(CLASS, "getSourceRIsWithQuery()",
                                    " resourceInstance:    Empty list.         ");
                        }
                        
                        return new ResourceInstance[0];
    }
    
    /** Obtain the resource caching service and use it to find a
        resource reference.  If the resource caching service is not
        available, or there are problems on the resource cache, then
        an exception is generated.
        
        @param meObject The manageable element
        
        @return The resource reference corresponding to the manageable
        element.
     **/
    
    public static ResourceReference getResourceReference(
            IManageableElement meObject)
        throws LocalEnsembleException{
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getResourceReference()",
                    new Object[]{"\n ME:                 "+meObject});
        }
        
        if ( meObject == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getResourceReference()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                    " Bad parameter.  ME:                  NULL "));
        } 
        
        ResourceReference rf = null;
        
        ResourceCachingService rcs = null;
        rcs = BaseOSGiServices.getResourceCachingService();
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getResourceReference()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        
        try{
            // The probe reference carries only the element's GUID and resource type. The caching
            // service returns its own reference for that resource, or null.
            rf = rcs.getResourceReference(
                    new ResourceReference(null, 
                            meObject.getGUID(),
                            meObject.getResourceType()));
            
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"getResourceReference()",
                    Level.SEVERE,
                    new LocalEnsembleException(" Resource caching exception."+
                    "  exception:          "+rce));
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,"getResourceReference()");
        }
        return rf;
    }
    
    /**
     * Returns (from the resource caching service) the resource instance 
     * specified by the OID and type.  If the resource caching service 
     * is not available, then an exception is generated.  If the resource
     * instance is not there, null is returned.
     * 
     * @param oid The resource instance oid.
     * 
     * @param resourceType the type of resource (e.g. "AccessPoint")
     * 
     * @return The first resource instance found.
     * 
     * @throws LocalEnsembleException
     */ 
    
    public static ResourceInstance getResource(long oid, String resourceType) 
        throws LocalEnsembleException{
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getResource()",
                    new Object[]{"\n OID:                "+oid,
                    "\n resourceType:       "+resourceType});
        }
        
        // For example, oid 42 gives the query "OID == 42".
        String queryString = "OID == "+oid;
        ResourceInstance ri = null;

        ResourceListCriteria criteria = 
            new ResourceListCriteria(resourceType, "", queryString);

        try{
            ResourceCachingService rcs = null;
            rcs = BaseOSGiServices.getResourceCachingService();
            if ( rcs == null ) {
                BaseUtils.errorOccured(CLASS+"."+"getResource()",
                        Level.SEVERE,
                        new LocalEnsembleException(
                                " Could not obtain the resource caching service. "));
            }
            ResourceInstance[] rinsts = rcs.getResources(criteria);
            // Only the first match is used when the query returns several; none gives null.
            if (rinsts.length > 0) {
                ri = rinsts[0];
            }
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"getResource()",
                    Level.SEVERE,
                    new LocalEnsembleException(" Resource caching exception."+
                    "  exception:          "+rce));
        }

        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,"getResource()",
                    " resourceInstance:   "+ri);
        }
        return ri;
    }
    
    /**
     * We now have to get the name from the IProperty.  We have to have some 
     * way to get the name for UI usage.  This method provides the code to 
     * return the name of the object based on the English DisplayName 
     * property based on locale US.
     * 
     * @param meObject the manageable element.
     * 
     * @return the name for the object, or null.
     */
    
    public static String getName(IManageableElement meObject) {
        
        String name = null; 
        
        if ( meObject == null ){
            return name;
        }
        
        try {
            // The name is always looked up in US English, whatever the caller's locale.
            Locale US = new Locale("en", "US", "");
            Property prop = meObject.getProperty(
                    "DisplayName",  US);
            if (prop == null) 
            {
                return name;
            }
            // Only a DisplayName whose type code is 1 is returned as the name. Any other type
            // leaves the result null.
            if (prop.getType() == 1) 
            {
                name = (String) prop.getValueObject();
            }
        }
        catch (Exception e) {
            
            if ( LOGGER.isLoggable(Level.SEVERE) ) {
                LOGGER.log(Level.SEVERE,
                        new StringBuilder().append(CLASS)
                        .append(".").append("getName()")
                        .append("\n")
                        .append(" exception:          ").append(e).toString(),
                        e);
            }
        }
        
        return name;
        
    }
        
    /**
     * This method returns the requested property value from a specified 
     * resource instance as a string.  
     * 
     * @param resInst The target resource instance.
     * 
     * @param propString a property key (e.g. "OID").
     * 
     * @return the value from a particular property in the resource instance.
     */
    
    public static String getPropValueAsString(
            ResourceInstance resInst, String propString){
        
        String value = null; 
        
        // A null resource instance or a missing property yields null instead of an exception.
        if(resInst != null){
            Property prop = resInst.getProperty(propString);
            if (prop != null) 
            {
                value = prop.getValue();
            }
        }
        return value;
    }
    
    /**
     * This method returns the requested property value from a specified 
     * resource instance as an object.  
     * 
     * @param ri The target resource instance.
     * 
     * @param propString a property key (e.g. "OID").
     * 
     * @return the value from a particular property in the resource instance.
     */
    public static Object getPropValueAsObject(
            ResourceInstance ri, String propString){
        
        Object value = null;
        
        // The stored value object is returned uncast. Callers such as getHostChildren cast it to
        // the type they expect.
        if(ri != null){
            Property prop = ri.getProperty(propString);
            if (prop != null) 
            {
                value = prop.getValueObject();
            }
        }
        return value;
    }      
    
    /**
     * Given a host system (as a manageable element), returns a list (array) 
     * of manageable elements corresponding to virtual systems supported by 
     * the host system.
     * 
     * If the resource caching service is not available, or cannot find 
     * the host system, then an exception is generated.
     * 
     * @param meHost The host manageable element.
     * 
     * @return the list (array) of manageable elements of virtual systems
     * 
     * @throws LocalEnsembleException
     */
    public static IManageableElement[] getHostChildren(IManageableElement meHost)
        throws LocalEnsembleException {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String name = "unknown";
            if ( meHost != null ) {
                name = getName(meHost);
            }

            LOGGER.entering(CLASS,"getHostChildren()",
                    new Object[]{"\n ME:                 " + meHost,
                    "\n name:               "+name});
        }
        
        if ( meHost == null ) {
            BaseUtils.errorOccured(
                    LOGGER,
                    CLASS+"."+"getHostChildren()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                    " Bad parameter. "));
        }
        
        ResourceInstance[] ris = 
            getTargetRIsWithQuery("Server", "Virtual='true'", "hosts", meHost);
        if(ris == null ){
            BaseUtils.errorOccured(
                    LOGGER,
                    CLASS+"."+"getHostChildren()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                    " No resource instance. "));
        }
        
        // The result array is index-aligned with ris. An OID with no manageable element leaves a
        // null entry rather than shortening the array.
        IManageableElement[] meVSList = new IManageableElement[ris.length];
        StringBuffer buf = new StringBuffer();
        buf.append(" ");
        String vsString = " virtualServers:     ";

        for ( int i = 0; i < meVSList.length; i++ ) {
            
            // get the oid
            long oid =
                ((Long) getPropValueAsObject(ris[i],"OID")).longValue();

            meVSList[i] = getME(oid);
            if ( meVSList[i] != null ) {
                buf.append(" ("+meVSList[i].getObjectID()+")");
            }
        }
        
        // vsString is built only for the exit log. It lists the object ids of the elements that
        // were found, for example " (12) (15)".
        vsString = buf.toString();
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,"getHostChildren()",
                    " vsString:           "+vsString);
        }
        return meVSList;
    }
    
    /**
     * Determines whether an associated manageable element provides the host 
     * systems.  A return of false may indicate:
     * <ul>
     * <li>There is no related resource (or manageable element).</li>
     * <li>There are problems on the resource caching service.</li>
     * <li>The object does not provide the host system.</li>
     * </ul>
     *  
     * @param meObject The manageable element.
     * 
     * @return true if host, false otherwise.
     * @throws LocalEnsembleException 
     */
    public static boolean isHost(IManageableElement meObject)
        throws LocalEnsembleException{
        
        boolean returnCode = false;
        ResourceInstance[] ris =
            getTargetRIsWithQuery("SystemRole", "Name='HostPlatform'", "performs", meObject);
        if(ris != null && ris.length != 0){
            returnCode = true;
        }
        
        return returnCode;
    }
    
    
    
    /** Obtain the resource caching service and use it to find a
        resource reference.  If the resource caching service is not
        available, or there are problems on the resource cache, then
        an exception is generated.
        
        @param hostId the OID for the host system (IManageableElement)
        
        @return An array of resource references (virtual system)
        for the host system.
     **/
    public static ResourceReference[] getVirtualServers(Long hostId)
        throws LocalEnsembleException{
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getVirtualServers()",
                    new Object[]{"\n OID:                "+hostId});
        }
        // Without a successful query the result stays null. It is not an empty array.
        ResourceReference[] result = null;
        
        ResourceListCriteria rlc = getVirtualServerCriteria(hostId);
        
        // getVirtualServerCriteria always builds a criteria object, so this branch leads to the
        // query path.
        if ( rlc != null ) {
            try {
                result = getRefsByResourceListCriteria(rlc);
            } catch (ResourceCachingException rce) {
                BaseUtils.errorOccured(CLASS+"."+"getVirtualServers()",
                        Level.SEVERE,
                        new LocalEnsembleException(
                                " Resource caching exception."+
                        "  exception:          "+rce));
            }
        }
        else {
            if ( LOGGER.isLoggable(Level.SEVERE) ) {
                LOGGER.log(Level.SEVERE,
                        new StringBuilder().append(CLASS)
                        .append(".").append("getVirtualServers()")
                        .append("\n")
                        .append(" No resource criteria list. ").toString());
            }
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,"getVirtualServers()");
        }
        return result;
    }
    
    /** Builds the resource list criteria that selects the virtual
      servers hosted by the specified host system.
      
      @param hostId the objectId for the host system (IManageableElement)
      
      @return The resource list criteria for the virtual systems 
      of the host system.
    **/
    public static ResourceListCriteria getVirtualServerCriteria(Long hostId) {
        
        ResourceListCriteria rlc = new ResourceListCriteria();
        
        // remember the Java Doc info on setFilterString!!
        // Example query:
        //   for( vtemp in Server): ( ( '2520509290932169728' in vtemp->hosts) );
        ResourceFilter rscFilter = 
            new ResourceFilter("Server",null,"Virtual='true'");
        
        RelationshipFilterClause clause = 
            new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);

        RelationshipFilter relFilter = 
            new RelationshipFilter("hosts");

        // The related side is identified by internal id (hostId) with type Server, not by GUID as
        // in getTargetRIsWithQuery. This builder never queries the cache and never returns null.
        ResourceFilter riFilter = new ResourceFilter(null, "Server");
        riFilter.addInternalId(hostId);
        relFilter.setResourceFilter(riFilter);
        
        clause.addRelationshipFilter(relFilter);
        
        rscFilter.addRelationshipFilterClause(clause);

        rlc.addResourceFilter(rscFilter);
        return rlc;
    }
    
    /** Uses RCS API to find a set of resource references according
        to the specified resource list criteria
     
    @param criteria specifies the list of resources returned
     
    @return ResourceReference[] the resources are dereferenced from the
    resource instances retured from the RCS getResources() method. A 
    "collection element" is retrieved for each reference in the resource 
    collection that is returned by RCS.
     
    @exception ResourceCachingException  if a transport  exception occurs 
    during a remote call or if RCS retuns a problem.  Note if nothing found,
    an empty array will be returned and no exception is thrown.
    */
    public static ResourceReference[] getRefsByResourceListCriteria(
            ResourceListCriteria criteria) 
        throws ResourceCachingException  {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getRefsByResourceListCriteria()");
        }
        
        
        
        ResourceCachingService rcs = 
            BaseOSGiServices.getResourceCachingService();
        // The caching service must be registered; its absence is not handled here.
        // ResourceCachingException passes to the caller unwrapped, and getVirtualServers converts
        // it.
        ResourceReference[] refs = rcs.getResourceReferences(criteria);
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS,
                    "getRefsByResourceListCriteria()");
        }
        return refs;
    }
    
    /**
     * Get the managed element service from the OSGi utils class.  It is a
     * fatal exception if this service is not available.  Return the first
     * manageable element corresponding to the given resource instance.
     * This routine uses the service to find the manageable element based
     * on object identifier.  The object identifier is obtained from the
     * property of the resource instance.
     * 
     * @param resourceInstance the resource instance to look up
     * 
     * @return the first matching manageable element
     * 
     * @throws LocalEnsembleException
     */
    public static IManageableElement 
        getManageableElement(ResourceInstance resourceInstance)
            throws LocalEnsembleException {       
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getManageableElement()",
                    new Object[]{" resourceInstance:   "+resourceInstance});
        }
        
        // The OID comes from the resource's "OID" property. A missing or non-numeric value throws
        // NumberFormatException in getOid before any lookup.
        Long oid = getOid(resourceInstance);
        
        List<IManageableElement> ep = getManageableElements(oid);
        // Both a null list (service missing) and an empty list (no element for the OID) count as
        // not found.
        if ( ep == null || ep.size() == 0 ) {
            BaseUtils.errorOccured(
                    CLASS+"."+"getManageableElement()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " No managed element found. "+resourceInstance));
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            IManageableElement me = ep.get(0);
            String name = "unknown";
            if ( me != null ) {
                name = getName(me);
            }
            LOGGER.exiting(CLASS, "getManageableElement()",
                    " name:               "+name);
        }
        return ep.get(0);
    }

    /**
     * Get the managed element service from the OSGi utils class.  Return
     * the first manageable element corresponding to the given resource instance.
     * This routine uses the service to find the manageable element based
     * on object identifier.  The object identifier is obtained from the
     * property of the resource instance.  If throwException is true and no
     * managed element is found, then a LocalEnsembleException will be thrown.
     * 
     * @param resourceInstance the resource instance to look up
     * 
     * @return the first matching manageable element, or null if none is found
     * 
     * @throws LocalEnsembleException
     */
    public static IManageableElement
        getManageableElement(ResourceInstance resourceInstance, boolean throwException)
            throws LocalEnsembleException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getManageableElement()",
                    new Object[]{" resourceInstance:   "+resourceInstance});
        }
        
        // As in the one-argument version, a missing or non-numeric OID property throws
        // NumberFormatException here, whatever the value of throwException.
        Long oid = getOid(resourceInstance);
        
        List<IManageableElement> ep = getManageableElements(oid);
        // When throwException is false, the empty case skips the error and the method returns null
        // below.
        if ( throwException && ( ep == null || ep.size() == 0 ) ) {
            BaseUtils.errorOccured(
                    CLASS+"."+"getManageableElement()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " No managed element found. "+resourceInstance));
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String name = "unknown";
            if ( ep != null && ep.size() > 0 ) {
                IManageableElement me = ep.get(0);
                if ( me != null ) {
                    name = getName(me);
                }
            }
            LOGGER.exiting(CLASS, "getManageableElement()",
                    " name:               "+name);
        }
        // A null list, from a missing manageable element service, is treated the same as an empty
        // one.
        if ( ep == null || ep.size() == 0 )
            return null;
        return ep.get(0);
    }

    /**
     * Given a resource instance, return the resource instance's
     * object identifier (OID) value.
     * 
     * @param resourceInstance the resource instance
     * 
     * @return the OID of the resource instance
     */
    public static Long getOid(ResourceInstance resourceInstance) {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getOid()", 
                    new Object[]{"\n resourceInstance:   "+resourceInstance});
        }
        
        String value = getProperty(resourceInstance,"OID");
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getOid()",
                    "\n OID:                "+value);
        }
        
        // A missing OID property gives null here, and Long.valueOf then throws
        // NumberFormatException. A non-numeric value does the same. That exception is unchecked
        // and is not wrapped in LocalEnsembleException.
        return Long.valueOf(value);
    }
    
    /**
     * Given a resource instance and a property name, this method 
     * returns the value as a string.
     * 
     * @param resourceInstance the resource instance
     *  
     * @param propName the property name
     * 
     * @return the property value, or null if the property is missing
     */
    public static String getProperty(ResourceInstance resourceInstance,
            String propName){
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getProperty()", 
                    new Object[]{"\n resourceInstance:   "+resourceInstance,
                    "\n property:           "+propName});
        }
        
        String property = null;
        
        // resourceInstance must be non-null, because it is dereferenced without a check. A missing
        // property is logged at SEVERE and yields null.
        Property prop = resourceInstance.getProperty(propName);
        if ( prop == null ) {
            if ( LOGGER.isLoggable(Level.SEVERE) ) {
                LOGGER.log(Level.SEVERE,
                        new StringBuilder().append(CLASS)
                        .append(".").append("getVirtualServers()")
                        .append("\n")
                        .append(" No resource criteria list. ").toString());
            }
            property = null;
        }
        else {
            property = prop.getValue();
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getProperty()",
                    "\n property:           "+property);
        }
        
        return property;        
    }
    
    /**
     * Obtain the managed element service from the OSGi utils and
     * use it to get the corresponding manageable element.  If the
     * manageable element service is not available, then null is
     * returned.
     * 
     * @param oid The object identifier of the manageable element.
     * 
     * @return The corresponding managed element(s) from the service
     * 
     * TODO return just a single manageable element, not a list.
     * 
     */
    public static List<IManageableElement> getManageableElements(Long oid) {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getManageableElements()",
                    new Object[]{"\n OID:                "+oid});
        }
        
        List<IManageableElement> ep = null;
        // The service looks elements up by a list of OIDs, so the single OID is wrapped in a
        // one-element list.
        List<Long> oidl = new ArrayList<Long>();

        // get and store the oid
        oidl.add(oid);
        
        IManageableElementService meService =
            BaseOSGiServices.getManageableElementService(); 

        // With no manageable element service the result is null rather than an empty list. Callers
        // must check for both.
        if ( meService != null ) {
            ep = meService.getByID(oidl);
        }
            
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getManageableElements()");
        }
        return ep;
    }        
    
    /**
     * Given a resource reverence, return the resource instance
     * using the resource caching service.
     * 
     * @param reference The resource reference of the target resource
     * 
     * @return the resource instance for this reference
     * 
     * @throws LocalEnsembleException The resource caching service is
     * not available
     */
    public static ResourceInstance getInstance(ResourceReference reference)
        throws LocalEnsembleException{
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getInstance()",
                    new Object[]{"\n resourceReverence:  "+reference});
        }
        
        ResourceInstance resInst = null;
        
        ResourceCachingService rcs =
            BaseOSGiServices.getResourceCachingService(); 
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getInstance()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        try {
            resInst = rcs.getResource(reference);
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"getVirtualServers()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Resource caching exception."+
                    "  exception:          "+rce));
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getInstance()");
        }
        return resInst;
    }
    
    /** 
     * Returns an arra of boolean values, corresponding to whether the
     * corresponding manageable element supports active mobility,
     * or inactive mobility (or neither).  This routine reads through 
     * the advertised capibilities of the manageable element, specified 
     * by OID, and returns 
     * using the resource caching service.
     * 
     * @param OID The resource instance OID
     * 
     * @return the status of the current capability of active, inactive mobility
     * and the result array format is boolean[]={activeFlag, inactiveFlag}
     *
     * @throws LocalEnsembleException when the resource caching service
     * is not available
     */    
	public static boolean[] getActiveMobility(long OID)
	        throws LocalEnsembleException {

        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getActiveMobility",
                    new Object[]{"\n OID:                "+OID});
        }

        // Index 0 is the active-mobility flag and index 1 the inactive one. An unknown OID or an
        // element without a cached resource returns {false, false}.
        boolean[] ret = {false, false};
		
		ResourceInstance[] capabilityRIs = null;		
		
		IManageableElement me = getME(OID);
		if (me == null) {
            if ( LOGGER.isLoggable(Level.FINER) ) {
                LOGGER.exiting(CLASS, "getActiveMobility");
            }
			return ret;
		}
		
		ResourceInstance ri = getResourceInstance(me);
		if ( ri == null ) {
            if ( LOGGER.isLoggable(Level.FINER) ) {
                LOGGER.exiting(CLASS, "getActiveMobility");
            }
			return ret;
		} 
		
		boolean found = false;
		// Capabilities are the targets of "advertises" from the element's resource. No query
		// string is given, so every advertised capability is checked.
		capabilityRIs = getTargetRIsWithQuery("Capability", null, "advertises", ri);
		if ( capabilityRIs != null && capabilityRIs.length > 0 ) {
			for (ResourceInstance riToCheck : capabilityRIs) {
				
		        if ( LOGGER.isLoggable(Level.INFO) ) {
		            LOGGER.log(Level.INFO,
                            new StringBuilder().append(CLASS)
                			    .append(".").append("getActiveMobility")
                			    .append("\n")
                			    .append(" resourceInstance: ")
                			    .append(riToCheck.toString()).toString());
                }
	
				
				// A capability without an Expression property is skipped and does not set found,
				// so the loop moves on to the next one.
				Property prop = riToCheck.getProperty("Expression");
				if ( prop != null ) {
					String exp = prop.getValue();
					
			        if ( LOGGER.isLoggable(Level.INFO) ) {
			            LOGGER.log(Level.INFO,
			                    new StringBuilder().append(CLASS)
			                        .append(".").append("getActiveMobility")
			                        .append("\n")
			                        .append(" Expression in Capability: ")
			                        .append(exp).toString());
			        }
		
					
					// Matching is by substring, so the marker may appear anywhere in the
					// expression. A single capability can set both flags.
					if (exp!=null && exp.contains("mobilityActive=1")) {
						if ( LOGGER.isLoggable(Level.INFO) ) {
							LOGGER.log(Level.INFO,
									new StringBuilder().append(CLASS)
									.append(".").append("getActiveMobility")
									.append("\n")
									.append(" The host supports active mobility. ").toString());
						}
						ret[0] = true;
						found = true;
					} else {
						if ( LOGGER.isLoggable(Level.INFO) ) {
							LOGGER.log(Level.INFO,
									new StringBuilder().append(CLASS)
									.append(".").append("getActiveMobility")
									.append("\n")
									.append(" The host does not support active mobility relationship. ").toString());
						}
					}
					
					if (exp!=null && exp.contains("mobilityInactive=1")) {
						if ( LOGGER.isLoggable(Level.INFO) ) {
							LOGGER.log(Level.INFO,
									new StringBuilder().append(CLASS)
									.append(".").append("getActiveMobility")
									.append("\n")
									.append(" The host supports inactive mobility. ").toString());
						}
						ret[1] = true;
						found = true;
					} else {
						if ( LOGGER.isLoggable(Level.INFO) ) {
							LOGGER.log(Level.INFO,
									new StringBuilder().append(CLASS)
									.append(".").append("getActiveMobility")
									.append("\n")
									.append(" The host does not support inactive mobility relationship. ").toString());
						}
					}

				}
				// only the first capability naming a mobility value is used
				if ( found ) {
					break;
				}
			}
		}
		
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getActiveMobility");
        }
		return ret;
	}
	
	/**  This method retrieves a set of related resource instances from the RCS, based 
    primarily on a relationship type.
     
    @param resource the source resource instance
     
    @param relationshipType the type of relationship between two resources
     
    @param resourceType the type of resource (e.g. "AccessPoint")
     
    @return the array of resource instances. The order returned is arbitrary.

   @exception LocalEnsembleException
    */  
    public static ResourceInstance[] getRelatedResources(ResourceInstance resource, String relationshipType,
            String resourceType) throws LocalEnsembleException 
   {
        // resource must be non-null. Its own reference is used as the starting point of the
        // relationship lookup.
        return getRelatedResources(resource.getResourceReference(), relationshipType, resourceType);
   }
   
  /**  This method retrieves a set of related resource instances from the RCS, based 
    primarily on a relationship type.
     
    @param reference the source resource reference
     
    @param relationshipType the type of relationship between two resources
     
    @param resourceType the type of resource (e.g. "AccessPoint")
     
    @return the array of resource instances. The order returned is arbitrary.

    @exception LocalEnsembleException if the resource caching service is not
    available or returns a problem.  
    */    
    public static ResourceInstance[] getRelatedResources(ResourceReference reference, String relationshipType,
            String resourceType) throws LocalEnsembleException 
    {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getRelatedResources()",
                    new Object[]{"\n resourceReverence:  "+reference,
                    "\n relationshipType:   "+relationshipType,
                    "\n resourceType:       "+resourceType});
        }
        
        ResourceInstance[] resourceInstance = null;
        
        ResourceCachingService rcs =
            BaseOSGiServices.getResourceCachingService(); 
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getRelatedResources()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
        }
        
        try {
            // The result order is whatever the caching service returns. A caching error that
            // errorOccured does not rethrow leaves the result null.
            resourceInstance = rcs.getRelatedResources(reference, relationshipType, resourceType);
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"updateProperty()",
                    Level.SEVERE,
                    new LocalEnsembleException("getRelatedResources() exception:          "+rce));
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getRelatedResources()");
        }
        
        return resourceInstance;
    }
    
    
	/** Obtain the resource caching service and use it to find a
        resource instance based on object Id.  If the resource caching service is not
        available, or there are problems on the resource cache, then
        an exception is generated.
        
        @param OID The OID of the requested ResourceInstance
        
        @return The resource instance, or null if none is found
     **/
    public static ResourceInstance getResourceInstanceByID(Long OID)
            throws LocalEnsembleException {       
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "getResourceInstanceByID()",
                    new Object[]{"\n OID:                "+OID});
        }

        ResourceCachingService rcs =
            BaseOSGiServices.getResourceCachingService(); 
		if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"getInstance()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));
		}
		try {
			ResourceListCriteria criteria = new ResourceListCriteria();
			// For example, OID 42 gives "OID=42". A null OID gives "OID=null" and matches nothing
			// that has an OID.
			criteria.setQueryString("OID="+OID);
			ResourceInstance[] resInstances = rcs.getResources(criteria);
			// Only the first instance is returned. The method returns null both when nothing
			// matches and after a caching error that errorOccured does not rethrow.
			if (resInstances != null && resInstances.length > 0 ) {
				if ( LOGGER.isLoggable(Level.FINER) ) {
		            LOGGER.exiting(CLASS, "getResourceInstanceByID()",
		                    " resourceInstance:   "+resInstances[0]);
		        }				
				return resInstances[0];
			}			
		}
		catch (ResourceCachingException rce){
		    BaseUtils.errorOccured(CLASS+"."+"getVirtualServers()",
		            Level.SEVERE,
		                    new LocalEnsembleException(
		                            " Resource caching exception."+
		                    "  exception:          "+rce));
		}
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "getResourceInstanceByID()",
                    " resourceInstance:    NULL ");
        }				
		return null;
    }
    
    
    /**
     * Determine if the state of a pool member is active
     * @param   state   The operating state of the pool member
     * @return  boolean True if is active
     */

    public static boolean isMemberActive(Integer state) {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "isMemberActive()",
                    new Object[]{"\n state:              "+state});
        }
        
        boolean result =true;
        // Every state not listed here counts as active, including states this list does not name.
        // A null state throws NullPointerException on unboxing.
        if (state.intValue() == 2  || state.intValue() ==6 || 
                state.intValue() == 1 || state.intValue() == 7 || 
                state.intValue() == 13|| state.intValue() == 16|| 
                state.intValue() == 17|| state.intValue() == 15 ||
                state.intValue() == 4 || state.intValue() == 5) 
        {
            result=false;
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            String result2 = " result:             "+result;
            LOGGER.exiting(CLASS, "isMemberActive()", result2);
        }
        
        return result;
        
    }
    
    /**
     * This method returns a date and time in string for a language locale.
     * 
     * @param locale the language locale to use.
     * 
     * @param dateTime the date-time to get the string for
     * 
     * @return the date and time string for a language locale
     */
    public static String getDateTimeString(Locale locale, Date dateTime) {

        // format the date and time 
        DateFormat dateFormat = 
            DateFormat.getDateTimeInstance(
                    DateFormat.FULL, DateFormat.LONG, locale);
        
        // DateFormat instances are not thread-safe. One is created per call with FULL date and
        // LONG time styles for the given locale, so none is shared between threads.
        return dateFormat.format(dateTime);
    }
    
     /**
     * This code executes the plan particular plan
     *
     * @param targets the targets of the job
     * @param taskID
     * @param jobName
     * @param startTime the base time of job execution
     * @param propertyList the job properties
     *
     * @throws LocalEnsembleException
     * @return IJob
     */		
	public static IJob executePlanNonInteractive(List<IManageableElement> targets, 
			String taskID, String jobName,Date startTime,
			List<Property> propertyList) throws LocalEnsembleException
	{
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "executePlanNonInteractive()",
                    new Object[]{"\n taskID:             "+taskID,
                    "\n name:               "+jobName,
                    "\n time:               "+startTime});
        }
		
		IJob job=null;
        // get the plan
        ITaskService taskService =
            BaseOSGiServices.getTaskService();
        if ( taskService == null ) {
            BaseUtils.errorOccured(LOGGER, CLASS+"."+
            "executePlanNonInteractive()", Level.SEVERE, 
                    new LocalEnsembleException(
                    " ITaskService service is not available. ", 
                    "BASE_NO_TASK_SERVICES_TEXT")         
            );
        }      
        
        // schedule the plan execution
        IJobService jobService =
            BaseOSGiServices.getJobService(); 
        if ( jobService == null ) {
            BaseUtils.errorOccured(LOGGER, CLASS+"."+
            "executePlanNonInteractive()", Level.SEVERE, 
                    new LocalEnsembleException(
                    " IJobService service is not available. ", 
                    "BASE_NO_JOB_SERVICES_TEXT")         
            );
        }      

        
        try {
            // get the plan described by this command (taskID)
        	ITask task = taskService.getByTaskID(taskID);
            if (task == null) {
                BaseUtils.errorOccured(
                        LOGGER,
                        CLASS+"."+"handleEvent()",
                        Level.SEVERE,
                        new LocalEnsembleException(
                        " Task not found.  task:               "+
                                                        taskID,
                        "BASE_NO_TASK_TEXT"));
                    }

            // The job service takes a list of tasks, so the single task looked up by taskID is
            // wrapped in a one-element list.
            List<ITask> tasks = new ArrayList<ITask>();
            int[] selectedIndices = {0,0};
            
            tasks.add(task);
            
            long  jobID = jobService.addJob(jobName, tasks, targets,
                    0,
                    10,
                    15,
                    startTime, 
                    null, //property 
                    null, //credential 
                    0,
                    0, //periodicValue
                    0, //periodicInterval 
                    0, //numberOrCalendarDays or eventName
                    0, //maximumExecutions, 
                    0, //domainDuration, 
                    0, //eventExpires,
                    selectedIndices, 
                    propertyList);
            // The job is read back by the id addJob returned. It is then executed at once with the
            // same property list that was given to addJob.
            job = jobService.getJob(jobID);
			jobService.executeJob(job,propertyList);
        } catch (LocalEnsembleException e) {
            BaseUtils.errorOccured(LOGGER, CLASS+"."+
                    "handleEvent()", Level.SEVERE, e);
        }
        catch(Exception e){
            // exception with JobServices
            BaseUtils.errorOccured(LOGGER, CLASS+"."+
                    "handleEvent()", Level.SEVERE, 
                    new LocalEnsembleException(
                                    " exception:          "+e,e));
        }
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "executePlanNonInteractive()");
        }
        // The job is null if an error was reported before getJob ran and errorOccured returned
        // instead of throwing.
        return job;
	}		
	
	/**
	 * Ensures the ensemble's system pool has a reliesOn relationship to
	 * the storage pool whose OID is held in the ensemble description.
	 * 
	 * @param ensemble
	 * @throws LocalEnsembleException
	 */
    public static void checkEnsemble(Ensemble ensemble) 
        throws LocalEnsembleException {
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASS, "checkEnsemble()",
                    new Object[]{"\n systemPool:         " + ensemble});
        }

        ResourceCollection collection = null; 
        Long ensembleOID = ensemble.getOid();
        String stringStorageOid = ensemble.getDescription();
		// The ensemble description must hold the storage pool OID as a decimal string, for example
		// "12345". A null or non-numeric description throws NumberFormatException before any
		// lookup.
		Long storageOID = Long.valueOf(stringStorageOid);
		if ( LOGGER.isLoggable(Level.FINEST) ) {
		    LOGGER.log(Level.FINEST,
                    new StringBuilder().append(CLASS)
                    .append(".").append("checkEnsemble()")
                    .append("\n")
                    .append(" ensembleOID: ").append(ensembleOID)
                    .append("\n")
                    .append(" storageOID:  ").append(storageOID).toString());
		}
		
        ResourceCachingService rcs = null;
        rcs = BaseOSGiServices.getResourceCachingService();
        if ( rcs == null ) {
            BaseUtils.errorOccured(CLASS+"."+"checkEnsemble()",
                    Level.SEVERE,
                    new LocalEnsembleException(
                            " Could not obtain the resource caching service. "));            
        }
        
        try
        {      
            // Both lookups go through the OID query in getResourceInstanceByID. Either one may
            // come back null, and that case is only logged below.
            ResourceInstance storagePool = getResourceInstanceByID(storageOID);
            ResourceInstance systemPool = getResourceInstanceByID(ensembleOID);
            
            if (storagePool != null && systemPool != null)
            {
                if ( LOGGER.isLoggable(Level.FINEST) ) {
                    LOGGER.log(Level.FINEST,
                            new StringBuilder().append(CLASS)
                            .append(".").append("checkEnsemble()")
                            .append("\n")
                            .append(" storagePoolRI: ").append(storagePool)
                            .append("\n")
                            .append(" systemPoolRI:  ").append(systemPool).toString());
                }
               
                //get from relation server system pool and storage pool
                ResourceInstance[] sp_stgPool=getRelatedResources(
                        systemPool, "reliesOn", "StoragePool");
                // Any existing reliesOn link from the system pool to a StoragePool counts, even
                // one to a pool other than storageOID. In that case nothing is added.
                if ( sp_stgPool != null && sp_stgPool.length!=0 ) {
                    if ( LOGGER.isLoggable(Level.FINEST) ) {
                        LOGGER.log(Level.FINEST,
                                new StringBuilder().append(CLASS)
                                .append(".").append("checkEnsemble()")
                                .append("\n")
                                .append(" Server system pool and storage pool "+
                                        "already have reliesOn relationship. ").toString());
                    }
                }
                else {
                    // Both properties are read from the storage pool resource, not from the system
                    // pool, despite the variable name sysPoolSysType.
                    String objectType = getProperty(storagePool,"objectType");
                    String sysPoolSysType = getProperty(storagePool,"SystemType");
                    
                    if ( LOGGER.isLoggable(Level.FINEST) ) {
                        LOGGER.log(Level.FINEST,
                                new StringBuilder().append(CLASS)
                                .append(".").append("checkEnsemble()")
                                .append("\n")
                                .append(" creating server system pool and storage pool reliesOn relationship. ")
                                .append("\n")
                                .append(" objectType:           ").append(objectType)
                                .append("\n")
                                .append(" systemPoolSystemType: ").append(sysPoolSysType).toString());
                    }
                    collection = new ResourceCollection();
                   
                    // The link is created only when the storage resource is a StoragePool, or a
                    // SystemPool whose SystemType is "1". Because && short-circuits, SystemType is
                    // read only for SystemPool objects. A missing objectType property makes
                    // objectType null, and the call on it throws NullPointerException.
                    if (
                            (
                                    objectType.equalsIgnoreCase("SystemPool")
                                    && sysPoolSysType.equalsIgnoreCase("1")
                            )
                            ||
                            objectType.equalsIgnoreCase("StoragePool")
                    )
                    {                
                        // The direction is system pool as source and storage pool as target,
                        // matching the reliesOn lookup from systemPool above.
                        RelationshipInstance relationship = new RelationshipInstance(null,"reliesOn");
                        relationship.setSourceReference(systemPool);
                        relationship.setTargetReference(storagePool);
                        collection.addRelationshipInstance("reliesOn",relationship);
                        rcs.updateResourceCollection(collection);
                        
                    }
                    else
                    {
                        
                        BaseUtils.errorOccured(CLASS+"."+"checkEnsemble()",
                            Level.SEVERE,
                            new LocalEnsembleException(
                                    " Count not establish the reliesOn relationship objectType. objectType: "
                                        +objectType));
                    }
                }
            }
            else {
                if ( LOGGER.isLoggable(Level.SEVERE) ) {
                    LOGGER.log(Level.SEVERE,
                            new StringBuilder().append(CLASS)
                            .append(".").append("checkEnsemble()")
                            .append("\n")
                            .append(" Did not find both resources instances. ")
                            .append("\n")
                            .append(" storagePoolRI: ").append(storagePool)
                            .append("\n")
                            .append(" systemPoolRI:  ").append(systemPool).toString());
                }
            }
        }
        catch (ResourceCachingException rce){
            BaseUtils.errorOccured(CLASS+"."+"checkEnsemble()",
                    Level.SEVERE,
                    new LocalEnsembleException(" Resource caching exception."
                            +"  exception:          "+rce, rce));
        }
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASS, "checkEnsemble()");
        }
        
        return;
    }
	
}
