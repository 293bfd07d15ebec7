/*
 * Gives typed XMLBeans access to an XML document whose root is a chineseWallTypes element, which
 * holds a repeating list of string "type" children. The nested ChineseWallTypes interface offers
 * two views of that list. One works with plain Java strings and the other with XmlString values,
 * and each view can handle the whole array or a single index. It also offers size, insert, append
 * and remove calls that shift the positions of later entries. Each of the two Factory classes
 * passes its own static SchemaType and the caller's input or options to the context type loader
 * and casts the result. A list is either parsed from an existing source or created empty and
 * filled by appending.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one chineseWallTypes element.
 *
 * This is a complex type.
 */
public interface ChineseWallTypesDocument extends XmlObject
{
    /**
     * Resolved once, when the interface is initialized, from the type system loaded through this
     * interface's class loader. The resource name is the same one used by ChineseWallDocument and
     * ConflictSetDocument, so all three look up their types in one shared schema type system.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ChineseWallTypesDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("chinesewalltypes8163doctype");
    
    /**
     * Gets the "chineseWallTypes" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes getChineseWallTypes();
    
    /**
     * Sets the "chineseWallTypes" element
     */
    void setChineseWallTypes(com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes chineseWallTypes);
    
    /**
     * Appends and returns a new empty "chineseWallTypes" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes addNewChineseWallTypes();
    
    /**
     * An XML chineseWallTypes.
     *
     * This is a complex type.
     */
    public interface ChineseWallTypes extends XmlObject
    {
        /**
         * Schema type of the chineseWallTypes element's content. ChineseWallDocument.ChineseWall
         * returns and accepts values of this type through its chineseWallTypes accessors, so an
         * instance built here can be attached to that section.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ChineseWallTypes.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("chinesewalltypesd681elemtype");
        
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
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty list, where sizeOfTypeArray is 0. After addType("a") and
             * addType("b") the size is 2 and getTypeArray(1) gives "b". A later insertType(0, "c")
             * moves "a" to index 1 and "b" to index 2. removeType(0) would then bring them back to
             * 0 and 1.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes.type, null );
            }
            
            /**
             * Passes the given options to the loader. Calling it with null is the same as the
             * overload without arguments.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes newInstance(XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes.type, options );
            }
            
            /**
             * A private constructor on a final class leaves only the static factory methods
             * usable. Nothing in this class needs an instance.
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
         * Starts a document with no chineseWallTypes root. Call addNewChineseWallTypes or
         * setChineseWallTypes before filling the list, because the type accessors belong to the
         * element, not to the document.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        /**
         * Options form of newInstance. The overload above forwards null here in effect.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument newInstance(XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as a whole chineseWallTypes document. Syntax errors come back as
          // XmlException rather than a partly built list.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        /**
         * Each parse source appears twice, and the overload without options supplies null, so any
         * non-default loading behaviour has to be passed through this form.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // Opens and parses the file. I/O failures are declared separately as IOException, next
          // to XmlException for content errors.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Reads from the resource the URL points to. Connection or access failures arrive as
         * IOException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Parses bytes, leaving it to the XML parser to determine their character encoding from
         * the content.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Parses characters the Reader has already decoded, so the caller's choice of decoding,
         * not the XML declaration, decides the text that is seen.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Builds the document from a StAX reader the caller supplies. No IOException is declared
         * for this source.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Wraps an existing W3C DOM node as a typed chineseWallTypes document, without turning it
         * back into text first.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Reads from the XMLBeans XMLInputStream. This source can also throw that package's own
         * XMLStreamException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Returns a stream wrapper instead of a document. Events are checked against the
         * chineseWallTypes document type as the caller reads through the returned stream.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.type, options );
        }
        
        /**
         * Blocks instantiation, as in the inner Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
