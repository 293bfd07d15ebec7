package com.ibm.vespa.util.credential;

/**
 * Constants of the credential holders.
 */
public interface VSPCredentialConstants 
{
	/**
	 * How an entity is signed in to: by user id and password (found under the password key), or
	 * by user id and the certificate at the certificate URL.
	 */
	public static enum CredentialType
	{
		PASSWORD( "password" ),
		CERTIFICATE( "certificate" );

		private final String name;

		private CredentialType( final String name )
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}
}
