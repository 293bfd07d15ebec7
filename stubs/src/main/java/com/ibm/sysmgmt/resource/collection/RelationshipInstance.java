// Stand-in for the systems-management server's relationship instance (a typed link between two resources).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;

/** A relationship of one type from a source resource to a target resource. */
public class RelationshipInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String relationshipId;
    private final String relationshipType;
    private ResourceInstance source;
    private ResourceInstance target;

    public RelationshipInstance(String relationshipId, String relationshipType) {
        this.relationshipId = relationshipId;
        this.relationshipType = relationshipType;
    }

    public String getRelationshipId() { return relationshipId; }

    public String getRelationshipType() { return relationshipType; }

    public void setSourceReference(ResourceInstance source) { this.source = source; }

    public ResourceInstance getSourceReference() { return source; }

    public void setTargetReference(ResourceInstance target) { this.target = target; }

    public ResourceInstance getTargetReference() { return target; }
}
