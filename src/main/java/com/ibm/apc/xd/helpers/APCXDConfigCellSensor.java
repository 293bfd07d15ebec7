/*
 * Keeps a single registry-held sensor that watches the hosting cell's cell.xml document and passes
 * the freshly read Cell to its subscribed consumers. getInstance fetches or creates the instance
 * through the environment's singleton registry. subscribe and unsubscribe add and remove consumers
 * in the base class's consumers collection. When a configuration change completes,
 * onChangeCompletion searches the changed URIs for the cell document, reads the configuration once
 * through getCellConfig, and calls each cell consumer. tearDown empties the consumer collection.
 */
package com.ibm.apc.xd.helpers;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.websphere.management.exception.DocumentNotFoundException;
import com.ibm.websphere.management.repository.ConfigChangeNotifier;
import com.ibm.websphere.management.repository.ConfigRepositoryEvent;
import com.ibm.websphere.models.config.topology.cell.Cell;
import com.ibm.ws.xd.container.state.config.ConfigurationSensor;

/**
 * Watches the hosting cell's document (cells/<cell>/cell.xml) and hands every change of it to
 * its consumers.
 */
public class APCXDConfigCellSensor extends ConfigurationSensor implements VSPSingleton {
	private static final String fullClassName = APCXDConfigCellSensor.class.getName();

	/** Told the cell's configuration after it changed. */
	public interface APCXDConfigCellConsumer extends ConfigurationSensor.ConfigConsumer {
		void configChanged(Cell cell);
	}

	public static APCXDConfigCellSensor getInstance() {
		// The factory's create is the only caller of the private constructor, so every instance
		// comes through the registry.
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
				APCXDConfigCellSensor.class, null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDConfigCellSensor>() {
					public APCXDConfigCellSensor create() {
						return new APCXDConfigCellSensor();
					}
				});
	}

	private APCXDConfigCellSensor() {
	}

	private static String uri() {
		// Rebuilt on each call from the admin service's cell name; for cell c1 this gives
		// cells/c1/cell.xml, which onChangeCompletion compares as an exact string.
		return "cells/" + APCXDHelpers.getHostingCellName() + "/cell.xml";
	}

	public String getThingIdentifier() {
		return null;
	}

	public void tearDown() {
		consumers.clear();
	}

	/** The registry owns this sensor's life; consumers leave through unsubscribe. */
	public void unhook() {
	}

	public void subscribe(APCXDConfigCellConsumer con) {
		registerConsumer(con);
	}

	public void unsubscribe(APCXDConfigCellConsumer con) {
		deregisterConsumer(con);
	}

	/** The hosting cell's configuration; a cell without properties if it has no document. */
	public static Cell getCellConfig() {
		try {
			return (Cell) getTopLevelWCCMObject(uri());
		} catch (DocumentNotFoundException e) {
			// A missing document gives a new Cell named after the hosting cell rather than null.
			return new Cell(APCXDHelpers.getHostingCellName());
		} catch (Exception e) {
			// Any other failure is reported through FFDC and yields null, which onChangeCompletion
			// then passes on to consumers.
			FFDCShim.processException(e, fullClassName + ".getCellConfig", "1");
			return null;
		}
	}

	public void onChangeCompletion(ConfigRepositoryEvent event) {
		for (ConfigChangeNotifier change : event.getChanges()) {
			if (uri().equals(change.getUri())) {
				Cell cell = getCellConfig();
				// Only consumers that implement the cell consumer interface are called; any other
				// registered object is skipped.
				for (Object con : consumers) {
					if (con instanceof APCXDConfigCellConsumer) {
						((APCXDConfigCellConsumer) con).configChanged(cell);
					}
				}
				// Stops at the first matching change, so consumers are told at most once per event
				// even if the document appears in several changes.
				return;
			}
		}
	}
}
