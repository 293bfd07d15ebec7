/*
 * Checked exception for place map operations, such as Appl.setApplGroupName failing; every
 * constructor passes its message and cause to Exception.
 */
package com.ibm.apc.placemap.basics;

public class PlaceMapException extends Exception
{
  /** For de/serialization versioning. */
  private static final long serialVersionUID = -5441587244632966263L;

  public PlaceMapException()
  {
    super();
  }


  public PlaceMapException(String message)
  {
    super(message);
  }


  public PlaceMapException(String message, Throwable cause)
  {
    super(message, cause);
  }


  public PlaceMapException(Throwable cause)
  {
    super(cause);
  }

}
