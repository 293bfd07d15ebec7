// Stand-in for the systems-management server's manageable endpoint (a managed system).
package com.ibm.usmi.services.manageableendpoint;

import java.util.List;

import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/** A managed system, with the components related to it. */
public interface IManageableEndpoint extends IManageableElement {

    /**
     * @return the components related to this endpoint through one of the relationship types
     *         and of one of the resource types
     */
    List<IManageableComponent> getRelatedComponents(List<String> relationshipTypes, List<String> resourceTypes);
}
