package com.ibm.vespa.util.credential;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.net.URL;

/**
 * What is needed to sign in to an entity. The password itself is not held, only the key under
 * which it is kept.
 */
public interface VSPCredentialData extends Serializable, VSPDeepCopyable<VSPCredentialData> 
{
	String getEntityId();

	String getUserId();

	String getPasswordKey();

	URL getCertificateURL();

	VSPCredentialConstants.CredentialType getCredentialType();
}
