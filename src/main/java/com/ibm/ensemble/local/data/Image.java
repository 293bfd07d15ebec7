package com.ibm.ensemble.local.data;

import com.ibm.ensemble.local.data.impl.ImageImpl;

import javax.persistence.EntityManager;

public abstract class Image extends EntityBase{
	
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +
		"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Creates a new image with the given id.
	 * @param id
	 * @return the new image
	 */
	public static Image create(String id) {
		// The new image is not stored until save() is called on it.
		return new ImageImpl(id);
	}
	
	/**
	 * Looks up a stored image by id.
	 * @param id
	 * @return the image, or null if none exists
	 */
	public static Image get(String id) {
		// Each lookup uses a new manager from the shared factory, so the factory must already
		// exist.
		EntityManager em = entityMgrFactory.createEntityManager();
		Image got = em.find(ImageImpl.class, id);
		if (got != null) {
			// The finding manager is attached so later save() or remove() calls on this image use
			// it. When nothing is found, the manager is closed and null is returned.
			got.setEM(em);
		} else {
			em.close();
		}
		return got;
	}

	/**
	 * @return the id
	 */
	abstract public String getId();

	/**
	 * @param id the id to set
	 */
	abstract public void setId(String id);

	/**
	 * @return the pathName
	 */
	abstract public String getPathName();

	/**
	 * @param pathName the pathName to set
	 */
	abstract public void setPathName(String pathName);

	/**
	 * @return the repositoryId
	 */
	abstract public String getRepositoryId();

	/**
	 * @param repositoryId the repositoryId to set
	 */
	abstract public void setRepositoryId(String repositoryId);

	/**
	 * @return the isInstance
	 */
	abstract public boolean isInstance();

	/**
	 * @param isInstance the isInstance to set
	 */
	abstract public void setIsInstance(boolean isInstance);

	/**
	 * @return the imageMetaData
	 */
	abstract public String getImageMetaData();

	/**
	 * @param imageMetaData the imageMetaData to set
	 */
	abstract public void setImageMetaData(String imageMetaData);
}
