package com.ibm.ensemble.local.base.events;

import java.util.Hashtable;
import java.util.Set;

/** This class is designed as a super-class for the raw exchange of information between an
 * {@link EventSource} and an {@link EventListener}. That would imply an implementation of the
 * EventSource subclass, but also the {@link EventListener}.
 * <p>
 * This implementation simply allows public access to an interface for putting in a key and object
 * pair and returning an object given a key string. This does not infer any particular thread safety
 * or use customs; that is left to the implementation of the <em>complete</em>
 * event chain as described above.
 * <p>
 * If it is to be used as a super-class to the special event-detail class of an overriding
 * {@link EventSource}, then the programmer may want to restrict the setProperty()
 * method in order to make it something other than public. The method is not final in order to
 * allow that.
 */
public class BaseEventDetails {
	
    /** US Copyright and Trade-Secret notice */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    // Private data to maintain the dynamic property pairs for the event.
    private transient Hashtable<String,Object> propertyHashtable = null;

	/////////////////
	//  Functions  //
	/////////////////

    /**
     * Construct this event details object.
     */
    public BaseEventDetails() {
        super();
        // Initial capacity is 3 and the table grows as needed. Hashtable rejects null keys and
        // values with NullPointerException, so the get and put below throw on null too.
        propertyHashtable = new Hashtable<String,Object>(3);
    }

    /**
     * Retrieve an object from this event detail object.
     * @param aKey the key string of the desired object
     * @return the stored object value, or null if none is stored under the key; cast it as needed
     */
    public Object getProperty(final String aKey) {
        return propertyHashtable.get(aKey);
    }

    /**
     * Get the property set from this detail object.
     * @return a set of keys
     */
    public Set<String> getProperties() {
        // The returned key set is a live view of the table. Removing a key from it removes that
        // property, and a change made during iteration can throw ConcurrentModificationException.
        return propertyHashtable.keySet();
    }

    /**
     * Set an object into this event detail object.
     * @param aKey the key string of the desired object
     * @param anObject the object to be set
     */
    public void setProperty(final String aKey, final Object anObject) {
        // A second put under the same key replaces the earlier value.
        this.propertyHashtable.put(aKey,anObject);
    }
}
