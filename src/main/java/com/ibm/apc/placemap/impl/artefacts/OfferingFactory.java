package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Offering;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimOffr;

/**
 * A factory/helper for creating offering objects.
 */
public class OfferingFactory {
	/**
	 * The prefix for generating offering names when none is given.
	 */
	private static final String OFFR_PREFIX = "OFFR";

	/**
	 * You cannot create me.
	 */
	private OfferingFactory() {
		// Don't create me.
	}

	/**
	 * Creates an offering object.
	 * 
	 * @param nameFactories
	 *            The name factories.
	 * @return The offering.
	 */
	public static Offering createOffering(final NameCreators nameFactories) {
		// The name is generated from the OFFR prefix by the offering name creator, so callers need
		// not supply one.
		return createOffering(nameFactories
				.getOffrNameCreator().createNewNameBasedUpon(OFFR_PREFIX));
	}

	/**
	 * Creates an offering object.
	 * 
	 * @param nameFactories
	 *            The name factories.
	 * @param offrNameStr
	 *            The offering name String.
	 * @return The offering.
	 */
	public static Offering createOffering(final NameCreators nameFactories,
			final String offrNameStr) {
		// The given string becomes the name as it stands rather than being generated.
		return OfferingFactory
				.createOffering(nameFactories
						.getOffrNameCreator().createName(offrNameStr));
	}

	/**
	 * Creates an offering with the given name.
	 * 
	 * @param name
	 *            The name.
	 * @return The offering.
	 */
	public static Offering createOffering(final PrimName<PrimOffr> name) {
		return new OfferingImpl(name);
	}
}
