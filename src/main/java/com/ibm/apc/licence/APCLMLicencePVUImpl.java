/*
 * Holds a licence's name, type and quantity, fixed at construction, and carries them through
 * replay: toString writes a keyed form, replayGetReplayIDs gives the short class name as the id,
 * and replayFromWholeToString parses that form back into a new instance.
 */
package com.ibm.apc.licence;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;

import java.util.Collection;
import java.util.Map;

/**
 * Immutable licence: how many units of the named licence there are. toString writes the form that
 * the one-shot solver records and the replay methods read back.
 */
public class APCLMLicencePVUImpl implements APCLMLicence, VSPReplayable {
	private static final String fullClassName = APCLMLicencePVUImpl.class.getName();
	/**
	 * The class name after its last dot; it heads the toString form and is the id the replay
	 * matches.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final String licenceName;
	private final APCLMLicenceType licenceType;
	private final int licenceQuantity;

	public APCLMLicencePVUImpl(String licenceName, APCLMLicenceType licenceType, int licenceQuantity) {
		this.licenceName = licenceName;
		this.licenceType = licenceType;
		this.licenceQuantity = licenceQuantity;
	}

	public String getLicenceName() {
		return this.licenceName;
	}

	public APCLMLicenceType getLicenceType() {
		return this.licenceType;
	}

	public int getLicenceQuantity() {
		return this.licenceQuantity;
	}

	/**
	 * Writes "{APCLMLicencePVUImpl licenceName=<name>, licenceType=<type>, licenceQuantity=<n>}".
	 */
	@Override
	public String toString() {
		return "{" + shortClassName + " licenceName=" + licenceName + ", licenceType=" + licenceType
				+ ", licenceQuantity=" + licenceQuantity + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.<String> newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCLMLicencePVUImpl> replayFromWholeToString(String whole,
			VSPReplayerHolder replayerHolder) {
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		// A null split yields a null response, not a partial licence.
		if (map == null) {
			return null;
		}
		// Each field is read from the key toString wrote: the type by enum valueOf, the quantity
		// by parseInt, so licenceQuantity=5 gives 5; a value they cannot parse throws rather than
		// going into a problems list.
		return new VSPReplayResponse<APCLMLicencePVUImpl>(new APCLMLicencePVUImpl(map.get("licenceName"),
				APCLMLicenceType.valueOf(map.get("licenceType")), Integer.parseInt(map.get("licenceQuantity"))), null);
	}
}
