// Stand-in for the systems-management server's image service (deploys virtual servers from images).
package com.ibm.director.im.common.interfaces.service;

import java.util.List;

import com.ibm.director.im.common.IMEnvironment;
import com.ibm.director.im.common.customization.CustomizationCollection;

/** Deploys virtual servers from virtual appliances. */
public interface ImageService {

    /** @return the object ids of the deployed virtual servers */
    List<Long> deployNew(Long vaOid, long hostOid, List<CustomizationCollection> customizations, IMEnvironment env)
            throws Exception;
}
