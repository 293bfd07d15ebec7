/*
 * Binds XML whose document element is simpleTypeEnforcementTypes to typed Java views backed by the
 * XMLBeans store. That element is a container holding an ordered list of string-valued type
 * children. Each of the two interfaces looks up its SchemaType once, from a named schema type
 * system on its own class loader. Every Factory method passes that type to the current thread's
 * context type loader to create or parse an instance. Callers usually parse or create the document
 * with the outer Factory, then reach the container through getSimpleTypeEnforcementTypes or
 * addNewSimpleTypeEnforcementTypes and edit its type list by index.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Document-level view: the object that the outer Factory returns wraps the whole document, and its
 * single child element is reached through the accessors below.
 */
public interface SimpleTypeEnforcementTypesDocument extends XmlObject {
	/**
	 * Resolved once, when the interface is initialized. The type-system name and handle must match
	 * the schema type system found on the class path, and every outer Factory method passes this
	 * value so that its results are typed as this document.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
			.typeSystemForClassLoader(
					SimpleTypeEnforcementTypesDocument.class.getClassLoader(),
					"schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451")
			.resolveHandle("simpletypeenforcementtypesbea0doctype");

	/**
	 * Gets the "simpleTypeEnforcementTypes" element
	 */
	SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes();

	/**
	 * Sets the "simpleTypeEnforcementTypes" element
	 */
	void setSimpleTypeEnforcementTypes(
			SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes simpleTypeEnforcementTypes);

	/**
	 * Appends and returns a new empty "simpleTypeEnforcementTypes" element
	 */
	SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes addNewSimpleTypeEnforcementTypes();

	/**
	 * Element-level view of the container. Its type children are addressed by zero-based index in
	 * document order, and sizeOfTypeArray gives the bound for every indexed getter, setter,
	 * inserter and remover. The x-prefixed accessors work on the XmlString element objects rather
	 * than on copied String values.
	 */
	public interface SimpleTypeEnforcementTypes extends XmlObject {
		/**
		 * Uses the same type system as the document but resolves the element type rather than the
		 * document type. The nested Factory uses it to build a container in a new store of its
		 * own.
		 */
		public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
				.typeSystemForClassLoader(
						SimpleTypeEnforcementTypes.class.getClassLoader(),
						"schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451")
				.resolveHandle("simpletypeenforcementtypese361elemtype");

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
		 * A factory class with static methods for creating instances
		 * of this type.
		 */

		public static final class Factory {
			/**
			 * Creates an empty container with no type children. Passing null options lets the
			 * loader use its defaults.
			 */
			public static SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes newInstance() {
				return (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes) XmlBeans
						.getContextTypeLoader().newInstance(
								SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes.type,
								null);
			}

			/**
			 * Same as the no-argument form, except that the given options are forwarded to the
			 * loader for the new instance.
			 */
			public static SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes newInstance(
					XmlOptions options) {
				return (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes) XmlBeans
						.getContextTypeLoader().newInstance(
								SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes.type,
								options);
			}

			private Factory() {
			} // No instance of this class allowed
		}
	}

	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */

	public static final class Factory {
		/**
		 * Creates an empty document that starts without its simpleTypeEnforcementTypes element.
		 * Add the element with addNewSimpleTypeEnforcementTypes or setSimpleTypeEnforcementTypes
		 * before editing the type list.
		 */
		public static SimpleTypeEnforcementTypesDocument newInstance() {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument newInstance(
				XmlOptions options) {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().newInstance(
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * Every parse overload follows one pattern. The context type loader reads the source and
		 * requires the document element to match this type, throwing XmlException for malformed
		 * XML or a mismatched root, so the cast that follows cannot fail. Content is not
		 * schema-validated here; call validate on the result for that check.
		 */
		public static SimpleTypeEnforcementTypesDocument parse(
				java.lang.String xmlAsString)
				throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(xmlAsString,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.lang.String xmlAsString, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(xmlAsString,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * The File, URL, stream and reader overloads also declare IOException for failures while
		 * reading the source.
		 */
		public static SimpleTypeEnforcementTypesDocument parse(java.io.File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(file,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.io.File file, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(file,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * The loader opens the URL itself and reads from it; options, when given, apply as in the
		 * other overloads.
		 */
		public static SimpleTypeEnforcementTypesDocument parse(
				java.net.URL u) throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(u,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.net.URL u, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(u,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.io.InputStream is) throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(is,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.io.InputStream is, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(is,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.io.Reader r) throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(r,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				java.io.Reader r, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(r,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				javax.xml.stream.XMLStreamReader sr)
				throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(sr,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(sr,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * Parses from an existing DOM node tree instead of text, so no IOException is declared.
		 */
		public static SimpleTypeEnforcementTypesDocument parse(
				org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(node,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				org.w3c.dom.Node node, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(node,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * Takes the library's own XMLInputStream interface, whose read errors arrive as
		 * XMLStreamException in addition to XmlException.
		 */
		public static SimpleTypeEnforcementTypesDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(xis,
							SimpleTypeEnforcementTypesDocument.type, null);
		}

		public static SimpleTypeEnforcementTypesDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (SimpleTypeEnforcementTypesDocument) XmlBeans
					.getContextTypeLoader().parse(xis,
							SimpleTypeEnforcementTypesDocument.type, options);
		}

		/**
		 * Does not build an object. It wraps the input so that its events are checked against this
		 * document type while the caller reads them, and errors surface during reading.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, SimpleTypeEnforcementTypesDocument.type, null);
		}

		/**
		 * Same validating wrapper, with the options forwarded to the loader.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, SimpleTypeEnforcementTypesDocument.type, options);
		}

		private Factory() {
		} // No instance of this class allowed
	}
}
