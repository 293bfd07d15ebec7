package com.ibm.amp;

/**
 * Checked exception used by AMP.
 */
public class AmpException extends Exception
{
	/**
	 * Wrapping a cause keeps its stack trace; the message then defaults to the cause's toString().
	 */
	private static final long serialVersionUID = 2167185948833920294L;

	public AmpException()
	{
        super();
    }

	public AmpException(String message)
	{
        super(message);
    }

	public AmpException(Throwable cause)
	{
        super(cause);
    }

	public AmpException(String message, Throwable cause)
	{
        super(message, cause);
    }


} // end of class AmpException
