/*
 * Feeds client property sets to an endpoint manager and records each add and remove it sends to
 * the listener as a line of text. The tests take the shim id from the first add line and compare
 * the whole call sequence against it.
 */
package com.ibm.vespa.vmpublisher.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Client endpoints with the same type, url and userid share one shim endpoint, which is removed
 * with its last client; a sole client whose endpoint changes keeps its shim id.
 */
class EndpointManagerRulesTest {

	/**
	 * Add lines read "add <id> <url>" and remove lines read "remove <id>", where id is the shim
	 * endpoint's id and not the client's.
	 */
	final List<String> fCalls = new ArrayList<String>();
	final EndpointManager.ChangeListener fListener = new EndpointManager.ChangeListener() {
		public void add(Properties p) { fCalls.add("add " + p.getProperty("id") + " " + p.getProperty("url")); }
		public void remove(Properties p) { fCalls.add("remove " + p.getProperty("id")); }
	};

	/**
	 * Clients differ only in id and url; type and userid are fixed, so two clients with the same
	 * url count as equivalent.
	 */
	static Properties client(String id, String url) {
		Properties p = new Properties();
		p.setProperty("id", id);
		p.setProperty("type", "simulated");
		p.setProperty("url", url);
		p.setProperty("userid", "admin");
		return p;
	}

	@Test
	void equivalentEndpointsShareOneShimIdUntilTheLastClientGoes() throws Exception {
		EndpointManagerImpl m = new EndpointManagerImpl();
		m.addEndpoint(client("a", "u1"), fListener);
		m.addEndpoint(client("b", "u1"), fListener);
		// The shim id is the second word of the first add line.
		String shimId = fCalls.get(0).split(" ")[1];
		assertEquals(Arrays.asList("add " + shimId + " u1", "add " + shimId + " u1"), fCalls);
		assertEquals(Arrays.asList("a", "b"), m.getOtherIds(shimId));
		m.removeEndpoint("a", fListener);
		// Removing a client that is not the last one sends nothing to the listener.
		assertEquals(2, fCalls.size());
		m.removeEndpoint("b", fListener);
		assertEquals("remove " + shimId, fCalls.get(2));
		assertTrue(m.getOtherIds(shimId).isEmpty());
	}

	@Test
	void soleClientKeepsItsShimIdWhenItsEndpointChanges() throws Exception {
		EndpointManagerImpl m = new EndpointManagerImpl();
		m.addEndpoint(client("a", "u1"), fListener);
		String shimId = fCalls.get(0).split(" ")[1];
		// Re-adding client a with a new url sends one add with the same shim id and no remove.
		m.addEndpoint(client("a", "u2"), fListener);
		assertEquals("add " + shimId + " u2", fCalls.get(1));
		assertEquals(2, fCalls.size());
	}
}
