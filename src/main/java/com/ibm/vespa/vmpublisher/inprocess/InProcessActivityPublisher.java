/*
 * Runs the activity publisher inside the current process by passing every call to one
 * ActivityPublisherImpl. The constructor installs a publish factory whose objects send data
 * through in-process messaging. It also wraps the manager's effector in an InProcessEffector, so
 * requests sent in process reach the manager. Both the manager and the effector are made once per
 * instance, and stop() shuts both down.
 */
package com.ibm.vespa.vmpublisher.inprocess;

import com.ibm.vespa.vmpublisher.ActivityPublisher;
import com.ibm.vespa.vmpublisher.CreationException;
import com.ibm.vespa.vmpublisher.impl.ActivityPublisherImpl;
import com.ibm.vespa.vmpublisher.impl.EffectorServer;
import com.ibm.vespa.vmpublisher.impl.GlobalConfiguration;
import com.ibm.ws.vm.runtime.effecter.VVEffector;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

public class InProcessActivityPublisher implements ActivityPublisher {

	private ActivityPublisherImpl fManager = null;
	/**
	 * Starts as a fresh configuration, but the constructor replaces it with the manager's own, so
	 * publish objects read the same settings the manager uses.
	 */
	GlobalConfiguration fConfig = new GlobalConfiguration();
	private EffectorServer fEffector = null;
	
	/**
	 * The manager must be built first, because its configuration and effector are read from it.
	 */
	public InProcessActivityPublisher() {
		fManager = new ActivityPublisherImpl();
		fConfig = fManager.getConfiguration();
		fManager.setPublishFactory(new ActivityPublisherImpl.PublishFactory() {
			@Override
			public ActivityPublisherImpl.PublishObject create() {
				// Each publish object is built with copyData true, so PM, VM and storage
				// configuration is deep-copied before it is handed on in process.
				return new InProcessPublishObject(InProcessActivityPublisher.this.fConfig, true);
			}	
		});
		/* 
		 * Create an effector provider. 
		 */
		fEffector = new InProcessEffector(fManager.getEffector(), fManager);
	}
	
	@Override
	public void addEndPoint(Properties props) throws CreationException {
		fManager.addEndPoint(props);
	}

	@Override
	public void addManagedPMs(Collection<String> pms) {
		fManager.addManagedPMs(pms);
	}

	@Override
	public Collection<String> getManagedPMs() {
		return fManager.getManagedPMs();
	}

	@Override
	public boolean isManaged(String pmid) {
		return fManager.isManaged(pmid);
	}

	@Override
	public void removeEndPoint(Properties props) {
		fManager.removeEndPoint(props);
	}

	@Override
	public void removeEndPoint(String serviceName) {
		fManager.removeEndPoint(serviceName);
	}

	@Override
	public void removeManagedPMs(Collection<String> pms) {
		fManager.removeManagedPMs(pms);
	}

	@Override
	public void set(Properties props) {
		fManager.set(props);
	}

	/**
	 * Returns the manager's VVEffector itself, not the InProcessEffector wrapper held in
	 * fEffector.
	 */
	@Override
	public VVEffector getEffector() {
		return fManager.getEffector();
	}

	@Override
	public void stop() {
		// The effector is stopped first, so it leaves the in-process request listeners before the
		// manager it forwards to is shut down.
		fEffector.stop();
		fManager.stop();
	}

	@Override
	public void configureWithProperties(Properties props)
			throws CreationException {
		fManager.configureWithProperties(props);
	}

	@Override
	public void configureWithProperties(String props) throws CreationException, IOException
	{
	  fManager.configureWithProperties(props);
	}

	@Override
	public void addEndPoint(String propFilename) throws 
	  CreationException, IOException {
	  fManager.addEndPoint(propFilename);
	}

	@Override
	public void addShimFactory(String type, String factoryClassName)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		fManager.addShimFactory(type, factoryClassName);
	}

	@Override
	public void addManagedPMDNs(Collection<String> pmdns) {
		fManager.addManagedPMDNs(pmdns);
	}

	@Override
	public Collection<String> getManagedPMDNs() {
		return fManager.getManagedPMDNs();
	}

	@Override
	public boolean isManagedPMDN(String pmdn) {
		return fManager.isManagedPMDN(pmdn);
	}

	@Override
	public void removeManagedPMDNs(Collection<String> pmdns) {
		fManager.removeManagedPMDNs(pmdns);
	}

	@Override
	public void removeAllEndPoints() {
	  fManager.removeAllEndPoints();
	}

	@Override
	public void reattemptFailedConnections() {
	  fManager.reattemptFailedConnections();
	  
	}
}
