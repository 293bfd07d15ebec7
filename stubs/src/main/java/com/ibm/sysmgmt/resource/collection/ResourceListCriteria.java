// Stand-in for the systems-management server's resource list criteria (type, filters, query).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Selects resources of one type, narrowed by filters or a query string. */
public class ResourceListCriteria implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resourceType;
    private String relationshipType;
    private String queryString;
    private final List<ResourceFilter> filters = new ArrayList<ResourceFilter>();

    public ResourceListCriteria() { }

    public ResourceListCriteria(String resourceType) { this.resourceType = resourceType; }

    public ResourceListCriteria(String resourceType, String relationshipType, String queryString) {
        this.resourceType = resourceType;
        this.relationshipType = relationshipType;
        this.queryString = queryString;
    }

    public void addResourceFilter(ResourceFilter filter) { filters.add(filter); }

    public List<ResourceFilter> getResourceFilters() { return filters; }

    public void setQueryString(String queryString) { this.queryString = queryString; }

    public String getQueryString() { return queryString; }

    public String getResourceType() { return resourceType; }

    public String getRelationshipType() { return relationshipType; }

    @Override
    public String toString() { return "ResourceListCriteria[" + resourceType + "," + queryString + "," + filters + "]"; }
}
