/*
 * Gives typed XMLBeans access to an XML document whose root is a conflictSet element. The nested
 * ConflictSet interface combines two things. One is a repeating list of string "type" children,
 * with indexed get, set, insert, append and remove, each offered both as plain strings and as
 * XmlString values. The other is an optional "name" attribute, with get, set, isSet and unset in
 * both views. Each of the two Factory classes sends its own static SchemaType and the caller's
 * input or options to the context type loader and casts the result. Conflict sets are either
 * parsed from a source or created empty and filled through these accessors.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one conflictSet element.
 *
 * This is a complex type.
 */
public interface ConflictSetDocument extends XmlObject
{
    /**
     * Resolved once, when the interface is initialized, through this interface's class loader. It
     * uses the same type system resource as the chineseWall documents in this package and picks
     * out the conflictSet document type by handle.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ConflictSetDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("conflictset6ee7doctype");
    
    /**
     * Gets the "conflictSet" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet getConflictSet();
    
    /**
     * Sets the "conflictSet" element
     */
    void setConflictSet(com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet conflictSet);
    
    /**
     * Appends and returns a new empty "conflictSet" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet addNewConflictSet();
    
    /**
     * An XML conflictSet.
     *
     * This is a complex type.
     */
    public interface ConflictSet extends XmlObject
    {
        /**
         * Schema type of the conflictSet element's content, looked up in the same shared type
         * system. The Factory methods that create ConflictSet instances directly pass this value.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ConflictSet.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("conflictsetcdebelemtype");
        
        /**
         * Gets array of all "type" elements
         */
        java.lang.String[] getTypeArray();
        
        /**
         * Gets ith "type" element
         */
        java.lang.String getTypeArray(int i);
        
        /**
         * Gets (as xml) array of all "type" elements
         */
        org.apache.xmlbeans.XmlString[] xgetTypeArray();
        
        /**
         * Gets (as xml) ith "type" element
         */
        org.apache.xmlbeans.XmlString xgetTypeArray(int i);
        
        /**
         * Returns number of "type" element
         */
        int sizeOfTypeArray();
        
        /**
         * Sets array of all "type" element
         */
        void setTypeArray(java.lang.String[] typeArray);
        
        /**
         * Sets ith "type" element
         */
        void setTypeArray(int i, java.lang.String type);
        
        /**
         * Sets (as xml) array of all "type" element
         */
        void xsetTypeArray(org.apache.xmlbeans.XmlString[] typeArray);
        
        /**
         * Sets (as xml) ith "type" element
         */
        void xsetTypeArray(int i, org.apache.xmlbeans.XmlString type);
        
        /**
         * Inserts the value as the ith "type" element
         */
        void insertType(int i, java.lang.String type);
        
        /**
         * Appends the value as the last "type" element
         */
        void addType(java.lang.String type);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "type" element
         */
        org.apache.xmlbeans.XmlString insertNewType(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "type" element
         */
        org.apache.xmlbeans.XmlString addNewType();
        
        /**
         * Removes the ith "type" element
         */
        void removeType(int i);
        
        /**
         * Gets the "name" attribute
         */
        java.lang.String getName();
        
        /**
         * Gets (as xml) the "name" attribute
         */
        org.apache.xmlbeans.XmlString xgetName();
        
        /**
         * True if has "name" attribute
         */
        boolean isSetName();
        
        /**
         * Sets the "name" attribute
         */
        void setName(java.lang.String name);
        
        /**
         * Sets (as xml) the "name" attribute
         */
        void xsetName(org.apache.xmlbeans.XmlString name);
        
        /**
         * Unsets the "name" attribute
         */
        void unsetName();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty ConflictSet with default options. sizeOfTypeArray is 0 and
             * isSetName is false. After setName("x") and addType("a"), isSetName is true and the
             * size is 1. unsetName then removes the attribute again, leaving the type list
             * unchanged, because the attribute and the child list are separate parts of the
             * element.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet.type, null );
            }
            
            /**
             * Passes the given options to the loader. With null it matches the overload without
             * arguments.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet newInstance(XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet.type, options );
            }
            
            /**
             * A private constructor on a final class leaves only the static methods usable.
             */
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Starts a document with no conflictSet root. addNewConflictSet or setConflictSet must
         * come first, because the type list and the name attribute live on the element, not on the
         * document.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        /**
         * Options form of newInstance. The overload without arguments is this call with null.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument newInstance(XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the full string as a conflictSet document. Malformed XML is reported as
          // XmlException instead of producing a partial element.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        /**
         * The paired overload without options forwards null, so any custom loading settings for
         * string input have to go through this method.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // Reads and parses the file. Failures to open or read it are declared as IOException,
          // separately from XML errors.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Parses whatever the URL points to. Failures in reaching the resource surface as
         * IOException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Parses bytes from the stream. The XML parser determines their character encoding from
         * the content itself.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Parses characters the Reader has already decoded, so the encoding named inside the XML
         * text has no effect on them.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Takes events from a caller-supplied StAX reader in place of raw text. No IOException is
         * declared here.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Gives a typed conflictSet view of a W3C DOM node the caller already holds, without first
         * turning it back into text.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Reads from the XMLBeans XMLInputStream. This source can also throw that package's own
         * XMLStreamException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Returns a wrapped stream, not a document. Events read through it are checked against the
         * conflictSet document type as they are consumed.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.type, options );
        }
        
        /**
         * Blocks instantiation of this static-only class, as in the inner Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
