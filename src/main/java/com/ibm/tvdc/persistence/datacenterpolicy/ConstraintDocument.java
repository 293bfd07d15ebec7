package com.ibm.tvdc.persistence.datacenterpolicy;

/**
 * An XML document.
 * This is a document type.
 * (@generated).
 */
public interface ConstraintDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ConstraintDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("constraint5a08doctype");
    
    /**
     * Gets the "constraint" element.
     */
    Constraint getConstraint();
    
    /**
     * Sets the "constraint" element.
     */
    void setConstraint(Constraint constraint);
    
    /**
     * Appends and returns a new empty "constraint" element.
     */
    Constraint addNewConstraint();
    
    /**
     * An XML constraint(@).
     *
     * This is a complex type.
     */
    public interface Constraint extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Constraint.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("constraint6c61elemtype");
        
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
            public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument.Constraint) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException { 
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ConstraintDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
