// Stand-in for the systems-management server's relationship filter clause (how its filters combine).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A set of relationship filters combined by union or intersection. */
public class RelationshipFilterClause implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int UNION = 0;
    public static final int INTERSECTION = 1;
    private final int operator;
    private final List<RelationshipFilter> filters = new ArrayList<RelationshipFilter>();

    public RelationshipFilterClause(int operator) { this.operator = operator; }

    public void addRelationshipFilter(RelationshipFilter filter) { filters.add(filter); }

    public List<RelationshipFilter> getRelationshipFilters() { return filters; }

    public int getOperator() { return operator; }

    @Override
    public String toString() { return (operator == INTERSECTION ? "AND" : "OR") + filters; }
}
