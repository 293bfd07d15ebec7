/*
 * Binds XML whose document element is subjectLabels, a container of ordered virtualMachineLabel
 * children, to typed Java views. Each child is a complex element typed by
 * VirtualMachineLabelDocument.VirtualMachineLabel rather than a plain string. New entries are
 * therefore created empty in place with insertNew or addNew and filled through the returned
 * object. The document and the container each resolve a SchemaType once from the same named type
 * system, and the Factory classes pass that type to the thread's context type loader to create or
 * parse instances.
 */
package com.ibm.tvdc.persistence.datacenterpolicy;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Whole-document view. The container is reached through getSubjectLabels, or created with
 * addNewSubjectLabels on a fresh document.
 */
public interface SubjectLabelsDocument extends XmlObject {
	/**
	 * Resolved once, when the interface is initialized. Every outer Factory call relies on this
	 * name and handle matching the schema type system found on the class path.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
			.typeSystemForClassLoader(
					SubjectLabelsDocument.class.getClassLoader(),
					"schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451")
			.resolveHandle("subjectlabels466cdoctype");

	/**
	 * Gets the "subjectLabels" element
	 */
	SubjectLabelsDocument.SubjectLabels getSubjectLabels();

	/**
	 * Sets the "subjectLabels" element
	 */
	void setSubjectLabels(SubjectLabelsDocument.SubjectLabels subjectLabels);

	/**
	 * Appends and returns a new empty "subjectLabels" element
	 */
	SubjectLabelsDocument.SubjectLabels addNewSubjectLabels();

	/**
	 * Children are addressed by zero-based index in document order, bounded by
	 * sizeOfVirtualMachineLabelArray. No insert or add method here takes an existing label object,
	 * so a new entry starts empty and is populated after it is inserted.
	 */
	public interface SubjectLabels extends XmlObject {
		/**
		 * Resolves the container's element type rather than the document type. The nested Factory
		 * uses it to build a standalone container.
		 */
		public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans
				.typeSystemForClassLoader(
						SubjectLabels.class.getClassLoader(),
						"schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451")
				.resolveHandle("subjectlabels1635elemtype");

		/**
		 * Gets array of all "virtualMachineLabel" elements
		 */
		VirtualMachineLabelDocument.VirtualMachineLabel[] getVirtualMachineLabelArray();

		/**
		 * Gets ith "virtualMachineLabel" element
		 */
		VirtualMachineLabelDocument.VirtualMachineLabel getVirtualMachineLabelArray(int i);

		/**
		 * Returns number of "virtualMachineLabel" element
		 */
		int sizeOfVirtualMachineLabelArray();

		/**
		 * Sets array of all "virtualMachineLabel" element
		 */
		void setVirtualMachineLabelArray(
				VirtualMachineLabelDocument.VirtualMachineLabel[] virtualMachineLabelArray);

		/**
		 * Sets ith "virtualMachineLabel" element
		 */
		void setVirtualMachineLabelArray(int i,
				VirtualMachineLabelDocument.VirtualMachineLabel virtualMachineLabel);

		/**
		 * Inserts and returns a new empty value (as xml) as the ith "virtualMachineLabel"
		 * element
		 */
		VirtualMachineLabelDocument.VirtualMachineLabel insertNewVirtualMachineLabel(int i);

		/**
		 * Appends and returns a new empty value (as xml) as the last "virtualMachineLabel"
		 * element
		 */
		VirtualMachineLabelDocument.VirtualMachineLabel addNewVirtualMachineLabel();

		/**
		 * Removes the ith "virtualMachineLabel" element
		 */
		void removeVirtualMachineLabel(int i);

		/**
		 * A factory class with static methods for creating instances
		 * of this type.
		 */

		public static final class Factory {
			/**
			 * Creates an empty container with no label children, so sizeOfVirtualMachineLabelArray
			 * is zero until entries are added.
			 */
			public static SubjectLabelsDocument.SubjectLabels newInstance() {
				return (SubjectLabelsDocument.SubjectLabels) XmlBeans
						.getContextTypeLoader().newInstance(
								SubjectLabelsDocument.SubjectLabels.type, null);
			}

			/**
			 * Options are forwarded unchanged to the loader for the new container.
			 */
			public static SubjectLabelsDocument.SubjectLabels newInstance(
					XmlOptions options) {
				return (SubjectLabelsDocument.SubjectLabels) XmlBeans
						.getContextTypeLoader().newInstance(
								SubjectLabelsDocument.SubjectLabels.type, options);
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
		 * Creates an empty document without a subjectLabels element. Call addNewSubjectLabels
		 * before adding any labels.
		 */
		public static SubjectLabelsDocument newInstance() {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.newInstance(SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument newInstance(
				XmlOptions options) {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.newInstance(SubjectLabelsDocument.type, options);
		}

		/**
		 * The parse overloads read the source with the context type loader and require the root
		 * element to be subjectLabels. They throw XmlException for malformed XML or a mismatched
		 * root. Label content is not validated against the schema during parsing.
		 */
		public static SubjectLabelsDocument parse(
				java.lang.String xmlAsString)
				throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlAsString, SubjectLabelsDocument.type, null);
		}

		/**
		 * With null options, as in the one-argument form, the loader uses its defaults; otherwise
		 * these options are applied.
		 */
		public static SubjectLabelsDocument parse(
				java.lang.String xmlAsString, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(xmlAsString, SubjectLabelsDocument.type, options);
		}

		/**
		 * Reading the file may also fail with IOException.
		 */
		public static SubjectLabelsDocument parse(java.io.File file)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(file, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				java.io.File file, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(file, SubjectLabelsDocument.type, options);
		}

		public static SubjectLabelsDocument parse(java.net.URL u)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(u, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				java.net.URL u, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(u, SubjectLabelsDocument.type, options);
		}

		/**
		 * The stream and reader overloads add IOException for read failures on the source.
		 */
		public static SubjectLabelsDocument parse(java.io.InputStream is)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(is, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				java.io.InputStream is, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(is, SubjectLabelsDocument.type, options);
		}

		public static SubjectLabelsDocument parse(java.io.Reader r)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(r, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				java.io.Reader r, XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				java.io.IOException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(r, SubjectLabelsDocument.type, options);
		}

		public static SubjectLabelsDocument parse(
				javax.xml.stream.XMLStreamReader sr)
				throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(sr, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				javax.xml.stream.XMLStreamReader sr, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(sr, SubjectLabelsDocument.type, options);
		}

		/**
		 * Parses from an existing DOM node rather than from text, so only XmlException is
		 * declared.
		 */
		public static SubjectLabelsDocument parse(
				org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(node, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				org.w3c.dom.Node node, XmlOptions options)
				throws org.apache.xmlbeans.XmlException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(node, SubjectLabelsDocument.type, options);
		}

		/**
		 * Uses the library's own XMLInputStream interface, whose read errors arrive as
		 * XMLStreamException.
		 */
		public static SubjectLabelsDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(xis, SubjectLabelsDocument.type, null);
		}

		public static SubjectLabelsDocument parse(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis,
				XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (SubjectLabelsDocument) XmlBeans.getContextTypeLoader()
					.parse(xis, SubjectLabelsDocument.type, options);
		}

		/**
		 * Returns a stream that checks events against the subjectLabels document type as the
		 * caller reads them, rather than building an object.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, SubjectLabelsDocument.type, null);
		}

		/**
		 * Same check, with options passed through to the loader.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
				org.apache.xmlbeans.xml.stream.XMLInputStream xis,
				XmlOptions options)
				throws org.apache.xmlbeans.XmlException,
				org.apache.xmlbeans.xml.stream.XMLStreamException {
			return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
					xis, SubjectLabelsDocument.type, options);
		}

		private Factory() {
		} // No instance of this class allowed
	}
}
