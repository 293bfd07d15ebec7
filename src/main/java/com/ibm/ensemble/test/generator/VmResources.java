/*
 * Keeps one AdditiveResourceInstance per AdditiveResourcesTypes value, at that value's ordinal
 * index. Entries are either drawn at random for a VM or fixed from a host template. The name-based
 * getters and setters scan the array for an entry whose resource name equals the given string.
 * They throw a RuntimeException when no entry matches.
 */
package com.ibm.ensemble.test.generator;

/**
 *
 * VM Resources specification
 */
public class VmResources {
	
	/**
	 * The array is sized to the enum, so slot i pairs with the i-th enum value in toString and in
	 * both constructors.
	 */
	private AdditiveResourceInstance vmAdditiveResources[] = new AdditiveResourceInstance[AdditiveResourcesTypes
			.values().length];

	public String toString() {
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (AdditiveResourcesTypes addRes : AdditiveResourcesTypes.values()) {
			if (vmAdditiveResources[index] == null) {
				sb.append(addRes.toString() + " NOT DEFINED!");
			} else {
				sb.append(vmAdditiveResources[index].toString());
			}
			index++;
		}
		return sb.toString();
	}

	/**
	 * Each entry draws its own random min and max, so AdditiveResourceInstance.setMyRandom must be
	 * called first or construction throws.
	 */
	public VmResources() {
		int index = 0;
		for (AdditiveResourcesTypes nextAdditiveResource : AdditiveResourcesTypes.values()) {
			vmAdditiveResources[index] = new AdditiveResourceInstance(nextAdditiveResource);
			index++;
		}
	}

	public static VmResources getDummyHostResources() {
		return new VmResources(Host.SHABLON_DUMMY_HOST);
	}

	public static VmResources getMediumHostResources() {
		return new VmResources(Host.SHABLON_MEDIUM_HOST);
	}

	public static VmResources getLargeHostResources() {
		return new VmResources(Host.SHABLON_LARGE_HOST);
	}

	public static VmResources getSmallHostResources() {
		return new VmResources(Host.SHABLON_SMALL_HOST);
	}

	/**
	 * Create an instance of {@link VmResources} with no randomness. For each
	 * type of resource it will consider only one value provided in the
	 * <code>resourceValues</code> array such that the minimum, the 
	 * maximum and the estimated of the corresponding resource are the same.
	 * 
	 * @param resourceValues
	 */
	private VmResources(int[] resourceValues) {
		int index = 0;
		for (AdditiveResourcesTypes nextAdditiveResource : AdditiveResourcesTypes.values()) {
			// Template values map by position, e.g. the small template {4096, 8192, 24} gives CPU
			// 4096, MEM 8192 and SLOT 24, each with equal min, max and estimated.
			vmAdditiveResources[index] = new AdditiveResourceInstance(nextAdditiveResource, resourceValues[index]);
			index++;
		}
	}

	public int getMinSpecificResource(final String resourceString) {
		for (AdditiveResourceInstance additiveResourceInstance : vmAdditiveResources) {
			if (additiveResourceInstance.getResourceName().equals(resourceString)) {
				return additiveResourceInstance.getMin();
			}
		}
		throw new RuntimeException(resourceString + " not found!");
	}

	/**
	 * Only min changes; max and estimated keep their earlier values, so a large resValue can leave
	 * min above max.
	 */
	public void setMinSpecificResource(final String resourceString, final int resValue) {
		for (AdditiveResourceInstance additiveResourceInstance : vmAdditiveResources) {
			if (additiveResourceInstance.getResourceName().equals(resourceString)) {
				additiveResourceInstance.setMin(resValue);
				return;
			}
		}
		throw new RuntimeException(resourceString + " not found!");
	}

	public int getEstimatedSpecificResource(final String resourceString) {
		for (AdditiveResourceInstance additiveResourceInstance : vmAdditiveResources) {
			if (additiveResourceInstance.getResourceName().equals(resourceString)) {
				return additiveResourceInstance.getEstimated();
			}
		}
		throw new RuntimeException(resourceString + " not found!");
	}

	public void setEstimatedSpecificResource(final String resourceString, final int resValue) {
		for (AdditiveResourceInstance additiveResourceInstance : vmAdditiveResources) {
			if (additiveResourceInstance.getResourceName().equals(resourceString)) {
				additiveResourceInstance.setEstimated(resValue);
				return;
			}
		}
		throw new RuntimeException(resourceString + " not found!");
	}

	/**
	 * Returns the field itself, so callers can change entries in place.
	 */
	public AdditiveResourceInstance[] getVmAdditiveResources() {
		return vmAdditiveResources;
	};

}
