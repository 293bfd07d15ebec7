/*
 * Maps an XML document whose root element holds a list of constraint entries onto typed Java
 * objects kept in an Apache XMLBeans store. The outer interface represents the whole document with
 * its one root element. The nested VirtualConstraints interface treats that element's constraint
 * children as a zero-based, ordered list. Each level has its own Factory, and only the outer one
 * can parse existing XML. Both type fields come from the same named type system, which must be
 * visible to the class loader of these interfaces. Reading data therefore goes through parse, then
 * the root getter, then the indexed list methods.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

/**
 * A document containing one virtualConstraints(@) element.
 *
 * This is a complex type.
 */
public interface VirtualConstraintsDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Looked up once, when the interface is initialised, from the named type system loaded through
     * this interface's class loader. The handle selects the document type. All outer Factory
     * methods hand this value to the context type loader, and that is what makes their casts to
     * VirtualConstraintsDocument hold.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualConstraintsDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualconstraints637adoctype");
    
    /**
     * Gets the "virtualConstraints" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints getVirtualConstraints();
    
    /**
     * Sets the "virtualConstraints" element
     */
    void setVirtualConstraints(com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints virtualConstraints);
    
    /**
     * Appends and returns a new empty "virtualConstraints" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints addNewVirtualConstraints();
    
    /**
     * An XML virtualConstraints(@).
     *
     * This is a complex type.
     */
    public interface VirtualConstraints extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Holds the content type of the root element rather than of the document. The list methods
         * keep document order and use zero-based indexes. With two constraints present,
         * insertNewConstraint(0) puts an empty entry first, the old entries move to indexes 1 and
         * 2, and sizeOfConstraintArray returns 3. removeConstraint(1) would then drop the entry
         * that was first before the insert. addNewConstraint appends after the current last entry,
         * and setConstraintArray replaces every existing child with the contents of the array.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualConstraints.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualconstraintsafa1elemtype");
        
        /**
         * Gets array of all "constraint" elements
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] getConstraintArray();
        
        /**
         * Gets ith "constraint" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint getConstraintArray(int i);
        
        /**
         * Returns number of "constraint" element
         */
        int sizeOfConstraintArray();
        
        /**
         * Sets array of all "constraint" element
         */
        void setConstraintArray(com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint[] constraintArray);
        
        /**
         * Sets ith "constraint" element
         */
        void setConstraintArray(int i, com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint constraint);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "constraint" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint insertNewConstraint(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "constraint" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint addNewConstraint();
        
        /**
         * Removes the ith "constraint" element
         */
        void removeConstraint(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Returns a new, empty VirtualConstraints content built by the context type loader
             * with default options. Because this Factory cannot parse, existing constraint lists
             * are reached through a parsed document's getVirtualConstraints instead.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * Same as above, with options that shape the new store; null means defaults.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
            }
            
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
         * Produces a document with no root element. Call addNewVirtualConstraints, or set one,
         * before adding constraints to it.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Variant that takes options; null matches the no-argument form.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the text as this document type through the context type loader. A parse
          // failure, or a root element this type cannot hold, throws XmlException. The returned
          // object has not been checked against the schema; use validate() on it when conformance
          // matters.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same as the single-argument form, with options passed through to the parser.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file's bytes and parses them. I/O problems and content problems raise
          // different exceptions, IOException and XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the URL's content during the call and parses it. Failures in reaching the
          // resource show up as IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from raw bytes, so the encoding is decided from the XML itself.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from already decoded characters, so an encoding given in the XML declaration
          // does not change how the text is read.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /** @param sr an XMLStreamReader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Consumes events from a StAX reader from its current position onward. Only XmlException
          // is declared here.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /** @param node a DOM Node from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the document from a DOM node. The node's content must match this document type,
          // or the call throws XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from the XMLBeans-specific XMLInputStream. Stream-level problems throw
          // XMLStreamException, while content problems throw XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapper stream that checks each event against this document type while the
          // caller reads it. No document object is produced.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Variant that takes options; null behaves as above.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
