/*
 * Abstract persistent record of a network interface that carries an IP address, with static
 * helpers to build a new instance or load a stored one by id through the shared entity manager
 * factory.
 */
package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.data.impl.NetworkInterfaceImpl;

import javax.persistence.EntityManager;

public abstract class NetworkInterface extends EntityBase {

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Corp\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
    * Creates a new, empty network interface.
    */
    public static NetworkInterface create() {
        return new NetworkInterfaceImpl();
    }
    
    public static NetworkInterface get(Long id) {
        EntityManager em = entityMgrFactory.createEntityManager();
        NetworkInterfaceImpl got = em.find(NetworkInterfaceImpl.class, id);

        // A found interface keeps its own open entity manager, handed over through setEM. On a
        // miss the manager is closed here and null is returned.
        if (got != null) {
            got.setEM(em);
        } else {
            em.close();
        }
        
        return got;
    }

    public abstract Long getId();
    
    public abstract String getIPAddress();
    
    public abstract void setIPAddress(String ipAddress);
}
