package com.ibm.apc.vsg;

import com.ibm.apc.controller.constraintprovider.APCVSGConstraintProvider;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is APC's Virtual Server Group ("VSG") provider. This particular
 * implementation holds the VSGs in a concurrent map keyed by VSG name.
 * <P>
 * VSGs added via {@link #addVSG(APCDPVSG)} are deep-copied first; VSGs added
 * via {@link #addVSGnoCopy(APCDPVSG)} are stored as given. Getters return the
 * stored objects without copying.
 */
public class APCVSGProviderInner implements APCVSGConstraintProvider, VSPReplayable {
	/**
	 * Our full class name
	 */
	private static final String fullClassName = APCVSGProviderInner.class
			.getName();

	/**
	 * Our short class name
	 */
	private static final String shortClassName;

	// calculate shortClassName
	static {
		// Keeps everything after the last '.', so "com.ibm.apc.vsg.APCVSGProviderInner" gives
		// "APCVSGProviderInner"; with no '.', lastIndexOf is -1 and the whole name is kept.
		shortClassName = fullClassName.substring(fullClassName
				.lastIndexOf('.') + 1);
	}

	/**
	 * Our logger
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * The map of virtual server groups held by this class, keyed by the
	 * VSG's name.
	 */
	private final Map<String, APCDPVSG> virtualServerGroups = VSPGenericsHelpers
			.newConcurrentHashMap();

	/**
	 * Constructor.
	 */
	public APCVSGProviderInner() {
		// The constructor logs under the short class name as its method name.
		final String mtdName = shortClassName;

		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, mtdName);

		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, mtdName);
	}

	/**
	 * Returns the short component name for the object
	 * 
	 * @return see above
	 */
	public String getName() {
		return shortClassName;
	}

	/**
	 * Does nothing.
	 */
	public synchronized void refresh() {
	}

	/**
	 * Looks up a VSG, given its name.
	 * 
	 * @param storageAreaToken	not used
	 * @param name	name of the VSG to be looked up.
	 * 
	 * @return the corresponding VSG, or null if the VSG could not be found.
	 */
	public APCDPVSG getVSG(
			VSPToken storageAreaToken,
			String name) {
		// The token is ignored. A name never added, or since removed, gives null.
		return this.virtualServerGroups
				.get(name);
	}

	/**
	 * Gets the names of all of the currently held VSGs
	 * 
	 * @param storageAreaToken not used
	 * 
	 * @return an unmodifiable view of the VSG names
	 */
	
	public Collection<String> getVSGNames(
			VSPToken storageAreaToken) {
		// This view is backed by the map's key set, so later adds and removes show through it.
		// Callers cannot change the map through it.
		return Collections.unmodifiableCollection(this.virtualServerGroups.keySet());
	}

	/**
	 * Adds a VSG to the internal list, via a deep copy.
	 * 
	 * @param newVSG
	 */
	public void addVSG(APCDPVSG newVSG) {
		// The copy is stored, not the argument. A null argument fails here, before anything is
		// stored.
		this.addVSGnoCopy(newVSG.deepCopy());
	}

	/**
	 * Adds a VSG without doing a deep copy.
	 * 
	 * @param newVSG
	 */
	public void addVSGnoCopy(APCDPVSG newVSG) {
		// Keyed by the VSG's own name, so adding another VSG with the same name replaces the
		// stored one.
		this.virtualServerGroups.put(newVSG.getName(), newVSG);
	}

	/**
	 * Removes a VSG from the list, using its name
	 * 
	 * @param oldVSG
	 */
	public void removeVSG(APCDPVSG oldVSG) {
		// Removal goes by name only, so a stored VSG with this name is removed even if it is a
		// different object.
		this.removeVSG(oldVSG.getName());
	}

	/**
	 * Removes a VSG from the list, when you KNOW its name.
	 * 
	 * @param oldVSGName
	 */
	public void removeVSG(String oldVSGName) {
		this.virtualServerGroups.remove(oldVSGName);
	}

	/**
	 * Clears the list of VSGs
	 */
	public void clear() {
		this.virtualServerGroups.clear();
	}

	/**
	 * Called to unhook the class.
	 */
	public void unhook() {
		// nothing to be done for this class
	}

	/**
	 * Called to add a reference to this class directly.
	 */
	public void addReference() {
		// nothing to be done for this class
	}

	/**
	 * The form the one-shot solver records and the replayer reads back: the held VSGs.
	 */
	@Override
	public String toString() {
		return "{" + shortClassName + " vsgs=" + virtualServerGroups.values() + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCVSGProviderInner> replayFromWholeToString(String whole,
			VSPReplayerHolder rHelper) {
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		if (null == map) {
			return null;
		}
		Collection<String> problems = VSPGenericsHelpers.newArrayList();
		APCVSGProviderInner provider = new APCVSGProviderInner();
		for (Object vsg : VSPReplayerStringHelpers.replayList(map.get("vsgs"), rHelper, problems)) {
			provider.addVSGnoCopy((APCDPVSG) vsg);
		}
		return new VSPReplayResponse<APCVSGProviderInner>(provider, problems);
	}
}
