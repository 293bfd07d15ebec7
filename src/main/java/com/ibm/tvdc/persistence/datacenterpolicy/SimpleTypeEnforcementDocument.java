/*
 * Gives typed access to an XML document whose root is a single SimpleTypeEnforcement element,
 * which in turn holds one SimpleTypeEnforcementTypes child. The outer interface and the nested
 * element interface each resolve their own static SchemaType by handle from one shared type system
 * reached through the class loader. Each nested Factory passes its SchemaType to the XMLBeans
 * context type loader to create or parse objects of that interface. Callers load a document with a
 * parse method, move to the root with getSimpleTypeEnforcement, and read or replace the types list
 * from there; building from scratch goes newInstance, then addNewSimpleTypeEnforcement, then
 * addNewSimpleTypeEnforcementTypes.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;


/**
 * A document containing one SimpleTypeEnforcement(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public interface SimpleTypeEnforcementDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Document-level schema type, fetched once at interface initialization from the type system
     * tied to this interface's class loader. The outer Factory depends on it for every create,
     * parse and validate call, because the loader shapes its result from this type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SimpleTypeEnforcementDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("simpletypeenforcementd8c3doctype");
    
    /**
     * Gets the "SimpleTypeEnforcement" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement getSimpleTypeEnforcement();
    
    /**
     * Sets the "SimpleTypeEnforcement" element
     */
    void setSimpleTypeEnforcement(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement simpleTypeEnforcement);
    
    /**
     * Appends and returns a new empty "SimpleTypeEnforcement" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement addNewSimpleTypeEnforcement();
    
    /**
     * An XML SimpleTypeEnforcement(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public interface SimpleTypeEnforcement extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Schema type of the SimpleTypeEnforcement element alone, taken from the same type system
         * as the document but under a separate handle. It is what lets the inner Factory make
         * element objects that have no enclosing document.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SimpleTypeEnforcement.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("simpletypeenforcementbde3elemtype");
        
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
             * Creates a bare SimpleTypeEnforcement element of the inner schema type with default
             * options; its SimpleTypeEnforcementTypes child is not present until added.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Forwards the caller's XmlOptions to the loader; a null argument matches the
             * no-argument form, which passes null itself.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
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
         * Creates an empty document with no SimpleTypeEnforcement root.
         * addNewSimpleTypeEnforcement or setSimpleTypeEnforcement has to run before the root holds
         * anything to read.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Options variant of the empty-document constructor; null options give the same result as
         * the form above.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses XML text as this document type, using default options. Any parse problem is
          // raised as XmlException, and the cast assumes the loader honoured the requested type.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Each parse overload has a twin like this one that forwards caller options; the
          // one-argument twin always passes null.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads from a file on disk. Besides XML errors, a failure to open or read the file
          // arrives as IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Retrieves the content at the URL before parsing, so both retrieval errors and XML
          // errors are possible.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream form, in which the XML parser works out the character encoding from the
          // data itself.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character-stream form, for input that is already decoded into characters.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character-stream form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds from a StAX XMLStreamReader. Only XmlException is declared, so read problems
          // appear as that exception.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // StAX form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds this document type from an existing DOM node instead of from serialized text.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // DOM form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Accepts the older, deprecated XMLBeans input stream; the XMLStreamReader overloads
          // cover the same need.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Deprecated stream form with caller options passed through.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Wraps a deprecated-API stream so that its events are checked against the document type
          // while they are read, without producing an object tree.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same validating wrapper, with caller options handed to the loader.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
