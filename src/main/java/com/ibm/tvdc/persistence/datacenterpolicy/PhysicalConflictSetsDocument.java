/*
 * Gives typed Apache XmlBeans access to an XML document whose root is a physicalConflictSets
 * element holding an ordered, repeatable list of conflict set elements. The document interface and
 * its nested element interface each resolve a static schema type from one compiled type system
 * when they initialise. Each Factory method passes that type, plus optional XmlOptions, to the
 * context type loader and casts what comes back. To use it, parse or create a document, take the
 * root through getPhysicalConflictSets or addNewPhysicalConflictSets, then walk or change the
 * conflict sets by zero-based index with the size, get, insert, add and remove methods. The nested
 * PhysicalConflictSets.Factory builds a root element on its own, outside any document.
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
 * Java type: com.ibm.tvdc.persistence.datacenterpolicy.PhysicalConflictSetsDocument
 */
public interface PhysicalConflictSetsDocument extends XmlObject
{
    /**
     * Computed during initialisation of this interface by loading the named type system through
     * this interface's class loader and resolving the document-type handle in it. resolveHandle
     * returns a general schema component, hence the cast. An exception here stops the interface
     * from initialising, and any later use then fails with NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( PhysicalConflictSetsDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "physicalconflictsets518bdoctype" );
    
    /**
     * Gets the physicalConflictSets element
     */
    PhysicalConflictSetsDocument.PhysicalConflictSets getPhysicalConflictSets();
    
    /**
     * Sets the physicalConflictSets element
     */
    void setPhysicalConflictSets(PhysicalConflictSetsDocument.PhysicalConflictSets physicalConflictSets);
    
    /**
     * Appends and returns a new empty physicalConflictSets element
     */
    PhysicalConflictSetsDocument.PhysicalConflictSets addNewPhysicalConflictSets();
    
    /**
     * An XML physicalConflictSets element.
     *
     * This is a complex type.
     */
    public interface PhysicalConflictSets extends XmlObject
    {
        /**
         * Schema type of the physicalConflictSets element, resolved from the same type system
         * under a different handle. The nested Factory passes it to the loader, so the instances
         * it makes are elements, not documents.
         */
        public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( PhysicalConflictSets.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "physicalconflictsets8301elemtype" );
        
        /**
         * Gets array of all conflict set elements
         */
        ConflictSetDocument.ConflictSet[] getConflictSetArray();
        
        /**
         * Gets ith conflict set element
         */
        ConflictSetDocument.ConflictSet getConflictSetArray(int i);
        
        /**
         * Returns number of conflict set elements
         */
        int sizeOfConflictSetArray();
        
        /**
         * Sets array of all conflict set elements
         */
        void setConflictSetArray(ConflictSetDocument.ConflictSet[] conflictSetArray);
        
        /**
         * Sets ith conflict set element
         */
        void setConflictSetArray(int i, ConflictSetDocument.ConflictSet conflictSet);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith conflict set element
         */
        ConflictSetDocument.ConflictSet insertNewConflictSet(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last conflict set element
         */
        ConflictSetDocument.ConflictSet addNewConflictSet();
        
        /**
         * Removes the ith conflict set element
         */
        void removeConflictSet(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Returns a new physicalConflictSets element that belongs to no document, created with
             * default options. Its conflict set list is empty, so sizeOfConflictSetArray gives 0
             * until a conflict set is added or inserted.
             */
            public static PhysicalConflictSetsDocument.PhysicalConflictSets newInstance() {
              return (PhysicalConflictSetsDocument.PhysicalConflictSets) XmlBeans.getContextTypeLoader().newInstance( PhysicalConflictSetsDocument.PhysicalConflictSets.type, null );
            }
            
            /**
             * The no-argument form is exactly this call with null options; a non-null XmlOptions
             * changes how the new element is created.
             */
            public static PhysicalConflictSetsDocument.PhysicalConflictSets newInstance(XmlOptions options) {
              return (PhysicalConflictSetsDocument.PhysicalConflictSets) XmlBeans.getContextTypeLoader().newInstance( PhysicalConflictSetsDocument.PhysicalConflictSets.type, options );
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
         * The new document has no root yet: getPhysicalConflictSets returns null until
         * addNewPhysicalConflictSets or setPhysicalConflictSets fills it.
         */
        public static PhysicalConflictSetsDocument newInstance() {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().newInstance( PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument newInstance(XmlOptions options) {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().newInstance( PhysicalConflictSetsDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PhysicalConflictSetsDocument parse(String xmlAsString) throws XmlException {
          // Expects a whole document in the string. XmlException follows from malformed XML or
          // from a root that is not physicalConflictSets in the schema's namespace. Parsing does
          // not check the rest of the content against the schema; call validate() on the result
          // for that.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, PhysicalConflictSetsDocument.type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static PhysicalConflictSetsDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
          // The options govern only this parse; with null the result is the same as parse(String).
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, PhysicalConflictSetsDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static PhysicalConflictSetsDocument parse(File file) throws XmlException, IOException {
          // Reads the entire file. IOException means the file could not be opened or read, and
          // XmlException means its XML was bad or of another type.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( file, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(File file, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( file, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(URL u) throws XmlException, IOException {
          // Opens the URL and parses the response body, reporting I/O and XML problems through
          // IOException and XmlException respectively.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( u, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( u, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(InputStream is) throws XmlException, IOException {
          // The parser decodes the stream's bytes itself and follows the encoding named in the
          // document's XML declaration.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( is, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( is, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(Reader r) throws XmlException, IOException {
          // The characters from the Reader are already decoded, so any encoding named in the XML
          // declaration has no effect on how the text is read.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( r, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( r, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(XMLStreamReader sr) throws XmlException {
          // Builds the document from the events that the StAX reader delivers, rather than from
          // raw text.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( sr, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( sr, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(Node node) throws XmlException {
          // Takes its input from a DOM node. The same root check applies, so physicalConflictSets
          // must be at the top of the node's content or XmlException is thrown.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( node, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(Node node, XmlOptions options) throws XmlException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( node, PhysicalConflictSetsDocument.type, options );
        }
        
        public static PhysicalConflictSetsDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Uses the XmlBeans XMLInputStream API. Failures in the stream itself come back as
          // XMLStreamException, apart from the XmlException thrown for content that does not match
          // this type.
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( xis, PhysicalConflictSetsDocument.type, null );
        }
        
        public static PhysicalConflictSetsDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (PhysicalConflictSetsDocument) XmlBeans.getContextTypeLoader().parse( xis, PhysicalConflictSetsDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // No document is built here: the returned stream relays the events of xis and checks
          // them against this document type while it is read, so errors appear during reading
          // rather than at this call.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PhysicalConflictSetsDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          // Passing null options makes this the same as the one-argument form.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, PhysicalConflictSetsDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
