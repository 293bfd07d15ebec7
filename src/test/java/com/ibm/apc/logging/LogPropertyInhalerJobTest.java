/*
 * Tests that LogPropertyInhaler installs the shipped logging setup, turns logging off on request,
 * and gives way when the JVM names its own configuration class. After each test, LogManager
 * reloads the JVM's default configuration.
 */
package com.ibm.apc.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The controller's start sets logging up from the logging.properties shipped beside the inhaler,
 * unless the JVM names a logging configuration of its own.
 */
class LogPropertyInhalerJobTest {

	@AfterEach
	void restoreTheJVMsLogging() throws Exception {
		// Cleared first because readConfiguration consults this property; left set, it would try
		// to load "somebody.Else" instead of the default file.
		System.clearProperty("java.util.logging.config.class");
		LogManager.getLogManager().readConfiguration();
	}

	@Test
	void shippedConfigurationLogsToStdoutInTheServerFormat() {
		// Returns true when it has applied the shipped configuration.
		assertTrue(LogPropertyInhaler.readInCustomLogProperties());

		Handler[] handlers = Logger.getLogger("").getHandlers();
		// The shipped setup replaces the root handlers with exactly one.
		assertEquals(1, handlers.length);
		assertTrue(handlers[0] instanceof StdoutHandler);
		assertTrue(handlers[0].getFormatter() instanceof LooksLikeWASFormatter);
		assertEquals(Level.INFO, Logger.getLogger("").getLevel());

		// Turning logging off sets the root level to OFF and removes every root handler.
		assertTrue(LogPropertyInhaler.deactivateAllLogging());
		assertEquals(Level.OFF, Logger.getLogger("").getLevel());
		assertEquals(0, Logger.getLogger("").getHandlers().length);
	}

	@Test
	void configurationNamedByTheJVMIsLeftAlone() {
		// Set before the call, so the inhaler returns false and the root handler count stays as it
		// was.
		System.setProperty("java.util.logging.config.class", "somebody.Else");
		Handler[] before = Logger.getLogger("").getHandlers();

		assertFalse(LogPropertyInhaler.readInCustomLogProperties());
		assertEquals(before.length, Logger.getLogger("").getHandlers().length);
	}
}
