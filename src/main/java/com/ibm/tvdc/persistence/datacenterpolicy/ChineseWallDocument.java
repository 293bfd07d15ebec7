/*
 * Gives typed XMLBeans access to an XML document whose root is a chineseWall element, and to that
 * element's content. The outer interface holds the single root. The nested ChineseWall interface
 * holds five optional child sections: chineseWallTypes, virtualConflictSets, physicalConflictSets,
 * virtualConstraints and physicalConstraints. Each section has get, isSet, set, addNew and unset.
 * Both interfaces carry a Factory whose methods do no work of their own: each hands the matching
 * static SchemaType, the caller's input and any options to the context type loader, then casts the
 * result. A policy is read through parse, or built by starting at newInstance and then calling the
 * addNew methods.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one chineseWall element.
 *
 * This is a complex type.
 */
public interface ChineseWallDocument extends XmlObject
{
    /**
     * Set once, when the interface is initialized. The type system stored under the given resource
     * name is loaded through this interface's own class loader, and the document type is looked up
     * in it by handle. Every outer Factory call passes this value so the loader knows which schema
     * type to create or parse into.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ChineseWallDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("chinesewall2820doctype");
    
    /**
     * Gets the "chineseWall" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall getChineseWall();
    
    /**
     * Sets the "chineseWall" element
     */
    void setChineseWall(com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall chineseWall);
    
    /**
     * Appends and returns a new empty "chineseWall" element
     */
    com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall addNewChineseWall();
    
    /**
     * An XML chineseWall.
     *
     * This is a complex type.
     */
    public interface ChineseWall extends XmlObject
    {
        /**
         * Schema type of the chineseWall element's content, taken from the same type system as the
         * document type. Its Factory has only newInstance, so a ChineseWall is either built
         * directly or reached through getChineseWall on a parsed ChineseWallDocument.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ChineseWall.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451").resolveHandle("chinesewall289delemtype");
        
        /**
         * Gets the "chineseWallTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes getChineseWallTypes();
        
        /**
         * True if has "chineseWallTypes" element
         */
        boolean isSetChineseWallTypes();
        
        /**
         * Sets the "chineseWallTypes" element
         */
        void setChineseWallTypes(com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes chineseWallTypes);
        
        /**
         * Appends and returns a new empty "chineseWallTypes" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument.ChineseWallTypes addNewChineseWallTypes();
        
        /**
         * Unsets the "chineseWallTypes" element
         */
        void unsetChineseWallTypes();
        
        /**
         * Gets the "virtualConflictSets" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets getVirtualConflictSets();
        
        /**
         * True if has "virtualConflictSets" element
         */
        boolean isSetVirtualConflictSets();
        
        /**
         * Sets the "virtualConflictSets" element
         */
        void setVirtualConflictSets(com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets virtualConflictSets);
        
        /**
         * Appends and returns a new empty "virtualConflictSets" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.VirtualConflictSetsDocument.VirtualConflictSets addNewVirtualConflictSets();
        
        /**
         * Unsets the "virtualConflictSets" element
         */
        void unsetVirtualConflictSets();
        
        /**
         * Gets the "physicalConflictSets" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets getPhysicalConflictSets();
        
        /**
         * True if has "physicalConflictSets" element
         */
        boolean isSetPhysicalConflictSets();
        
        /**
         * Sets the "physicalConflictSets" element
         */
        void setPhysicalConflictSets(com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets physicalConflictSets);
        
        /**
         * Appends and returns a new empty "physicalConflictSets" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument.PhysicalConflictSets addNewPhysicalConflictSets();
        
        /**
         * Unsets the "physicalConflictSets" element
         */
        void unsetPhysicalConflictSets();
        
        /**
         * Gets the "virtualConstraints" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints getVirtualConstraints();
        
        /**
         * True if has "virtualConstraints" element
         */
        boolean isSetVirtualConstraints();
        
        /**
         * Sets the "virtualConstraints" element
         */
        void setVirtualConstraints(com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints virtualConstraints);
        
        /**
         * Appends and returns a new empty "virtualConstraints" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.VirtualConstraintsDocument.VirtualConstraints addNewVirtualConstraints();
        
        /**
         * Unsets the "virtualConstraints" element
         */
        void unsetVirtualConstraints();
        
        /**
         * Gets the "physicalConstraints" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints getPhysicalConstraints();
        
        /**
         * True if has "physicalConstraints" element
         */
        boolean isSetPhysicalConstraints();
        
        /**
         * Sets the "physicalConstraints" element
         */
        void setPhysicalConstraints(com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints physicalConstraints);
        
        /**
         * Appends and returns a new empty "physicalConstraints" element
         */
        com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument.PhysicalConstraints addNewPhysicalConstraints();
        
        /**
         * Unsets the "physicalConstraints" element
         */
        void unsetPhysicalConstraints();
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty, free-standing ChineseWall through the context type loader with
             * default options. None of the five optional sections exists yet, so every isSet
             * method reports false until an addNew or set call adds that section.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall newInstance() {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall.type, null );
            }
            
            /**
             * Same as the form without arguments, but the given options are passed to the loader.
             * Passing null gives exactly the same call as that form, because it passes null
             * itself.
             */
            public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall newInstance(XmlOptions options) {
              return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.ChineseWall.type, options );
            }
            
            /**
             * A private constructor on a final class leaves the static methods as the only way in.
             * Nothing in this class needs an instance.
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
         * Starts a new chineseWall document with no root element. The root only exists after
         * addNewChineseWall or setChineseWall, so any code that fills a fresh document must make
         * one of those calls before it uses getChineseWall.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument newInstance() {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        /**
         * Version of newInstance that takes options. The form without options is exactly this call
         * with null.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument newInstance(XmlOptions options) {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().newInstance( com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the whole string as XML for the document type. Malformed text is reported as
          // XmlException instead of returning a partial document.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        /**
         * Every parse source comes as a pair of overloads. The one without options forwards null,
         * so loading settings can only be given through the variant that takes options.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        
        /** @param file the file from which to load an xml document */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // Reads the named file and parses it. XmlException covers bad XML, while a file that
          // cannot be opened or read is reported as IOException.
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( file, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Parses the content that the URL refers to. Failures in fetching it arrive as
         * IOException, separately from XmlException for the XML itself.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( u, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Parses raw bytes from the stream. The XML parser determines the character encoding from
         * the content, unlike the Reader overload below.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( is, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * The Reader supplies characters that are already decoded, so any encoding named in the
         * XML declaration does not change how this text is read.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( r, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Takes events from a StAX reader supplied by the caller instead of raw text. Only
         * XmlException is declared for this source, with no IOException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( sr, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Builds the typed document from an existing W3C DOM node, so a tree that is already in
         * memory needs no serialising and re-reading.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( node, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Parses from the XMLBeans XMLInputStream, which can also throw that package's own
         * XMLStreamException in addition to XmlException.
         */
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument) XmlBeans.getContextTypeLoader().parse( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Returns a wrapped stream rather than a document. Events read through the wrapper are
         * checked against the document type as the caller reads them.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallDocument.type, options );
        }
        
        /**
         * Same private-constructor rule as the inner Factory. All members here are static.
         */
        private Factory() { } // No instance of this class allowed
    }
}
