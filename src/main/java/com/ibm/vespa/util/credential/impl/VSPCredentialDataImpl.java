/*
 * Carries one credential record: entity id, user id, password key, certificate URL and credential
 * type. The constructors fill these fields and the setters change them afterwards. The copy
 * constructor reads another VSPCredentialData only through its getters, and deepCopy builds its
 * result with it.
 */
package com.ibm.vespa.util.credential.impl;

import com.ibm.vespa.util.credential.VSPCredentialConstants;
import com.ibm.vespa.util.credential.VSPCredentialData;

import java.net.URL;

public class VSPCredentialDataImpl implements VSPCredentialData 
{
	private static final long serialVersionUID = -3759467094633366203L;

	private String entityId;
	private String userId;
	private String passwordKey;
	private URL certificateURL;
	private VSPCredentialConstants.CredentialType credentialType;
		
	/**
	 * Used when only identity and type are known; the password key and certificate URL stay null
	 * until their setters are called.
	 */
	public VSPCredentialDataImpl(final String entityId, final String userId, final VSPCredentialConstants.CredentialType credentialType) 
	{
		this.entityId = entityId;
		this.userId = userId;
		this.passwordKey = null;
		this.certificateURL = null;
		this.credentialType = credentialType;		
	}
	
	public VSPCredentialDataImpl(final String entityId, final String userId, final String passwordKey, final URL certificateURL, 
								final VSPCredentialConstants.CredentialType credentialType)
	{
		this.entityId = entityId;
		this.userId = userId;
		this.passwordKey = passwordKey;
		this.certificateURL = certificateURL;
		this.credentialType = credentialType;
	}

	/**
	 * Copy constructor.
	 */
	public VSPCredentialDataImpl(final VSPCredentialData source)
	{ // deep copy
		// Any VSPCredentialData implementation can be the source because fields are read through
		// getters; a null source throws NullPointerException at this first call.
		entityId = source.getEntityId();
		userId = source.getUserId();
		passwordKey = source.getPasswordKey();
		certificateURL = source.getCertificateURL();
		credentialType = source.getCredentialType();
	}

	@Override
	public VSPCredentialData deepCopy()
	{
		// Returns a new object built by the copy constructor, so later setter calls on either
		// object leave the other's fields unchanged.
		return new VSPCredentialDataImpl( this );
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(final String entityId) {
		this.entityId = entityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getPasswordKey() {
		return passwordKey;
	}

	public void setPasswordKey(final String passwordKey) {
		this.passwordKey = passwordKey;
	}

	public URL getCertificateURL() {
		return certificateURL;
	}

	public void setCertificateURL(final URL certificateURL) {
		this.certificateURL = certificateURL;
	}

	public VSPCredentialConstants.CredentialType getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(final VSPCredentialConstants.CredentialType credentialType) {
		this.credentialType = credentialType;
	}
	
	public String toString()
	{
		// Calls getName on the credential type, so a null type throws NullPointerException here;
		// the other null fields print as "null".
		return new StringBuilder()
						.append( "{" ).append( this.getClass().getSimpleName() ).append( " entity id=" ).append( entityId )
						.append( " user id=" ).append( userId )
						.append( " password key =" ).append( passwordKey )
						.append( " certificate url=" ).append( certificateURL )
						.append( " credential type=" ).append( credentialType.getName() )
						.append( "}" )
					.toString();
	}

}
