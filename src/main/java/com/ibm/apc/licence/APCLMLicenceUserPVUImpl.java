/*
 * A licence user holding a fixed name and type, written out by toString in a key=value form and
 * rebuilt from text through the replay framework. replayFromWholeToString turns the text into a
 * key-to-value map, replayFromTypedSplit checks its type tag, and replayFromTypedSplitInternal
 * reads the licenceName and licenceType keys, the same labels toString writes, to build a new
 * instance.
 */
package com.ibm.apc.licence;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.util.Collection;
import java.util.Map;

public class APCLMLicenceUserPVUImpl implements APCLMLicenceUser, VSPReplayable {
	private static final String fullClassName = APCLMLicenceUserPVUImpl.class
			.getName();
	/**
	 * Text after the last dot of the qualified name, here APCLMLicenceUserPVUImpl, used both in
	 * toString and as the replay type tag.
	 */
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private final String licenceName;
	private final APCLMLicenceType licenceType;

	public APCLMLicenceUserPVUImpl(String licenceName,
			APCLMLicenceType licenceType) {
		this.licenceName = licenceName;
		this.licenceType = licenceType;
	}

	public String getLicenceName() {
		return this.licenceName;
	}

	public APCLMLicenceType getLicenceType() {
		return this.licenceType;
	}

	@Override
	public String toString() {
		// For name x and type PVU_LICENCE this builds {APCLMLicenceUserPVUImpl licenceName=x,
		// licenceType=PVU_LICENCE}.
		StringBuilder b = new StringBuilder();

		b.append("{");

		b.append(shortClassName);
		b.append(" ");

		b.append("licenceName");
		b.append("=");
		b.append(getLicenceName());
		b.append(",");
		b.append(" ");

		b.append("licenceType");
		b.append("=");
		b.append(getLicenceType());

		b.append("}");

		return b.toString();
	}

	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////
	// Begin Replay Methods
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

	public static Collection<String> replayGetReplayIDs() {
		Collection<String> retVal;

		retVal = VSPGenericsHelpers.<String> newArrayList(shortClassName);

		return retVal;
	}

	public static VSPReplayResponse<APCLMLicenceUserPVUImpl> replayFromWholeToString(
			String whole, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMLicenceUserPVUImpl> retVal;

		String pruned = VSPPruningHelpers.pruneSquiggles(whole);
		Map<String, String> map = VSPSplitter.splitString(pruned);

		retVal = replayFromTypedSplit(map, replayerHolder);

		return retVal;
	}

	public static VSPReplayResponse<APCLMLicenceUserPVUImpl> replayFromTypedSplit(
			Map<String, String> map, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMLicenceUserPVUImpl> retVal;

		// Only a map whose __NO_KEY__ entry equals the short class name is rebuilt; otherwise null
		// is returned.
		String type = map.get("__NO_KEY__");
		if ((type != null) && (type.equals(shortClassName))) {
			retVal = replayFromTypedSplitInternal(map, replayerHolder);
		} else {
			retVal = null;
		}

		return retVal;
	}

	/**
	 * Public, so a caller can reach it directly and skip the type check done in
	 * replayFromTypedSplit.
	 */
	public static VSPReplayResponse<APCLMLicenceUserPVUImpl> replayFromTypedSplitInternal(
			Map<String, String> map, VSPReplayerHolder replayerHolder) {
		VSPReplayResponse<APCLMLicenceUserPVUImpl> retVal, realRetVal;

		ReplayHelper helper = new ReplayHelper();

		String licenceNameString = map.get("licenceName");
		// A missing licenceName key makes the String constructor throw NullPointerException.
		helper.licenceName = new String(licenceNameString);
		String licenceTypeString = map.get("licenceType");
		// valueOf needs the exact constant name, such as PVU_LICENCE; any other text throws
		// IllegalArgumentException and a missing key throws NullPointerException.
		helper.licenceType = APCLMLicenceType.valueOf(licenceTypeString);

		APCLMLicenceUserPVUImpl licenceUser = new APCLMLicenceUserPVUImpl(
				helper.licenceName, helper.licenceType);

		// The response carries null as its problems list.
		realRetVal = new VSPReplayResponse<APCLMLicenceUserPVUImpl>(
				licenceUser, null);

		retVal = realRetVal;

		return retVal;
	}

	private static class ReplayHelper {
		public String licenceName;
		public APCLMLicenceType licenceType;
	}
	// ////////////////////////////////////////////////////////////////////
	// End Replay Methods
	// ////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////

}
