package com.ibm.tvdc.persistence.datacenterpolicy;

/**
 * An XML document.
 * This is a document type.
 * (@generated).
 */
public interface DatacenterpolicyDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(DatacenterpolicyDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("datacenterpolicy24d4doctype");
    
    /**
     * Gets the "datacenterpolicy" element.
     */
    Datacenterpolicy getDatacenterpolicy();
    
    /**
     * Sets the "datacenterpolicy" element.
     */
    void setDatacenterpolicy(Datacenterpolicy datacenterpolicy);
    
    /**
     * Appends and returns a new empty "datacenterpolicy" element.
     */
    Datacenterpolicy addNewDatacenterpolicy();
    
    /**
     * An XML datacenterpolicy(@).
     *
     * This is a complex type.
     */
    public interface Datacenterpolicy extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Datacenterpolicy.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("datacenterpolicy96e1elemtype");
        
        /**
         * Gets the "simpletypeenforcement" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement getSimpleTypeEnforcement();
        
        /**
         * Sets the "simpletypeenforcement" element.
         */
        void setSimpleTypeEnforcement(com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement simpletypeenforcement);
        
        /**
         * Appends and returns a new empty "simpletypeenforcement" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementDocument.SimpleTypeEnforcement addNewSimpleTypeEnforcement();
        
        /**
         * Gets the "chinesewall" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall getChineseWall();
        
        /**
         * Sets the "chinesewall" element.
         */
        void setChineseWall(com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall chinesewall);
        
        /**
         * Appends and returns a new empty "chinesewall" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall addNewChineseWall();
        
        /**
         * Gets the "securitylabeltemplate" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate getSecurityLabelTemplate();
        
        /**
         * Sets the "securitylabeltemplate" element.
         */
        void setSecurityLabelTemplate(com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate securitylabeltemplate);
        
        /**
         * Appends and returns a new empty "securitylabeltemplate" element.
         */
        com.ibm.tvdc.persistence.datacenterpolicy.SecurityLabelTemplateDocument.SecurityLabelTemplate addNewSecurityLabelTemplate();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument.Datacenterpolicy) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException { 
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.DatacenterpolicyDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
