/*
 * Maps an XML document whose root element holds a list of conflictSet entries onto typed Java
 * objects kept in an Apache XMLBeans store. The outer interface stands for the whole document and
 * gives access to its single root element. The nested VirtualConflictSets interface exposes that
 * element's repeated conflictSet children as an indexed list. Each interface carries a Factory
 * that creates or parses instances. Both type fields are looked up in the same named type system,
 * so both interfaces must be loaded through a class loader that can see it. A caller typically
 * parses a document with the outer Factory, reads the root element, then reads or edits its
 * children by index.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

/**
 * A document containing one virtualConflictSets(@) element.
 *
 * This is a complex type.
 */
public interface VirtualConflictSetsDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface is first initialised. It loads the named type system
     * through this interface's own class loader and looks up the document type by its handle.
     * Every method of the outer Factory passes this value, so the store builds, parses and checks
     * instances of exactly this document type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualConflictSetsDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualconflictsets3de9doctype");
    
    /**
     * Gets the "virtualConflictSets" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets getVirtualConflictSets();
    
    /**
     * Sets the "virtualConflictSets" element
     */
    void setVirtualConflictSets(com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets virtualConflictSets);
    
    /**
     * Appends and returns a new empty "virtualConflictSets" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets addNewVirtualConflictSets();
    
    /**
     * An XML virtualConflictSets(@).
     *
     * This is a complex type.
     */
    public interface VirtualConflictSets extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Same lookup as the document's type field, but for the content type of the root element
         * itself. Instances made from the nested Factory are therefore element contents, not whole
         * documents. The list methods use zero-based indexes over the conflictSet children in
         * document order. With three children, insertNewConflictSet(1) places a new empty entry at
         * index 1, shifts the former entries 1 and 2 to indexes 2 and 3, and
         * sizeOfConflictSetArray then returns 4. addNewConflictSet acts like an insert at index
         * sizeOfConflictSetArray(), and setConflictSetArray with an array replaces the whole list.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(VirtualConflictSets.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("virtualconflictsetscb6felemtype");
        
        /**
         * Gets array of all "conflictSet" elements
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[] getConflictSetArray();
        
        /**
         * Gets ith "conflictSet" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet getConflictSetArray(int i);
        
        /**
         * Returns number of "conflictSet" element
         */
        int sizeOfConflictSetArray();
        
        /**
         * Sets array of all "conflictSet" element
         */
        void setConflictSetArray(com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet[] conflictSetArray);
        
        /**
         * Sets ith "conflictSet" element
         */
        void setConflictSetArray(int i, com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet conflictSet);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "conflictSet" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet insertNewConflictSet(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "conflictSet" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ConflictSetDocument.ConflictSet addNewConflictSet();
        
        /**
         * Removes the ith "conflictSet" element
         */
        void removeConflictSet(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Asks the thread's context type loader for a fresh, empty element of the nested type
             * with default options. The cast holds because the loader builds the instance for the
             * type it is given. This Factory has no parse methods, so a VirtualConflictSets value
             * comes either from here or from the getter of a parsed document.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * Works like the no-argument form, but the given options control how the new
             * instance's store is set up. Passing null gives the same defaults as the form above.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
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
         * Creates an empty document of this type that has no root element yet. The caller then
         * fills it through addNewVirtualConflictSets or setVirtualConflictSets before reading the
         * list.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Variant that takes options; null behaves like the no-argument form.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string and returns the result typed as this document. Malformed XML,
          // or a root element that this type does not accept, is reported as an XmlException
          // rather than as a failed cast. Parsing alone does not check the content against the
          // schema, so call validate() on the result when the content must conform.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Same as the single-argument form; the options can change parser behaviour, for example
          // how whitespace or namespaces are handled.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads and parses the named file. An unreadable file raises IOException, while bad
          // content raises XmlException, so callers must handle both.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Same path for a URL. The content is fetched while this call runs, so network or access
          // failures appear as IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte input, so the parser takes the character encoding from the XML declaration or
          // from the content itself.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character input: the text is already decoded, so any encoding named in the XML
          // declaration plays no part in reading it.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /** @param sr an XMLStreamReader from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the document from the events of a StAX reader, starting at the reader's current
          // position. Unlike the stream and file forms, this one declares no IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /** @param node a DOM Node from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Takes its content from a DOM node instead of text. The node must hold a document or
          // element that this document type accepts, or the call ends in XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads from the XMLBeans XMLInputStream type. Stream errors surface as
          // XMLStreamException and content errors as XmlException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Does not build a document. It wraps the given stream so that its events are checked
          // against this document type as they are read, and the caller reads the returned stream
          // in place of the original.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Variant that takes options; null gives the same checking as the form above.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
