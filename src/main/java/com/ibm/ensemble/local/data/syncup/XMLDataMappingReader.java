/*
 * Loads a data-mapping XML resource from the classpath and builds a map from target class name to
 * DataMapping objects. readMapping parses the resource with SAX, and the inner handler sends each
 * element start and end, matched by qualified name, to the reader's process methods. A Map element
 * creates a new DataMapping and makes it the current one, and each later property element adds a
 * source-to-target property pair to that current mapping. Callers read the result through
 * getDataMappingMap after readMapping returns.
 */
package com.ibm.ensemble.local.data.syncup;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataMappingReader {
	private final static String COPYRIGHT =
	    "\n\n" +
	    "Licensed Materials - Property of Example Vendor\n" +
	    "Program License Number: L-LHIH-7RRKU8\n" +
	    "(C) Copyright Example Vendor 2009, 2010" +
	        ". All Rights Reserved.\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; // $NON-NLS-1$
	/**
	 * These names are compared exactly, case included, with the qualified element and attribute
	 * names, so property elements must be spelled "Propery" to be picked up. Elements with any
	 * other name are ignored.
	 */
	public static final String MAPPING_XML_ROOT_ELEMENT = "DataMapping";
	public static final String MAPPING_XML_MAP_ELEMENT = "Map";
	public static final String MAPPING_XML_ADDITIONAL_FILTER_ELEMENT = "AdditionalFilter";
	public static final String MAPPING_XML_PROPERTY_ELEMENT = "Propery";
	public static final String MAPPING_XML_SOURCE_CLASS_ATTR = "sourceClass";
	public static final String MAPPING_XML_TARGET_CLASS_ATTR = "targetClass";
	public static final String MAPPING_XML_SOURCE_ATTR = "source";
	public static final String MAPPING_XML_TARGET_ATTR = "target";
	public static final String MAPPING_XML_SOURCE_DATA_TYPE_ATTR = "srcDataType";
	public static final String MAPPING_XML_TARGET_DATA_TYPE_ATTR = "targetDataType";
	public static final String MAPPING_XML_NOTIFY_ATTR = "notify";
	private static final Class<XMLDataMappingReader> CLASS = XMLDataMappingReader.class;
	private static final String CLASSNAME = XMLDataMappingReader.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());
	/**
	 * Keyed by the targetClass attribute, so a second Map with the same targetClass replaces the
	 * earlier entry. A Map without that attribute is stored under a null key, which HashMap
	 * accepts.
	 */
	private transient Map<String, DataMapping> dataMappingMap = new HashMap<String, DataMapping>();
	private String mappingXMLPath;
	private XMLParserHandler xmlParserHandler = null;
	/**
	 * Set by processStartMap and read by processStartProperty. It stays null until the first Map
	 * start and is not cleared at a Map end.
	 */
	private DataMapping currDataMapping = null;
	
	/**
	 * The path is a resource name resolved through the class loader, not a file-system path.
	 */
	public XMLDataMappingReader(String mappingXMLPath) {
		this.mappingXMLPath = mappingXMLPath;
		xmlParserHandler = new XMLParserHandler(this);
	}

	/**
	 * Calling this again parses into the same map, adding to or replacing earlier entries. Parser
	 * and I/O failures propagate to the caller, while a missing resource only logs and leaves the
	 * map unchanged.
	 */
	public void readMapping() throws ParserConfigurationException,
			SAXException, IOException {
		String METHODNAME = "readMapping";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		// getResourceAsStream returns null when the resource cannot be found, which leads to the
		// else branch below.
		InputStream mappingInputStream = XMLDataMappingReader.class.getClassLoader().getResourceAsStream(mappingXMLPath);
		if (mappingInputStream != null) {
			try {
				parser.parse(mappingInputStream, xmlParserHandler);
			} finally {
				// The stream is closed in finally, so it is released even when parse throws.
				mappingInputStream.close();
			}
		} else
			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Input file " + mappingXMLPath + " not Found, No Data Sync Up would Occur. ");
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made by callers are seen by this reader,
	 * including its toString.
	 */
	public Map<String, DataMapping> getDataMappingMap() {
		return dataMappingMap;
	}
	
	/**
	 * Output follows HashMap iteration order, not document order. A property with srcDataType
	 * "int" and no targetDataType prints as "    id[int] TO key[] Notify false", because a missing
	 * type is stored as an empty string.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		buf.append(" Mapping List ");
		buf.append("\n");
		for(DataMapping dataMapping : dataMappingMap.values()) {
			buf.append(" Mapping: ");
			buf.append(dataMapping.getSourceClassObject().getObjectTypeName());
			buf.append(" TO ");
			buf.append(dataMapping.getTargetClassObject().getObjectTypeName());
			buf.append("\n");
			HashMap<PropertyObject, PropertyObject> propertyMapping = dataMapping.getPropertyMapping();
			Set<Map.Entry<PropertyObject, PropertyObject>> entries = propertyMapping.entrySet();
			for (Map.Entry<PropertyObject, PropertyObject> entry : entries) {
				PropertyObject sourceProp = entry.getKey();
				PropertyObject targetProp = entry.getValue();
				buf.append("    " + sourceProp.getName());
				buf.append("[");
				buf.append(sourceProp.getDataType());
				buf.append("]");
				buf.append(" TO ");
				buf.append(targetProp.getName());
				buf.append("[");
				buf.append(targetProp.getDataType());
				buf.append("]");
				buf.append(" Notify ");
				buf.append(targetProp.isNotify());
				buf.append("\n");
			}
			buf.append("\n");
		}
		
		return buf.toString();
	}
	
	public void processStartDataMapping(Attributes attributes) {
		String METHODNAME = "processStartDataMapping";
		LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "Begin parsing....");
	}
	
	/**
	 * Both ClassObjects are built with a null second argument. Only the type names taken from the
	 * attributes are filled in here.
	 */
	public void processStartMap(Attributes attributes) {
		String METHODNAME = "processStartMap";
		LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "Begin Class Mapping....");
		String sourceClass = attributes.getValue(XMLDataMappingReader.MAPPING_XML_SOURCE_CLASS_ATTR);
		ClassObject sourceClassObject = new ClassObject(sourceClass, null);
		String targetClass = attributes.getValue(XMLDataMappingReader.MAPPING_XML_TARGET_CLASS_ATTR);
		ClassObject targetClassObject = new ClassObject(targetClass, null);
		currDataMapping = new DataMapping(sourceClassObject, targetClassObject);
		dataMappingMap.put(targetClass, currDataMapping);
		
	}
	public void processStartAdditionalFilter(Attributes attributes) {
		String METHODNAME = "processStartAdditionalFilter";
		LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Begin processing Additional Filter....");
}
	
	/**
	 * If no Map has started, currDataMapping is null and the call below throws. The catch logs the
	 * exception and parsing continues with that property skipped.
	 */
	public void processStartProperty(Attributes attributes) {
		String METHODNAME = "processStartProperty";
		try {
			LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Begin property parsing....");
			String sourceProp = attributes.getValue(XMLDataMappingReader.MAPPING_XML_SOURCE_ATTR);
			PropertyObject sourcePropertyObject = new PropertyObject(sourceProp);
			String sourceDataType = attributes.getValue(XMLDataMappingReader.MAPPING_XML_SOURCE_DATA_TYPE_ATTR);
			if (sourceDataType != null)
				sourcePropertyObject.setDataType(sourceDataType);
			else
				sourcePropertyObject.setDataType("");
			String targetProp = attributes.getValue(XMLDataMappingReader.MAPPING_XML_TARGET_ATTR);
			PropertyObject targetPropertyObject = new PropertyObject(targetProp);
			String targetDataType = attributes.getValue(XMLDataMappingReader.MAPPING_XML_TARGET_DATA_TYPE_ATTR);
			if (targetDataType != null)
				targetPropertyObject.setDataType(targetDataType);
			else
				targetPropertyObject.setDataType("");
			String notifyStr = attributes.getValue(XMLDataMappingReader.MAPPING_XML_NOTIFY_ATTR);
			boolean isNotify = false;
			// The null check comes first so that a missing notify attribute counts as false.
			// "TRUE" yields true, while "yes" or "1" yields false.
			if (null != notifyStr && notifyStr.equalsIgnoreCase("true")) {
				isNotify = true;
			}
			targetPropertyObject.setNotify(isNotify);
			currDataMapping.addPropertyMapping(sourcePropertyObject, targetPropertyObject);
		} catch(Exception e) {
			// Logger.throwing records at FINER, so with default logging levels a skipped property
			// leaves no visible trace.
			LOGGER.throwing(CLASSNAME, METHODNAME, e);
		}
	}
	
	/**
	 * The end handlers only log at FINEST and change no state. A property element that follows a
	 * closing Map tag therefore still attaches to the last mapping.
	 */
	public void processEndDataMapping() {
		String METHODNAME = "processEndDataMapping";
		LOGGER.logp(Level.FINEST, CLASSNAME, METHODNAME, " End parsing. ");

	}
	
	public void processEndMap() {
		String METHODNAME = "processEndMap";
		LOGGER.logp(Level.FINEST, CLASSNAME, METHODNAME, " End Class Mapping. ");
	}
	
	public void processEndAdditionalFilter() {
		String METHODNAME = "processEndAdditionalFilter";
		LOGGER.logp(Level.FINEST, CLASSNAME, METHODNAME, " End processing Additional Filter. ");
	}
	
	public void processEndProperty() {
		String METHODNAME = "processEndProperty";
		LOGGER.logp(Level.FINEST, CLASSNAME, METHODNAME, " End Property parsing. ");
	}
	
	/**
	 * Every callback goes to the reader passed to the constructor, which is the reader that owns
	 * the map being built.
	 */
	public class XMLParserHandler extends DefaultHandler {
		private XMLDataMappingReader reader = null;
		
	    public XMLParserHandler(XMLDataMappingReader mappingReader) {
	        super();
	        this.reader = mappingReader;
	    }

	    /* (non-Javadoc)
	     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	     */
	    @Override
	    public void endElement(String uri, String localName, String name)
	            throws SAXException
	    {
	    	// Matches on the qualified name, which SAX fills in when namespace processing is off,
	    	// as it is by default for SAXParserFactory.
	    	if (name.equals(XMLDataMappingReader.MAPPING_XML_ROOT_ELEMENT)) {
	    		reader.processEndDataMapping();
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_MAP_ELEMENT)) {
	    		reader.processEndMap();
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_ADDITIONAL_FILTER_ELEMENT)) {
	    		reader.processEndAdditionalFilter();
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_PROPERTY_ELEMENT)) {
	    		reader.processEndProperty();
	    	}
	    }


	    /* (non-Javadoc)
	     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	     */
	    @Override
	    public void startElement(
	            String uri,
	            String localName,
	            String name,
	            Attributes attributes)
	            throws SAXException
	    {
	    	// Start events carry the attributes that the reader uses to build mappings, and end
	    	// events carry none. Elements nested under AdditionalFilter are still dispatched by
	    	// their own names.
	    	if (name.equals(XMLDataMappingReader.MAPPING_XML_ROOT_ELEMENT)) {
	    		reader.processStartDataMapping(attributes);
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_MAP_ELEMENT)) {
	    		reader.processStartMap(attributes);
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_ADDITIONAL_FILTER_ELEMENT)) {
	    		reader.processStartAdditionalFilter(attributes);
	    	} else if (name.equals(XMLDataMappingReader.MAPPING_XML_PROPERTY_ELEMENT)) {
	    		reader.processStartProperty(attributes);
	    	} 
    }
}
}
