/*
 * Binds, through Apache XMLBeans, an XML document whose root is a single ResourceLabel element in
 * the datacenterpolicy namespace. The outer interface gets, sets or adds that root, and the nested
 * ResourceLabel type does the same for its Name and SimpleTypeEnforcementTypes child elements.
 * Each level holds a static schema type, looked up once when the interface is initialised. Its
 * Factory passes that type to the thread's context type loader to build empty instances or to
 * parse text, files, URLs, streams, readers, StAX readers and DOM nodes. Overloads without
 * XmlOptions pass null for the options.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;


/**
 * A document containing one ResourceLabel(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public interface ResourceLabelDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Loads the schema type system through this interface's own class loader, so its resources
     * must be visible to that loader, then resolves the handle of the document type. Every outer
     * Factory method passes this value, which makes created and parsed objects instances of this
     * document type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ResourceLabelDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("resourcelabel4211doctype");
    
    /**
     * Gets the "ResourceLabel" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel getResourceLabel();
    
    /**
     * Sets the "ResourceLabel" element
     */
    void setResourceLabel(com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel resourceLabel);
    
    /**
     * Appends and returns a new empty "ResourceLabel" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel addNewResourceLabel();
    
    /**
     * An XML ResourceLabel(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public interface ResourceLabel extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Uses the same type system name as the outer document but a different handle, the one for
         * the nested element's type; the nested Factory relies on it.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ResourceLabel.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("resourcelabel237felemtype");
        
        /**
         * Gets the "Name" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name getName();
        
        /**
         * Sets the "Name" element
         */
        void setName(com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name name);
        
        /**
         * Appends and returns a new empty "Name" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name addNewName();
        
        /**
         * Gets the "SimpleTypeEnforcementTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes();
        
        /**
         * Sets the "SimpleTypeEnforcementTypes" element
         */
        void setSimpleTypeEnforcementTypes(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes simpleTypeEnforcementTypes);
        
        /**
         * Appends and returns a new empty "SimpleTypeEnforcementTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes addNewSimpleTypeEnforcementTypes();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates a detached, empty ResourceLabel whose child elements are still unset;
             * callers fill it through setName or addNewName and the matching
             * SimpleTypeEnforcementTypes methods.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel newInstance() {
              // getContextTypeLoader resolves types through the current thread's context class
              // loader; the cast relies on the loader building an instance of the requested type.
              return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Same as the no-argument form, but the caller's XmlOptions reach the loader instead
             * of null.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel newInstance(org.apache.xmlbeans.XmlOptions options) {
              // Any null options given here are passed through unchanged, exactly like the
              // overload above.
              return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument.ResourceLabel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            /**
             * The private constructor leaves the factory usable only through its static methods.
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
         * Creates an empty document with no ResourceLabel root yet; addNewResourceLabel or
         * setResourceLabel supplies it.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument newInstance() {
          // The document type from the outer type field is used here, not the nested element type,
          // so the result is a whole document.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Options variant of the empty-document factory; the options go straight to the context
         * type loader.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          // Same cast as the no-options form; only the options argument differs.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses XML held in memory as a string against the document type and declares
          // XmlException for input the loader rejects.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same string parse with caller options, for example to control how the loader reads the
          // text.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the document from a file; besides XmlException it declares IOException for
          // failures while reading the file.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options; the type and the cast are the same as in the other parse
          // overloads.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads the document from a URL, which the loader opens and reads; IOException covers
          // failures while fetching it.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options passed through unchanged.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from a byte stream; the method itself neither opens nor closes the stream, so
          // the caller keeps ownership of it.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options; the stream stays owned by the caller here as well.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from a character reader, so no byte decoding step is involved at this level.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reader parse with options, otherwise identical to the overload above.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Parses from a StAX XMLStreamReader; unlike the file, URL and stream forms it declares
          // only XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // StAX parse with options, with the same single checked exception as the overload above.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Binds an existing DOM node to the document type instead of reading serialized text.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // DOM parse with options passed to the loader.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from the XMLBeans XMLInputStream type named in the deprecation tag and declares
          // that API's own XMLStreamException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Options variant of the XMLInputStream parse, also marked deprecated.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ResourceLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapper around the given XMLInputStream that the loader validates against
          // the document type as it is read, rather than a parsed document.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating-stream wrapper with caller options, under the same deprecation as the
          // overloads above.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        /**
         * As in the nested factory, the private constructor limits this class to its static
         * methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
