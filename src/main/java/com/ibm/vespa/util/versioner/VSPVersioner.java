package com.ibm.vespa.util.versioner;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Arrays;

/**
 * Tracks a version together with its lineage: each copy-constructor child records its parent's
 * version and a per-parent copy number, so equals can tell an unchanged child from a changed one.
 */
public class VSPVersioner implements VSPDeepCopyable<VSPVersioner> {

	//	Compute the class names for use in string representations
	private static final String fullClassName = VSPVersioner.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	//	Initial ancestry--contains one element--is shared
	//	by all default-constructed 'versioner' instances
	private static final int[] INITIAL_ANCESTRY = new int[1];

	//	Ancestry data: for each ancestor, its version and the copy
	//	number it handed out when the next descendant was created
	private final int[] ancestry;

	//	Current version; set to 0 on construction and
	//	incremented by incVersion()
	private int version;

	//	This field ensures that different children
	//	of the same parent versioner do not have
	//	the same parent and current version value--
	//	it is incremented each time a child versioner
	//	is created from this one via the copy constructor
	private int nextCopyNum = 0;

	public VSPVersioner() {
		// Sharing one array is sound only because ancestry is never written after construction.
		// Its length is always odd: 1 plus 2 per copy-constructor generation.
		ancestry = INITIAL_ANCESTRY;
		version = 0;
		nextCopyNum = 0;
	}

	public VSPVersioner(VSPVersioner that) {
		//	Set the ancestry array to be the source
		//	versioner instance's ancestry array with two
		//	more elements appended to the end, the source
		//	instance's version value and that instance's
		//	nextCopyNum value prior to it being incremented
		int thatLength = that.ancestry.length;
		// Example: a parent with ancestry [0], version 3 and nextCopyNum 1 yields a child with
		// [0,3,1] at version 0; the parent's nextCopyNum becomes 2.
		int thisLength = thatLength + 2;
		ancestry = new int[thisLength];
		System.arraycopy(that.ancestry, 0, this.ancestry, 0, thatLength);
		ancestry[thisLength - 2] = that.version;
		ancestry[thisLength - 1] = that.nextCopyNum;

		//	Increment the source versioner's nextCopyNum value as it's
		//	just spawned a new child copy
		that.nextCopyNum++;

		//	Initialize the new copy's next copy number value to 0
		this.nextCopyNum = 0;

		//	Lastly, initialize the new copy's version to 0
		this.version = 0;
	}

	/**
	 * deepCopy keeps nextCopyNum, so the copy and its source will give their next children the
	 * same copy number.
	 */
	private VSPVersioner(int version, int nextCopyNum, int[] ancestry) {
		this.version = version;
		this.nextCopyNum = nextCopyNum;
		int length = ancestry.length;
		this.ancestry = new int[length];
		System.arraycopy(ancestry, 0, this.ancestry, 0, length);
	}

	@Override
	public VSPVersioner deepCopy() {
		//	Create a new versioner object for the copy and then return it to the caller
		return new VSPVersioner(version, nextCopyNum, ancestry);
	}

	/**
	 * Copy numbers restart at 0 for each version, since the recorded version already separates
	 * children of different versions.
	 */
	public void incVersion() {
		version++;
		nextCopyNum = 0;
	}

	@Override
	public String toString() {
		// Example: {VSPVersioner ancestry=[0,3,1], version=2}; nextCopyNum is not shown.
		StringBuilder sb = new StringBuilder("{");
		sb.append(shortClassName);
		sb.append(" ancestry=");
		sb.append(arrayToString(ancestry));
		sb.append(", version=");
		sb.append(version);
		sb.append("}");
		return sb.toString();
	}

	private String arrayToString(int[] array) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			sb.append(array[i]);
			if (i < array.length - 1)
				sb.append(",");
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * longer must be at least as long as shorter, or an index exception is thrown.
	 */
	private boolean compareArrayBeginnings(int[] shorter, int[] longer) {
		boolean retVal = true;
		for (int i = 0; i < shorter.length; i++) {
			//	Compare the i'th elements of the
			//	shorter and longer arrays and return
			//	false if they don't match
			if (shorter[i] != longer[i]) {
				retVal = false;
				break;
			}
		}
		return retVal;
	}

	/**
	 * With point = shorterLength + 2 and increment 2, only deeper ancestors' recorded versions are
	 * visited, skipping their copy numbers.
	 */
	private boolean checkVersionEntriesAfterGivenPoint(int[] ancestryData, int point, int increment) {
		boolean retVal = true;
		for (int i = point; i < ancestryData.length; i += increment) {
			//	If any of the ancestry data entries at the check
			//	point (or after it) are non-zero, return false
			if (ancestryData[i] != 0) {
				retVal = false;
				break;
			}
		}
		return retVal;
	}

	@Override
	public int hashCode() {
		//	Equal versioners share the shallowest equal form: while the version is 0, step
		//	back to the parent at the version recorded for it; hash that ancestry and version
		int length = ancestry.length;
		int v = version;
		while ((v == 0) && (length > 1)) {
			length -= 2;
			v = ancestry[length];
		}
		return 31 * Arrays.hashCode(Arrays.copyOf(ancestry, length)) + v;
	}

	@Override
	public boolean equals(Object o) {
		//	Declare the return value for the equality determination
		boolean retVal;

		//	If o is null, return false as no 'versioner'
		//	instance can be equal to the null reference
		if (o == null)
			retVal = false;
		//	If o is a reference to this object, return true
		else if (this == o)
			retVal = true;
		//	If o is a versioner, compare ancestries and versions; versioners
		//	of different depths are equal if the deeper one descends from the
		//	shallower one's current version without any intermediate changes
		else if (o instanceof VSPVersioner) {
			VSPVersioner that = (VSPVersioner) o;
			int thisLength = ancestry.length;
			int thatLength = that.ancestry.length;

			//	If this versioner instance's
			//	ancestry array is the same length as
			//	that of the passed-in versioner entity,
			//	then their versions and ancestries must
			//	match for them to be equal
			if (thisLength == thatLength) {
				// Siblings differ in their recorded copy number, so they are unequal even when
				// both are at version 0.
				if ((that.version == this.version) && Arrays.equals(ancestry, that.ancestry))
					retVal = true;
				else
					retVal = false;
			}
			//	Otherwise--they are of different version depths--
			//	one should be in the lineage of the other
			else {
				//	Declare variables to hold references to the parent and
				//	its child, in addition to the length of the parent
				//	versioner's ancestry array
				VSPVersioner shorter, longer;
				int shorterLength;

				//	Save a reference to the parent and its
				//	child in the shorter and longer variables
				//	and save the length of the shorter versioner's
				//	ancestry array in the 'shorterLength' variable
				if (thisLength < thatLength) {
					// Both lengths are odd, so shorterLength indexes the longer's recorded version
					// at the shorter's depth. Example: [0] at version 3 equals [0,3,1,0,0] at
					// version 0, since index 1 holds 3 and index 3 holds 0.
					shorter = this;
					longer = that;
					shorterLength = thisLength;
				} else {
					shorter = that;
					longer = this;
					shorterLength = thatLength;
				}

				//	If the 'longer' versioner does not have
				//	a version value of 0, it cannot be in
				//	the immediate lineage of the shorter--
				//	return false; otherwise, perform more checks
				if (longer.version != 0)
					retVal = false;
				else {
					//	If the shorter versioner's version value
					//	is not the one recorded in the longer's
					//	ancestry at the shorter's depth or if the
					//	beginnings of their ancestries do not match,
					//	then it is not the parent of the longer
					if ((shorter.version != longer.ancestry[shorterLength])
							|| !compareArrayBeginnings(shorter.ancestry, longer.ancestry))
						retVal = false;
					else {
						//	The two versioners are in the same lineage--now
						//	check that the recorded versions of the intermediate
						//	ancestors beyond the shorter versioner's depth are all 0
						if (checkVersionEntriesAfterGivenPoint(longer.ancestry, shorterLength + 2, 2))
							retVal = true;
						else
							retVal = false;
					}
				}
			}
		}
		//	Otherwise, o is not a versioner so we return false
		else
			retVal = false;
		return retVal;
	}

}
