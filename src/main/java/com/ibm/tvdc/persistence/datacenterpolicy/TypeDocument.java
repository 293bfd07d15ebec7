/*
 * Binds a standalone type element that holds a single string to a typed document view. The value
 * is read and written either as a Java String through getType and setType, or as an XmlString
 * through the x-prefixed pair. The Factory creates or parses such documents through the thread's
 * context type loader, using the SchemaType resolved once below.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * The document itself holds the string: there is no nested element interface, so getType reads the
 * root element's value directly. xgetType returns the XmlString bound to that element, so changes
 * made through it change the document.
 */
public interface TypeDocument extends XmlObject {
	/**
	 * Looked up once, when the interface is initialized, from the same named type system as
	 * SubjectLabelsDocument and SimpleTypeEnforcementTypesDocument. Every Factory method passes
	 * this value to the loader.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
			.typeSystemForClassLoader(
					TypeDocument.class.getClassLoader(),
					"schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451")
			.resolveHandle("type020bdoctype");

	/**
	 * Gets the "type" element
	 */
	java.lang.String getType();

	/**
	 * Gets (as xml) the "type" element
	 */
	org.apache.xmlbeans.XmlString xgetType();

	/**
	 * Sets the "type" element
	 */
	void setType(java.lang.String type);

	/**
	 * Sets (as xml) the "type" element
	 */
	void xsetType(org.apache.xmlbeans.XmlString type);

	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */

	public static final class Factory {
		/**
		 * Creates an empty document; setType or xsetType then supplies the value.
		 */
		public static TypeDocument newInstance() {
			return (TypeDocument) XmlBeans.getContextTypeLoader()
					.newInstance(TypeDocument.type, null);
		}

		/**
		 * Options go unchanged to the loader.
		 */
		public static TypeDocument newInstance(XmlOptions options) {
			return (TypeDocument) XmlBeans.getContextTypeLoader()
					.newInstance(TypeDocument.type, options);
		}

		/**
		 * Parsing throws XmlException for malformed input or when the root element is not type.
		 * The string value is not checked against the schema at this step.
		 */
		public static TypeDocument parse(
				java.lang.String xmlAsString)
				throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(
					xmlAsString, TypeDocument.type, null);
		}

		public static TypeDocument parse(
				java.lang.String xmlAsString, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(
					xmlAsString, TypeDocument.type, options);
		}

		/**
		 * The File, URL, stream and reader overloads also declare IOException for read failures.
		 */
		public static TypeDocument parse(java.io.File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(file,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				java.io.File file, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(file,
					TypeDocument.type, options);
		}

		public static TypeDocument parse(java.net.URL u)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(u,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				java.net.URL u, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(u,
					TypeDocument.type, options);
		}

		public static TypeDocument parse(java.io.InputStream is)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(is,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				java.io.InputStream is, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(is,
					TypeDocument.type, options);
		}

		public static TypeDocument parse(java.io.Reader r)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(r,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				java.io.Reader r, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(r,
					TypeDocument.type, options);
		}

		/**
		 * The StAX and DOM sources declare only XmlException.
		 */
		public static TypeDocument parse(
				javax.xml.stream.XMLStreamReader sr)
				throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(sr,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(sr,
					TypeDocument.type, options);
		}

		public static TypeDocument parse(
				org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(node,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				org.w3c.dom.Node node, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(node,
					TypeDocument.type, options);
		}

		/**
		 * The library's XMLInputStream source adds XMLStreamException.
		 */
		public static TypeDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(xis,
					TypeDocument.type, null);
		}

		public static TypeDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (TypeDocument) XmlBeans.getContextTypeLoader().parse(xis,
					TypeDocument.type, options);
		}

		/**
		 * Returns a stream that validates events against this document type while it is read,
		 * instead of parsing into an object.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, TypeDocument.type, null);
		}

		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, TypeDocument.type, options);
		}

		private Factory() {
		} // No instance of this class allowed
	}
}
