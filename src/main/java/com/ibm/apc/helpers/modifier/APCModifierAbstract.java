package com.ibm.apc.helpers.modifier;

import com.ibm.vespa.util.singleton.VSPSingletonAbstract;

/**
 * A modifier kept as a singleton in the environment's singleton registry: the registry makes it
 * once and tears it down with the environment, so unhooking it after a visit lets nothing go.
 *
 * @param <M> the kind of map visited
 */
public abstract class APCModifierAbstract<M> extends VSPSingletonAbstract implements APCModifier<M> {

	private final String name;

	private final APCModifierType type;

	/**
	 * @param thingIdentifier the identifier in the singleton registry, or null when there is one
	 * @param name the modifier's name
	 * @param type the kind of modifier
	 */
	protected APCModifierAbstract(String thingIdentifier, String name, APCModifierType type) {
		super(thingIdentifier);
		this.name = name;
		this.type = type;
	}

	/**
	 * Visit the map.
	 * @param map the map to visit
	 * @return the visited map
	 */
	public abstract M visit(M map);

	public String getName() {
		return name;
	}

	public APCModifierType getTypeOfModifier() {
		return type;
	}

	public M visitMap(M map) {
		return visit(map);
	}

	/**
	 * The registry owns this modifier's life, see {@link #tearDown()}.
	 */
	public void unhook() {
	}
}
