// Stand-in for the systems-management server's relationship filter (a relationship type and its end filters).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;

/** Matches resources related through one relationship type to resources that pass the end filters. */
public class RelationshipFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String relationshipType;
    private ResourceFilter resourceFilter;
    private ResourceFilter sourceResourceFilter;
    private ResourceFilter targetResourceFilter;

    public RelationshipFilter(String relationshipType) { this.relationshipType = relationshipType; }

    public String getRelationshipType() { return relationshipType; }

    public void setResourceFilter(ResourceFilter filter) { this.resourceFilter = filter; }

    public ResourceFilter getResourceFilter() { return resourceFilter; }

    public void setSourceResourceFilter(ResourceFilter filter) { this.sourceResourceFilter = filter; }

    public ResourceFilter getSourceResourceFilter() { return sourceResourceFilter; }

    public void setTargetResourceFilter(ResourceFilter filter) { this.targetResourceFilter = filter; }

    public ResourceFilter getTargetResourceFilter() { return targetResourceFilter; }

    @Override
    public String toString() { return relationshipType + "(" + resourceFilter + "," + sourceResourceFilter + "," + targetResourceFilter + ")"; }
}
