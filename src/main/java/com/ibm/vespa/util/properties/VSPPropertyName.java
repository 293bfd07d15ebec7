package com.ibm.vespa.util.properties;

import java.io.Serializable;

/**
 * <code>VSPPropertyName</code> represents fully qualified
 * property names, where a namespace & local part
 * are separated with a '.'.<br>
 * <br>
 * The leading and trailing characters of the namespace and local part are not permitted to be a white space
 * character (as defined by Character.isWhitespace()), or the '.' character.
 * 
 *  <code>VSPPropertyName</code> is immutable.
 */
public class VSPPropertyName implements Serializable {

    private static final long serialVersionUID = 9070082502685105385L;
    
    /** Property namespace */
    private final String nameSpace;
    
    /** Local part */
    private final String localPart;
    
    /**
     * Constructs a <code>VSPPropertyName</code> instance from a namesapce and localPart.
     * 
     * @param nameSpace  the namespace (may be null)
     * @param localPart  thelocal rpat (may nto be null)
     * 
     * @throws IllegalArgumentException if <code>localPart</code> is null
     * @throws IllegalArgumentException if <code>namespace</code> is not {@link VSPPropertyUtils#isValidNamePart(String) valid}.
     * @throws IllegalArgumentException if <code>localPart</code> is not {@link VSPPropertyUtils#isValidNamePart(String) valid}.
     * 
     * @see VSPPropertyUtils#isValidNamePart(String)
     */
    public VSPPropertyName(String nameSpace, String localPart) {
        // Checked before validation because isValidNamePart throws NullPointerException on null.
        if (localPart == null) {
            throw new IllegalArgumentException("Argument \"localPart\" cannot be null");
        }
        // A null namespace means no namespace. An empty one is not a valid name part and is
        // rejected.
        if (nameSpace != null && !VSPPropertyUtils.isValidNamePart(nameSpace)) {
            throw new IllegalArgumentException("Argument \"nameSpace\" is not a valid name part");
        }
        if (!VSPPropertyUtils.isValidNamePart(localPart)) {
            throw new IllegalArgumentException("Argument \"loadlPart\" is not a valid name part");
        }
        this.nameSpace = nameSpace;
        this.localPart = localPart;        
    }
    
    /**
     * Utility method to parse <code>VSPPropertyName</code> from a string as produced by {@link #toString()}.
     * 
     * @param s  the <code>String</code> value from which to generate a <code>VSPPropertyName</code>.
     * @return  a <code>VSPPropertyName</code> instance as represented by <code>s</code>.
     * 
     * @throws IllegalArgumentException if <code>s</code> is not a valid representation of a <code>VSPPropertyName</code>.
     * @see VSPPropertyName#toString()
     */
    public static VSPPropertyName parse(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Argument \"s\" cannot be null");
        }
        
        // Split on the last '.'; if there is no '.', there is no namespace and all the text is the localpart.
        int idx = s.lastIndexOf(VSPPropertyUtils.NAME_PART_SEPARATOR);
        if (idx < 0) {
            return new VSPPropertyName(null, s);
        }    
        
        String firstPart = s.substring(0, idx);
        String lastPart = s.substring(idx + 1);
        
        return new VSPPropertyName(firstPart, lastPart);
    }
    
    /**
     * Returns the namespace of the property
     * @return  the property namespace, maybe <code>null</code> if not in a namespace.
     */
    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * Returns the inner, local part, of the property in the namespace as returned by {@link #getNameSpace()}.<br>
     * @return  the inner, local part of the property (never <code>null</code>).
     */
    public String getLocalPart() {
        return localPart;
    }
    
    /**
     * Returns a <code>String</code> representation of this <code>VSPPropertyName</code>.
     * 
     * @return  a <code>String</code> representation of this <code>VSPPropertyName</code>.
     *          The namespace and local part of the property name are separated by a '.' character.
     */
    public String toString() {
        // parse splits at the last '.', so a local part with an inner '.' does not come back the
        // same. ("x", "a.b") prints "x.a.b" and parses back as ("x.a", "b").
        if (nameSpace == null) {
            return localPart;
        }
        return VSPPropertyUtils.makePropertyName(nameSpace, localPart);
    }
    
    /**
     * Compares two <code>VSPPropertyName</code> instances. For another <code>VSPPropertyName</code> to be considered equals it must have
     * namespace and local parts that are equal, the <code>equals</code> method is used to compare for equality
     * between string values.
     * 
     * @param obj  the object to be compared for equality by this <code>VSPPropertyName</code>.
     * @return   <code>true</code> if and only if <code>obj</code> is this <code>VSPPropertyName</code> object or
     *           another <code>VSPPropertyName</code> object whose namespace and local part string values are equal (i.e. either
     *         are <code>null</code> or are equal to those of <code>this</code>).
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof VSPPropertyName)) {
            return false;
        }
        
        VSPPropertyName pName = (VSPPropertyName) obj;
        
        if (!safeEquals(nameSpace, pName.nameSpace)) {
            return false;
        }
        
        if (!safeEquals(localPart, pName.localPart)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns a hash code value for this <code>VSPPropertyName</code>.<br>
     * 
     * @return   A hash code value for this <code>VSPPropertyName</code>.
     */
    public int hashCode() {
        // localPart is never null after construction. The namespace is mixed in only when present,
        // so names equal under equals get equal codes. With no namespace the code is just
        // localPart.hashCode().
        int hc = localPart.hashCode();
        if (nameSpace != null) {
            hc = 37 * hc + nameSpace.hashCode();
        }
        return hc;
    }
    
    private static boolean safeEquals(Object obj1, Object obj2) {
        // Only nameSpace can be null here. Two null namespaces count as equal.
        return (obj1 == null) ? obj2 == null : obj1.equals(obj2);
    }
    
}
