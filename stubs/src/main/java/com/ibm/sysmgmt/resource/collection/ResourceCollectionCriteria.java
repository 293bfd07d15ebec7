// Stand-in for the systems-management server's collection criteria (a list of resource list criteria).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Selects resources of several types at once. */
public class ResourceCollectionCriteria implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<ResourceListCriteria> lists = new ArrayList<ResourceListCriteria>();

    public void addResourceListCriteria(ResourceListCriteria criteria) { lists.add(criteria); }

    public List<ResourceListCriteria> getResourceListCriteria() { return lists; }

    @Override
    public String toString() { return "ResourceCollectionCriteria" + lists; }
}
