/*
 * Gives typed Apache XmlBeans access to an XML document whose root is a physicalConstraints
 * element holding an ordered, repeatable list of constraint elements. When each interface
 * initialises, its static type field resolves a schema type from one compiled type system. Each
 * Factory method passes that type to the context type loader, which builds or parses an instance
 * that the method casts to the interface. Callers obtain a document from Factory.parse or
 * Factory.newInstance, reach the root with getPhysicalConstraints or addNewPhysicalConstraints,
 * and then read, insert, replace or remove constraints by zero-based index. The nested
 * PhysicalConstraints.Factory creates a root element outside any document.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * An XML document.
 * This is a document type.
 * Java type: com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConstraintsDocument
 */
public interface PhysicalConstraintsDocument extends XmlObject
{
    /**
     * Set once, as this interface initialises: the named type system is loaded through the class
     * loader of PhysicalConstraintsDocument and the handle selects the document type.
     * resolveHandle yields a general schema component, so the cast narrows it. If the lookup
     * throws, the interface fails to initialise and every later use fails with
     * NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( PhysicalConstraintsDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "physicalconstraints5398doctype" );
    
    /**
     * Gets the physicalConstraints element
     */
    PhysicalConstraintsDocument.PhysicalConstraints getPhysicalConstraints();
    
    /**
     * Sets the physicalConstraints element
     */
    void setPhysicalConstraints(PhysicalConstraintsDocument.PhysicalConstraints physicalConstraints);
    
    /**
     * Appends and returns a new empty physicalConstraints element
     */
    PhysicalConstraintsDocument.PhysicalConstraints addNewPhysicalConstraints();
    
    /**
     * An XML physicalConstraints element.
     *
     * This is a complex type.
     */
    public interface PhysicalConstraints extends XmlObject
    {
        /**
         * Schema type for the physicalConstraints element itself, taken from the same type system
         * as the document type. The nested Factory hands it to the loader, so its instances are
         * elements rather than documents.
         */
        public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( PhysicalConstraints.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "physicalconstraintsf98delemtype" );
        
        /**
         * Gets array of all constraint elements
         */
        ConstraintDocument.Constraint[] getConstraintArray();
        
        /**
         * Gets ith constraint element
         */
        ConstraintDocument.Constraint getConstraintArray(int i);
        
        /**
         * Returns number of constraint elements
         */
        int sizeOfConstraintArray();
        
        /**
         * Sets array of all constraint elements
         */
        void setConstraintArray(ConstraintDocument.Constraint[] constraintArray);
        
        /**
         * Sets ith constraint element
         */
        void setConstraintArray(int i, ConstraintDocument.Constraint constraint);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith constraint element
         */
        ConstraintDocument.Constraint insertNewConstraint(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last constraint element
         */
        ConstraintDocument.Constraint addNewConstraint();
        
        /**
         * Removes the ith constraint element
         */
        void removeConstraint(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Makes a detached physicalConstraints element with default options. It holds no
             * constraints, so sizeOfConstraintArray returns 0 until addNewConstraint or
             * insertNewConstraint adds one.
             */
            public static PhysicalConstraintsDocument.PhysicalConstraints newInstance() {
              return (PhysicalConstraintsDocument.PhysicalConstraints) XmlBeans.getContextTypeLoader().newInstance( PhysicalConstraintsDocument.PhysicalConstraints.type, null );
            }
            
            public static PhysicalConstraintsDocument.PhysicalConstraints newInstance(XmlOptions options) {
              return (PhysicalConstraintsDocument.PhysicalConstraints) XmlBeans.getContextTypeLoader().newInstance( PhysicalConstraintsDocument.PhysicalConstraints.type, options );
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
         * The document comes back without a root: getPhysicalConstraints returns null until
         * addNewPhysicalConstraints or setPhysicalConstraints provides it.
         */
        public static PhysicalConstraintsDocument newInstance() {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().newInstance( PhysicalConstraintsDocument.type, null );
        }
        
        /**
         * Same as newInstance() when options is null, because that form passes null here.
         */
        public static PhysicalConstraintsDocument newInstance(XmlOptions options) {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().newInstance( PhysicalConstraintsDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PhysicalConstraintsDocument parse(String xmlAsString) throws XmlException {
          // The string must hold a full document. Malformed XML, or a root that is not
          // physicalConstraints in the schema's namespace, leads to XmlException. The content
          // below the root is not checked against the schema at this point; use validate() on the
          // result if that is needed.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, PhysicalConstraintsDocument.type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PhysicalConstraintsDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, PhysicalConstraintsDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static PhysicalConstraintsDocument parse(File file) throws XmlException, IOException {
          // Reads the whole file before returning. IOException reports a file that cannot be
          // opened or read; XmlException reports XML that is bad or of another type.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( file, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(File file, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( file, PhysicalConstraintsDocument.type, options );
        }
        
        public static PhysicalConstraintsDocument parse(URL u) throws XmlException, IOException {
          // Fetches the URL's content and parses it, with the same IOException and XmlException
          // split as the File form.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( u, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( u, PhysicalConstraintsDocument.type, options );
        }
        
        public static PhysicalConstraintsDocument parse(InputStream is) throws XmlException, IOException {
          // The stream's bytes are decoded by the XML parser, which follows the encoding declared
          // in the document.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( is, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( is, PhysicalConstraintsDocument.type, options );
        }
        
        public static PhysicalConstraintsDocument parse(Reader r) throws XmlException, IOException {
          // Characters from the Reader are already decoded, so the encoding named in the XML
          // declaration does not affect how the text is read.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( r, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( r, PhysicalConstraintsDocument.type, options );
        }
        
        public static PhysicalConstraintsDocument parse(XMLStreamReader sr) throws XmlException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( sr, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( sr, PhysicalConstraintsDocument.type, options );
        }
        
        /**
         * Parses from a DOM node rather than text. The root check still applies, so the node's
         * content must have physicalConstraints at its top.
         */
        public static PhysicalConstraintsDocument parse(Node node) throws XmlException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( node, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(Node node, XmlOptions options) throws XmlException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( node, PhysicalConstraintsDocument.type, options );
        }
        
        public static PhysicalConstraintsDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Reads through the XmlBeans XMLInputStream API. Failures of the stream itself are
          // thrown as XMLStreamException, kept apart from the XmlException raised for content that
          // does not match this type.
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( xis, PhysicalConstraintsDocument.type, null );
        }
        
        public static PhysicalConstraintsDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (PhysicalConstraintsDocument) XmlBeans.getContextTypeLoader().parse( xis, PhysicalConstraintsDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Returns a wrapper around xis instead of a document. The wrapper forwards each event
          // while checking it against this document type, so invalid content is only reported as
          // the wrapper is read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PhysicalConstraintsDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PhysicalConstraintsDocument.type, options );
        }
        
        /**
         * Together with the final modifier, this constructor means Factory can be neither
         * subclassed nor instantiated, so its static methods are the only way in.
         */
        private Factory() { } // No instance of this class allowed
    }
}
