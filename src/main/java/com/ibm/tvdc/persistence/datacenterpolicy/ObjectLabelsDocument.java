/*
 * Gives typed Apache XmlBeans access to an XML document whose root is an objectLabels element
 * holding an ordered, repeatable list of resource label elements. Each interface holds a static
 * schema type, resolved when the interface is initialised from a compiled type system found
 * through its class loader. Every Factory method hands that type to the context type loader, which
 * creates or parses the instance and returns it cast to the interface. A caller gets a document
 * from Factory.parse or Factory.newInstance, reaches the root with getObjectLabels or
 * addNewObjectLabels, then reads or edits the labels by zero-based index.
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
 * Java type: com.ibm.tvdc.persistence.datacenterpolicy.ObjectLabelsDocument
 */
public interface ObjectLabelsDocument extends XmlObject
{
    /**
     * Resolved once, while this interface initialises: the named type system is loaded through the
     * class loader of ObjectLabelsDocument, and the handle picks the document type out of it. The
     * cast is needed because resolveHandle returns a general schema component. If this lookup
     * throws, initialisation fails, and later uses of the interface fail with
     * NoClassDefFoundError.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( ObjectLabelsDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "objectlabels1ca7doctype" );
    
    /**
     * Gets the objectLabels element
     */
    ObjectLabelsDocument.ObjectLabels getObjectLabels();
    
    /**
     * Sets the objectLabels element
     */
    void setObjectLabels(ObjectLabelsDocument.ObjectLabels objectLabels);
    
    /**
     * Appends and returns a new empty objectLabels element
     */
    ObjectLabelsDocument.ObjectLabels addNewObjectLabels();
    
    /**
     * An XML objectLabels element.
     *
     * This is a complex type.
     */
    public interface ObjectLabels extends XmlObject
    {
        /**
         * The element's own schema type, from the same type system as the document type. The
         * nested Factory passes it to the loader, so its instances are typed as objectLabels
         * elements rather than as whole documents.
         */
        public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( ObjectLabels.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451" ).resolveHandle( "objectlabelscc81elemtype" );
        
        /**
         * Gets array of all resource label elements
         */
        ResourceLabelDocument.ResourceLabel[] getResourceLabelArray();
        
        /**
         * Gets ith resource label element
         */
        ResourceLabelDocument.ResourceLabel getResourceLabelArray(int i);
        
        /**
         * Returns number of resource label elements
         */
        int sizeOfResourceLabelArray();
        
        /**
         * Sets array of all resource label elements
         */
        void setResourceLabelArray(ResourceLabelDocument.ResourceLabel[] resourceLabelArray);
        
        /**
         * Sets ith resource label element
         */
        void setResourceLabelArray(int i, ResourceLabelDocument.ResourceLabel resourceLabel);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith resource label element
         */
        ResourceLabelDocument.ResourceLabel insertNewResourceLabel(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last resource label element
         */
        ResourceLabelDocument.ResourceLabel addNewResourceLabel();
        
        /**
         * Removes the ith resource label element
         */
        void removeResourceLabel(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an objectLabels element that sits in no document, using default options. It
             * starts with no resource labels, so sizeOfResourceLabelArray returns 0 until
             * addNewResourceLabel or insertNewResourceLabel adds one.
             */
            public static ObjectLabelsDocument.ObjectLabels newInstance() {
              return (ObjectLabelsDocument.ObjectLabels) XmlBeans.getContextTypeLoader().newInstance( ObjectLabelsDocument.ObjectLabels.type, null );
            }
            
            public static ObjectLabelsDocument.ObjectLabels newInstance(XmlOptions options) {
              return (ObjectLabelsDocument.ObjectLabels) XmlBeans.getContextTypeLoader().newInstance( ObjectLabelsDocument.ObjectLabels.type, options );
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
         * Creates a document that has no root element yet, so getObjectLabels returns null until
         * addNewObjectLabels or setObjectLabels supplies one.
         */
        public static ObjectLabelsDocument newInstance() {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().newInstance( ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument newInstance(XmlOptions options) {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().newInstance( ObjectLabelsDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static ObjectLabelsDocument parse(String xmlAsString) throws XmlException {
          // Parses a complete document held in the string. Malformed XML, or a root element other
          // than objectLabels in the schema's namespace, raises XmlException. The content below
          // the root is not checked against the schema here, so call validate() on the result when
          // that matters.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, ObjectLabelsDocument.type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static ObjectLabelsDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, ObjectLabelsDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static ObjectLabelsDocument parse(File file) throws XmlException, IOException {
          // Reads and parses the whole file. Trouble opening or reading it surfaces as
          // IOException, while bad or mismatched XML surfaces as XmlException, so callers can tell
          // the two apart.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( file, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(File file, XmlOptions options) throws XmlException, IOException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( file, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(URL u) throws XmlException, IOException {
          // Opens the URL and parses what it returns, with the same split between IOException and
          // XmlException as the File form.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( u, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( u, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(InputStream is) throws XmlException, IOException {
          // The XML parser decodes the stream's bytes itself, so the encoding named in the
          // document's declaration is honoured.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( is, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( is, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(Reader r) throws XmlException, IOException {
          // The Reader supplies characters that are already decoded, so an encoding named in the
          // XML declaration does not change how the text is read.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( r, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( r, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(XMLStreamReader sr) throws XmlException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( sr, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( sr, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(Node node) throws XmlException {
          // Builds the result from a DOM node instead of text; the same root check applies, so
          // objectLabels must be at the top of the node's content.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( node, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(Node node, XmlOptions options) throws XmlException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( node, ObjectLabelsDocument.type, options );
        }
        
        public static ObjectLabelsDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Reads through the XmlBeans XMLInputStream API. Errors raised by the stream itself
          // arrive as XMLStreamException, separate from the XmlException thrown for content that
          // does not fit this type.
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( xis, ObjectLabelsDocument.type, null );
        }
        
        public static ObjectLabelsDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (ObjectLabelsDocument) XmlBeans.getContextTypeLoader().parse( xis, ObjectLabelsDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // Builds no document: it returns a stream that passes on the events of xis while
          // checking them against this document type, so invalid content is reported as the
          // returned stream is read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ObjectLabelsDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ObjectLabelsDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
