/*
 * Reads and writes the single Type child of a document node, either as a Java string or as an
 * XmlString node, through the XMLBeans store. Each accessor locks the tree's monitor and checks
 * that the object is still attached before it looks up the first Type element by its
 * namespace-qualified name. The setters create the element only when it is absent, so later calls
 * overwrite the same one.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.TypeDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class TypeDocumentImpl extends XmlComplexContentImpl implements TypeDocument
{
    
    public TypeDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    private static final QName TYPE$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Type");
    
    
    /**
     * Gets the "Type" element
     */
    public String getType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(TYPE$0, 0);
            if (target == null)
            {
                // When there is no Type element, the string getter returns null and does not
                // create one.
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "Type" element
     */
    public org.apache.xmlbeans.XmlString xgetType()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, 0);
            // Returns null directly when no Type element exists; otherwise it returns the stored
            // node itself.
            return target;
        }
    }
    
    /**
     * Sets the "Type" element
     */
    public void setType(String type)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(TYPE$0, 0);
            if (target == null)
            {
                // The element is created only on the first set, which keeps a single Type child.
                target = (SimpleValue)get_store().add_element_user(TYPE$0);
            }
            target.setStringValue(type);
        }
    }
    
    /**
     * Sets (as xml) the "Type" element
     */
    public void xsetType(org.apache.xmlbeans.XmlString type)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(TYPE$0);
            }
            // Replaces the stored node's value with the argument's value.
            target.set(type);
        }
    }
}
