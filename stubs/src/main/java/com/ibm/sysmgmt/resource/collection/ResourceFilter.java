// Stand-in for the systems-management server's resource filter (type, GUID, filter string, ids, relationships).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Filters resources by type, id, a filter string and relationship clauses. */
public class ResourceFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private String guid;
    private String resourceType;
    private String filterString;
    private final List<Long> internalIds = new ArrayList<Long>();
    private final List<RelationshipFilterClause> clauses = new ArrayList<RelationshipFilterClause>();

    public ResourceFilter(String resourceType) { this.resourceType = resourceType; }

    public ResourceFilter(String guid, String resourceType) {
        this.guid = guid;
        this.resourceType = resourceType;
    }

    public ResourceFilter(String resourceType, String guid, String filterString) {
        this.resourceType = resourceType;
        this.guid = guid;
        this.filterString = filterString;
    }

    public void setFilterString(String filterString) { this.filterString = filterString; }

    public String getFilterString() { return filterString; }

    public String getResourceType() { return resourceType; }

    public String getGuid() { return guid; }

    public void addInternalId(Long id) { internalIds.add(id); }

    public List<Long> getInternalIds() { return internalIds; }

    public void addRelationshipFilterClause(RelationshipFilterClause clause) { clauses.add(clause); }

    public List<RelationshipFilterClause> getRelationshipFilterClauses() { return clauses; }

    @Override
    public String toString() { return "ResourceFilter[" + resourceType + "," + guid + "," + filterString + "," + internalIds + "," + clauses + "]"; }
}
