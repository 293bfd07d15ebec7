package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.ITransaction;
import com.ibm.avsm.planning.iface.TransactionProperty;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * A TransactionImpl.
 */
//****************************************************************************
public class TransactionImpl
	extends Object
	implements ITransaction
    {
    // Begin TransactionImpl

	private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp" +
            "\nProgram License Number: L-LHIH-7RRKU8" +
            "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
            "\nUS Government Users Restricted Rights - Use, duplication or" +
            "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private transient long transactionId = 0;
    /**
     * Keys are the toString() form of ITransaction.Property. Hashtable rejects null keys and null
     * values.
     */
    private transient Hashtable<String, Object> propertyHashtable = new Hashtable<String, Object>(3);

    //******************************************************************************
    /**
     * Constructor of TransactionImpl.
     * @param id A long.
     */
    public TransactionImpl(long id)
    	{
    	transactionId = id;
		}
    //******************************************************************************

    //******************************************************************************
	/**
	 * Description of the method getTransactionId
	 * @return The long value of the transaction Id.
	 */
    public long getTransactionId()
    	{
    	return transactionId;
		}
    //******************************************************************************

    //******************************************************************************
	/**
	 * Description of the method getProperties
	 * @return An Iterator over TransactionProperty objects.
	 */
    public Iterator<TransactionProperty> getProperties()
    	{
    	// Begin getProperties().
		Set<TransactionProperty> propertySet = new HashSet<TransactionProperty>();
		// The properties are copied into a new set on each call, so the returned iterator does not
		// change the table. Its order is unspecified.
		Enumeration<?>  keys = propertyHashtable.keys();
		while (keys.hasMoreElements())
	    	{
	       	String 					key = (String) keys.nextElement();
	       	Object  				object = propertyHashtable.get( key );
	       	TransactionProperty		transactionProperty =
										new TransactionProperty( ITransaction.Property.convert(key), object);
	       	propertySet.add( transactionProperty );
	       	}

		return propertySet.iterator();

		// End getProperties().
    	}
    //******************************************************************************

    //******************************************************************************
	/**
	 * Description of the method getProperty
	 * @param  key A ITransaction.Property.
	 * @return The value stored for the key, or null.
	 */
    public Object getProperty(ITransaction.Property  key)
    	{
    	// Begin getProperty().
		String keyValue = key.toString();
		// A null key throws NullPointerException from toString(). A property that was never set
		// returns null.
		return propertyHashtable.get( keyValue );

		// End getProperty().
    	}
    //******************************************************************************

    //******************************************************************************
	/**
	 * Description of the method setProperty
	 * @param key A ITransaction.Property.
	 * @param value An Object.
	 */
	public void setProperty(ITransaction.Property key, Object value)
		{
		// Begin setProperty().
		String keyValue = key.toString();
		// A null value makes Hashtable.put throw NullPointerException, so a property cannot be
		// cleared by setting it to null.
		propertyHashtable.put( keyValue, value );

		// End setProperty().
		}
    //******************************************************************************

    //******************************************************************************
	/**
	 * Get a String description of this TransactionImpl object.
	 *
	 * @return A String.
	 */
    public String toString()
    	{
    	// Begin toString().
    	StringBuffer buff = new StringBuffer();
    	buff.append("\n>>>>>>>>>> start of " + this.getClass().getName() );
	  	buff.append("\n TransactionId:     " + getTransactionId()  );

	  	boolean found = false;

    	try
    		{
	        Enumeration<?> keys = propertyHashtable.keys();

	        while (keys.hasMoreElements())
           		{
                String key = (String) keys.nextElement();
                Object value = propertyHashtable.get(key);
   				// Only the class name of each value is written, not the value itself. Values
   				// cannot be null, because Hashtable refuses them.
   				buff.append("\n " + key + ": " + value.getClass().getName());
   				found = true;
                }
            }

		catch (Exception e)
			{
			buff.append("\n Exception encountered getting properties.  Exception: " + e);
     		}

    	// "No properties found." is also written when the first key read fails.
    	if (!found)
    		buff.append("\n No properties found.");

	  	buff.append("\n<<<<<<<<<< end of " + this.getClass().getName() );
	  	buff.append("\n");
	  	return buff.toString();

		// End toString().
    	}
    //******************************************************************************

		// End TransactionImpl.
    }
//****************************************************************************
