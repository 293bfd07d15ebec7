/*
 * Serves effector requests that arrive over in-process messaging. Construction registers the
 * object as a listener on InProcessRequestPublisher, replies go out through
 * InProcessResponsePublisher, and stop() unregisters it.
 */
package com.ibm.vespa.vmpublisher.inprocess;

import com.ibm.vespa.vmpublisher.impl.ActivityPublisherImpl;
import com.ibm.vespa.vmpublisher.impl.EffectorServer;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.inprocess.InProcessPublisher;
import com.ibm.ws.vm.runtime.effecter.inprocess.InProcessRequestPublisher;
import com.ibm.ws.vm.runtime.effecter.inprocess.InProcessResponsePublisher;
import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

public class InProcessEffector extends EffectorServer implements InProcessPublisher.Listener {

	public InProcessEffector(VVEffector effector, ActivityPublisherImpl map) {
		super(effector, map);
		/* 
		 * Register ourselves as an effector
		 */
		InProcessRequestPublisher.addListener(this);
	}
	
	@Override
	public void send(VVEffectorMethod em) {
		InProcessResponsePublisher.send(em);
	}

	@Override
	public void stop() {
		// Unregisters before the base class stops, so no new requests are delivered to a server
		// that is stopping.
		InProcessRequestPublisher.removeListener(this);
		super.stop();
	}

}
