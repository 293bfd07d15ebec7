package com.ibm.vespa.util.properties;

import java.util.Properties;

/**
 * This class provides generic utility methods for operating on property (or property-like) names.
 */
public class VSPPropertyUtils {
    
    /** Used to separate a propertie's name parts, e.g. '{@code namepart1.namepart2}'.<br> */
    public static final char NAME_PART_SEPARATOR = '.';
  
    /**
     * Returns a boolean indicating if <code>s</code> is a valid property name part or not.<br>
     * <br>
     * A valid string may neither start or end with a white space character, as defined by <code>Character.isWhitespace()</code>,
     * nor a '{@link #NAME_PART_SEPARATOR .}' character. Valid strings contain a minimum length of 1 character.
     * 
     * @param s  the string to be tested
     * @return   <code>true</code> if <code>s</code> valid as a property name part, otherwise <code>false</code>.
     * 
     * @throws NullPointerException if <code>s</code> is null.
     * 
     * @see Character#isWhitespace(char)
     */
    public static boolean isValidNamePart(String s) {
        // A null argument throws NullPointerException here. Only the first and last characters are
        // tested, so inner spaces and dots are allowed: "a b.c" is valid, "a." is not.
        int len = s.length();
        if (len < 1) {
            return false;
        }
        char firstChar = s.charAt(0);
        if (Character.isWhitespace(firstChar) || firstChar == NAME_PART_SEPARATOR) {
            return false;
        }
        
        // For a one-character string this tests the same character again.
        char lastChar = s.charAt(len - 1);
        if (Character.isWhitespace(lastChar) || lastChar == NAME_PART_SEPARATOR) {
            return false;
        }
              
        return true;
    }
    
    /**
     * Returns a property name containing a <var>namespace</var> and <var>localPart</var>.
     * 
     * @param namespace  a non-<code>null</code> name part, used as the namespace of the property.
     * @param localPart  a non-<code>null</code> name part, used to identify the local part of the property name.
     * @return           a property name in the form: {@code namespace}{@link VSPPropertyUtils#NAME_PART_SEPARATOR '.'}{@code localPart}
     * 
     * @throws IllegalArgumentException   if any parameter is <code>null</code>, or if <var>namespace</var> or
     *                                    <var>localPart</var> are not valid name parts.
     * @see #isValidNamePart(String)
     */
    public static String makePropertyName(String namespace, String localPart) {
        // Null checks come first, so null gives IllegalArgumentException rather than the
        // NullPointerException isValidNamePart would throw.
        if (namespace == null) {
            throw new IllegalArgumentException("Argument \"namespace\" cannot be null");
        }
        if (localPart == null) {
            throw new IllegalArgumentException("Argument \"localPart\" cannot be null");
        }
        if (!isValidNamePart(namespace)) {
            throw new IllegalArgumentException("Argument \"namespace\" has illegal value: \"" + namespace + "\"");
        }
        if (!isValidNamePart(localPart)) {
            throw new IllegalArgumentException("Argument \"localPart\" has illegal value: \"" + localPart + "\"");
        }
        
        // Example: ("a.b", "c") gives "a.b.c". The namespace may itself contain separators.
        return namespace + NAME_PART_SEPARATOR + localPart;
    }
    
    /**
     * Returns a property name that has an implied <var>namespace</var> and <var>index</var>.<br>
     * <br>
     * 
     * The resulting property name is equivalent to
     * {@link #makePropertyName(String, String) makePropertyName}(<var>namespace</var>, {@link String#valueOf(int) String.valueOf(index)}) 
     * 
     * @param namespace  a non-<code>null</code> name part, used as the namespace of the property.
     * @param index        the property index, used as the local part of the property name.
     * @return             a property name in the form: {@code namespace}{@link VSPPropertyUtils#NAME_PART_SEPARATOR '.'}{@code index}
     * 
     * @throws IllegalArgumentException   if <var>namespace</var> is <code>null</code> or not a valid name part.
     * @throws IllegalArgumentException   if <var>index</var> < 0.
     * @see #isValidNamePart(String)
     * @see #makePropertyName(String, String)
     * @see String#valueOf(int)
     */
    public static String makePropertyName(String namespace, int index) {
        if (namespace == null) {
            throw new IllegalArgumentException("Argument \"namespace\" cannot be null");
        }
        if (!isValidNamePart(namespace)) {
            throw new IllegalArgumentException("Argument \"namespace\" has illegal value: \"" + namespace + "\"");
        }
        // A non-negative index prints as digits only, which is always a valid name part, so it
        // needs no further check. Example: ("list", 10) gives "list.10".
        if (index < 0) {
            throw new IllegalArgumentException("Argument \"index\" must be >= 0");
        }
        return namespace + NAME_PART_SEPARATOR + String.valueOf(index);
    }
    
    /**
     * Extracts and returns the <i>unqualified part</i> (i.e. the part without the <i>qualifying namespace</i> prefix)
     * contained in the property name <var>qualifiedName</var>.<br>
     * 
     * @param qualifiedName    the property name to extract the the unqualified part from (e.g. 'props.name')
     * @param qualifyingNamespace   the name part value that is used to locate the unqualified property name (e.g. 'props').
     * @return                 the unqualified part of the property, or <code>null</code> if the property
     *                         does not have <var>qualifyingNamespace</var> as its qualifying namespace.
     *                         The value <var>qualifiedName</var> does not have a qualifying namespace if 
     *                         it is not longer than the namespace plus 1, if it does not start with the
     *                         namespace, or if the character immediately following the namespace is not
     *                         {@value #NAME_PART_SEPARATOR}.
     * @throws NullPointerException any parameter is <code>null</code>.
     * 
     */
    public static String stripNamespace(String qualifiedName, String qualifyingNamespace) {
        // Null arguments throw NullPointerException. An empty namespace matches names that start
        // with '.', so ".x" gives "x".
        int nsLen = qualifyingNamespace.length();
        
        // The length test keeps charAt(nsLen) in range and the result non-empty. Example with
        // namespace "props": "props.name" (length 10 > 6, '.' at 5) gives "name", while "props."
        // (length 6) and "propsX.a" give null.
        if (qualifiedName.startsWith(qualifyingNamespace) &&
            qualifiedName.length() > nsLen + 1 && qualifiedName.charAt(nsLen) == NAME_PART_SEPARATOR) {    
            return qualifiedName.substring(nsLen + 1); 
        }
        
        return null;
    }

    /**
     * Returns a boolean indicating if the property <var>key</var> lies in <var>namespace</var>, that is if
     * {@link #stripNamespace(String, String)} finds a local part in it (e.g. 'props.name' lies in 'props').
     *
     * @param key        the property name; <code>null</code> lies in no namespace.
     * @param namespace  the namespace.
     * @return           <code>true</code> if <var>key</var> is in <var>namespace</var>.
     */
    public static boolean isPropertyInNamespace(String key, String namespace) {
        return key != null && stripNamespace(key, namespace) != null;
    }

    /**
     * Extracts a subset of properties from a {@link Properties} instance that are defined to be in the specified
     * namespace.<br>
     * <br>
     * The properties are obtained by checking for property names belonging in the namespace by testing
     * using {@link #stripNamespace(String, String)}.  Properties that are in the namespace but whose
     * namespace removal results in an empty string (i.e. the property name is exactly <code>namespace + </code>{@link #NAME_PART_SEPARATOR .})
     * are not added to the extracted properties.<br>
     * <br>
     * For example:
     * <pre><code>propertiesIn.put("a.b.c", "property1");
     * propertiesIn.put("a.b.c.10.value", "property2");
     * 
     * ...
     * 
     * Properties p = extractPropertiesInNamespace(propertiesIn, "a.b");
     * 
     * p.entrySet() is { {"c", "property1"}, {"c.10.value", "property2"} }
     * </code></pre>
     * 
     * First <code>properties</code> is populated with the properties <code>"a.b.c"</code> and <code>"a.b.c.10.value"</code>.
     * When the namespace <code>a.b</code> is removed from  <code>"a.b.c"</code> and <code>"a.b.c.10.value"</code>, the
     * properties <code>"c"</code> and<code>"c.10.value"</code> are added to the generated <code>Properties</code> instance.
     *
     * @param properties           the properties to extract properties defined to be in <code>namespace</code>.
     * @param namespace            the namespace identifying the set of properties that should be returned.
     * @return                     The <code>Properties</code> instance containing the properties in <code>properties</code> that are
     *                          defined in namespace <code>namespace</code> (excluding the property names exactly matching {@code namespace + '.'}).
     * @throws NullPointerException if any argument is <code>null</code>.
     */
    public static Properties extractPropertiesInNamespace(Properties properties, String namespace) {
        Properties extracted = new Properties();
        // keySet holds only entries set directly on this instance, so defaults of properties are
        // not extracted. With no keys, namespace is never read, so a null namespace goes
        // unnoticed.
        for (Object key : properties.keySet()) {
            String pName = String.valueOf(key);
            String localPart = stripNamespace(pName, namespace);
            if (localPart != null) {
                String pValue = properties.getProperty(pName);
                extracted.setProperty(localPart, pValue);
            }
        }
        return extracted;
    }

    /**
     * Adds the properties contained in <code>propertiesInNamespace</code> to <code>properties</code>, prefixing the
     * keys in <code>propertiesInNamespace</code> with <code>namespace</code>.
     * 
     * This method is effectively the opposite to {@link #extractPropertiesInNamespace(Properties, String)}.
     *
     * @param propertiesInNamespace    the properties to be added to <code>properties</code>
     * @param namespace                the namespace that keys in <code>propertiesInNamespace</code> are to be added to.
     * @param properties               the <code>Properties</code> instance to add <code>propertiesInNamespace</code> items to.
     * 
     * @throws IllegalArgumentException if <code>namespace</code> is <code>null</code> or not a valid name part,
     *                   or if a key in <code>propertiesInNamespace</code> is not a valid name part.
     */
    public static void addPropertiesWithNamespace(Properties propertiesInNamespace, String namespace, Properties properties) {
        // Keys already in properties are overwritten. An invalid key makes makePropertyName throw
        // mid-loop, and the keys handled before it stay added.
        for (Object key : propertiesInNamespace.keySet()) {
            String localPart = String.valueOf(key);
            // Keys with inner dots pass, so "c.10.value" under "a.b" becomes "a.b.c.10.value",
            // undoing extractPropertiesInNamespace.
            String pName = makePropertyName(namespace, localPart);
            String pValue = propertiesInNamespace.getProperty(localPart);
            properties.setProperty(pName, pValue);
        }
    }
    
}
