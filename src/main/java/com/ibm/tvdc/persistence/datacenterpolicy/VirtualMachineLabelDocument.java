/*
 * Maps an XML document whose root element describes one virtual machine label onto typed Java
 * objects kept in an Apache XMLBeans store. The nested VirtualMachineLabel interface gives access
 * to three single child elements: a name, a simpleTypeEnforcementTypes element and a
 * chineseWallTypes element. Each child has a getter, a setter, and an addNew method that creates
 * an empty child for the caller to fill. The outer Factory turns text, files, URLs, streams,
 * readers and DOM nodes into a typed document, while the nested Factory only creates empty label
 * contents. Both type fields resolve against the same named type system, so one class loader must
 * see both.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

/**
 * A document containing one virtualMachineLabel(@) element.
 *
 * This is a complex type.
 */
public interface VirtualMachineLabelDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Set once, when the interface is initialised, by loading the named type system through this
     * interface's class loader and resolving the document type's handle. Every outer Factory
     * method passes it to the context type loader, so the objects returned are of this document
     * type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualMachineLabelDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualmachinelabel0c7fdoctype");
    
    /**
     * Gets the "virtualMachineLabel" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel getVirtualMachineLabel();
    
    /**
     * Sets the "virtualMachineLabel" element
     */
    void setVirtualMachineLabel(com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel virtualMachineLabel);
    
    /**
     * Appends and returns a new empty "virtualMachineLabel" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel addNewVirtualMachineLabel();
    
    /**
     * An XML virtualMachineLabel(@).
     *
     * This is a complex type.
     */
    public interface VirtualMachineLabel extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Refers to the root element's content type, not to the document. Unlike the list-based
         * siblings, each child here appears at most once through its accessors: getName, setName
         * and addNewName all act on one name child, and the same holds for the two types children.
         * To give a label a name and enforcement types, call addNewName and
         * addNewSimpleTypeEnforcementTypes and then fill in the objects they return.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualMachineLabel.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualmachinelabelb41belemtype");
        
        /**
         * Gets the "name" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name getName();
        
        /**
         * Sets the "name" element
         */
        void setName(com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name name);
        
        /**
         * Appends and returns a new empty "name" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.NameDocument.Name addNewName();
        
        /**
         * Gets the "simpleTypeEnforcementTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes();
        
        /**
         * Sets the "simpleTypeEnforcementTypes" element
         */
        void setSimpleTypeEnforcementTypes(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes simpleTypeEnforcementTypes);
        
        /**
         * Appends and returns a new empty "simpleTypeEnforcementTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes addNewSimpleTypeEnforcementTypes();
        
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
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Builds a new, empty label content with default options through the context type
             * loader. There is no parse method at this level, so existing labels are reached
             * through a parsed document's getVirtualMachineLabel.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * Same as the no-argument form, but the options steer how the new store is set up;
             * null gives the defaults.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument.VirtualMachineLabel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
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
         * Returns a document with no root element yet. The label is added with
         * addNewVirtualMachineLabel or setVirtualMachineLabel before its children are filled.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Variant that takes options; null gives the same result as the no-argument form.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the string into a document of this type. Malformed text, or a root element that
          // this type does not accept, throws XmlException instead of returning a wrong type. The
          // result is not checked against the schema, so call validate() when the children must
          // conform.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same as the single-argument form, with the options handed to the parser.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses the named file. Failure to read it raises IOException, and content errors raise
          // XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Variant that takes options; null behaves like the single-argument file form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads the URL's content while this call runs and parses it. Errors in reaching the
          // resource come back as IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Variant that takes options; null gives the same parse as the single-argument URL form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte input, so the parser works out the encoding from the document itself.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Variant that takes options; null matches the single-argument stream form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character input; the characters are used as given, so a declared encoding does not
          // affect decoding.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Variant that takes options; null matches the single-argument reader form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /** @param sr an XMLStreamReader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Reads the document from a StAX reader's events, starting where the reader currently
          // stands. Only XmlException is declared.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Variant that takes options; null behaves like the single-argument reader form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /** @param node a DOM Node from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the document from a DOM node. A node whose content this type cannot hold makes
          // the call throw XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Variant that takes options; null behaves like the single-argument node form.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from the XMLBeans XMLInputStream type. Stream errors raise XMLStreamException,
          // and content errors raise XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Variant that takes options; null behaves like the single-argument form above.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualMachineLabelDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Produces a wrapper over the given stream that checks the events against this document
          // type as they pass. The caller reads the wrapper instead of getting a parsed document.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Variant that takes options; null gives the same checks as the form above.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
