/*
 * Declares a publisher contract: it is configured from Properties or a properties file name, gains
 * and loses end points, registers shim factory classes by type, keeps managed PM and PMDN name
 * collections with membership checks, and exposes an effector, stop and reconnect operations.
 */
package com.ibm.vespa.vmpublisher;

import com.ibm.ws.vm.runtime.effecter.VVEffector;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

public interface ActivityPublisher {

	void			set(Properties newProps);
	/**
	 * Only addEndPoint declares a checked exception, so callers must handle CreationException here
	 * alone.
	 */
	void			addEndPoint(Properties newProps) throws CreationException;
	/**
	 * The String overloads of addEndPoint and configureWithProperties also declare IOException.
	 */
	void			addEndPoint(String propFilename) throws CreationException, IOException;
	void			configureWithProperties(Properties props) throws CreationException;
	void			configureWithProperties(String propFilename) throws CreationException, IOException;
	/**
	 * The declared exceptions are those of reflective class loading and instantiation, so a bad
	 * factory class name surfaces to the caller.
	 */
	void			addShimFactory(String type, String factoryClassName)
						throws ClassNotFoundException, IllegalAccessException, InstantiationException;
	/**
	 * End points can be removed either by Properties or by a String.
	 */
	void			removeEndPoint(Properties iProps);
	void			removeEndPoint(String sEPM);
	void			removeAllEndPoints();
	/**
	 * Names are added and removed in bulk, while isManaged checks a single name.
	 */
	void			addManagedPMs(Collection<String> newPMs);
	void			removeManagedPMs(Collection<String> nmPMs);
	Collection<String>		getManagedPMs();
	boolean			isManaged(String pName);
	void			addManagedPMDNs(Collection<String> newPMDNs);
	void			removeManagedPMDNs(Collection<String> nRPMDNs);
	Collection<String>		getManagedPMDNs();
	boolean			isManagedPMDN(String pName);
	VVEffector		getEffector();
	void			stop();
	void			reattemptFailedConnections();

}
