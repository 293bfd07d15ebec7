/*
 * Holds one shared vault, created lazily by the first getInstance call and replaceable through
 * setInstance; both methods lock the class, so callers see one consistent instance.
 */
package com.ibm.vespa.util.credential;

public class VSPCredentialVault 
{
	private static VSPCredentialVault fsVault = null;

	public static synchronized VSPCredentialVault getInstance()
	{
		if( fsVault == null )
		{
			fsVault = new VSPCredentialVault();
		}
		return fsVault;
	}

	public static synchronized void setInstance( VSPCredentialVault cv )
	{
		VSPCredentialVault.fsVault = cv;
	}

	public VSPCredentialData get( String entityName )
	{
		return null;
	}
}
