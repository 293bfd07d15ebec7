/*
 * Gives typed access to an XML document whose root is a single SecurityLabelTemplate element, and
 * to that element's SubjectLabels and ObjectLabels children. Each interface carries a static
 * SchemaType, looked up by handle in a type system reached through its own class loader. Each
 * nested Factory hands that SchemaType to the XMLBeans context type loader, so new or parsed
 * objects come back as instances of the matching interface. A caller parses or creates a document
 * through the outer Factory, reaches the template with getSecurityLabelTemplate or
 * addNewSecurityLabelTemplate, and then fills in the label lists through the inner getters and
 * setters.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;


/**
 * A document containing one SecurityLabelTemplate(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public interface SecurityLabelTemplateDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Schema type for the whole document, resolved once when the interface is initialized by
     * looking up a fixed handle in the type system found through this interface's class loader.
     * Every outer Factory method passes this value to the type loader, and that is what lets the
     * casts in those methods return this interface.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SecurityLabelTemplateDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("securitylabeltemplate1969doctype");
    
    /**
     * Gets the "SecurityLabelTemplate" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate getSecurityLabelTemplate();
    
    /**
     * Sets the "SecurityLabelTemplate" element
     */
    void setSecurityLabelTemplate(com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate securityLabelTemplate);
    
    /**
     * Appends and returns a new empty "SecurityLabelTemplate" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate addNewSecurityLabelTemplate();
    
    /**
     * An XML SecurityLabelTemplate(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public interface SecurityLabelTemplate extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Schema type of the SecurityLabelTemplate element itself. It is looked up in the same
         * type system as the document type but under its own handle, and the inner Factory uses it
         * so that a template object can be created on its own, without a document around it.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SecurityLabelTemplate.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("securitylabeltemplate2d2felemtype");
        
        /**
         * Gets the "SubjectLabels" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels getSubjectLabels();
        
        /**
         * Sets the "SubjectLabels" element
         */
        void setSubjectLabels(com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels subjectLabels);
        
        /**
         * Appends and returns a new empty "SubjectLabels" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SubjectLabelsDocument.SubjectLabels addNewSubjectLabels();
        
        /**
         * Gets the "ObjectLabels" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels getObjectLabels();
        
        /**
         * Sets the "ObjectLabels" element
         */
        void setObjectLabels(com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels objectLabels);
        
        /**
         * Appends and returns a new empty "ObjectLabels" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument.ObjectLabels addNewObjectLabels();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Builds an empty SecurityLabelTemplate of the inner schema type with default options,
             * outside any document, so its SubjectLabels and ObjectLabels children start absent.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            /**
             * Same as the no-argument form, but the caller's XmlOptions reach the type loader;
             * passing null gives the no-argument behaviour, since that form itself passes null.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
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
         * Creates an empty document that has no SecurityLabelTemplate root yet. Call
         * addNewSecurityLabelTemplate or setSecurityLabelTemplate before relying on
         * getSecurityLabelTemplate, which has nothing to return until one of them has run.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses XML text as this document type with default options and reports parse failures
          // through XmlException. The cast relies on the loader building an object of the type
          // passed in.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options given here travel unchanged to the type loader. Every overload below pairs up
          // the same way, with the one-argument form passing null.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the document from a file. Unlike the string forms, it can also raise IOException
          // when the file cannot be read.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        /**
         * Fetches the document from a URL and parses it, so both I/O failures (IOException) and
         * XML failures (XmlException) can result.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        /**
         * Parses from a byte stream, which leaves the detection of the character encoding to the
         * XML parser.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        /**
         * Parses from a character stream, where the Reader has already turned bytes into
         * characters.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        /**
         * Builds the document from a StAX XMLStreamReader. No IOException is declared here, so
         * every checked failure arrives as XmlException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        /**
         * Builds this document type from an existing DOM node, so a tree that was already parsed
         * by a DOM parser can be used without reading the text again.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Kept for the older XMLBeans stream API, which is marked deprecated; new code can use
          // the XMLStreamReader overloads instead.
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that checks the events of the given stream against the document type
          // as they are read, instead of building an object tree.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same validating wrapper as above, with caller options forwarded to the loader.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
