/*
 * Reads and writes an XML document whose root element is SimpleTypeEnforcementTypes, which holds
 * an ordered list of Type strings, by delegating to the XMLBeans store behind each node. The outer
 * class manages the single root child, and the nested class manages the repeated Type children
 * inside it. Each class names its child by a fixed namespace-qualified QName that must match the
 * element names in the stored XML. Every accessor first takes the shared monitor, then checks that
 * the object is still attached, then asks the store to find, add, insert, count or remove
 * children, so each find-then-change sequence runs as one unit.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.SimpleTypeEnforcementTypesDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class SimpleTypeEnforcementTypesDocumentImpl extends XmlComplexContentImpl implements SimpleTypeEnforcementTypesDocument
{
    
    public SimpleTypeEnforcementTypesDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Lookups match both the namespace and the local name, so an element named
     * SimpleTypeEnforcementTypes in any other namespace is not seen by these accessors.
     */
    private static final QName SIMPLETYPEENFORCEMENTTYPES$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "SimpleTypeEnforcementTypes");
    
    
    /**
     * Gets the "SimpleTypeEnforcementTypes" element
     */
    public SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes getSimpleTypeEnforcementTypes()
    {
        // Locking the monitor shared by the whole XML tree keeps this lookup consistent with other
        // accessors working on the same tree.
        synchronized (monitor())
        {
            // Throws if this object has been detached from its document, before the store is
            // touched.
            check_orphaned();
            SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
            target = (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$0, 0);
            // Index 0 is the first matching child; when none exists the caller gets null, and no
            // element is created.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "SimpleTypeEnforcementTypes" element
     */
    public void setSimpleTypeEnforcementTypes(SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes simpleTypeEnforcementTypes)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
            target = (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().find_element_user(SIMPLETYPEENFORCEMENTTYPES$0, 0);
            // Creating the element only when it is absent means repeated calls overwrite one root
            // child instead of appending more.
            if (target == null)
            {
                target = (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$0);
            }
            // The stored element's content is replaced by the content of the argument.
            target.set(simpleTypeEnforcementTypes);
        }
    }
    
    /**
     * Appends and returns a new empty "SimpleTypeEnforcementTypes" element
     */
    public SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes addNewSimpleTypeEnforcementTypes()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes target = null;
            // Appends unconditionally: if a root element already exists, this adds a second one,
            // and the getter still returns the first.
            target = (SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes)get_store().add_element_user(SIMPLETYPEENFORCEMENTTYPES$0);
            return target;
        }
    }
    /**
     * An XML SimpleTypeEnforcementTypes(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class SimpleTypeEnforcementTypesImpl extends XmlComplexContentImpl implements SimpleTypeEnforcementTypesDocument.SimpleTypeEnforcementTypes
    {
        
        public SimpleTypeEnforcementTypesImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Uses the same namespace as the root element, so Type children in another namespace are
         * neither counted nor returned.
         */
        private static final QName TYPE$0 = 
            new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "Type");
        
        
        /**
         * Gets array of all "Type" elements
         */
        public String[] getTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Fills the list with every Type child in document order; with no children the
                // list stays empty and a zero-length array is returned.
                get_store().find_all_element_users(TYPE$0, targetList);
                String[] result = new String[targetList.size()];
                int len = targetList.size();
                for (int i = 0 ; i < len ; i++)
                {
                    // Each child is read as its text, so children a, b and c give {"a", "b", "c"}.
                    result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
                }
                return result;
            }
        }
        
        /**
         * Gets ith "Type" element
         */
        public String getTypeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(TYPE$0, i);
                // A missing position, such as i = 3 when three Type children exist, throws
                // IndexOutOfBoundsException instead of returning null.
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) array of all "Type" elements
         */
        public org.apache.xmlbeans.XmlString[] xgetTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(TYPE$0, targetList);
                org.apache.xmlbeans.XmlString[] result = new org.apache.xmlbeans.XmlString[targetList.size()];
                // Unlike getTypeArray, this returns the XmlString nodes themselves, so changes
                // made through them reach the document.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets (as xml) ith "Type" element
         */
        public org.apache.xmlbeans.XmlString xgetTypeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Follows the same index rule as the string getter: an absent position throws
                // rather than returning null.
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "Type" element
         */
        public int sizeOfTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts only Type children; valid indexes for the indexed accessors run from 0 to
                // this count minus 1.
                return get_store().count_elements(TYPE$0);
            }
        }
        
        /**
         * Sets array of all "Type" element
         */
        public void setTypeArray(String[] typeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // arraySetterHelper replaces the whole run of Type children with one element per
                // array entry, in array order.
                arraySetterHelper(typeArray, TYPE$0);
            }
        }
        
        /**
         * Sets ith "Type" element
         */
        public void setTypeArray(int i, String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // Only overwrites an existing position and never grows the list, so use addType or
                // insertType to add entries.
                target = (SimpleValue)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                target.setStringValue(type);
            }
        }
        
        /**
         * Sets (as xml) array of all "Type" element
         */
        public void xsetTypeArray(org.apache.xmlbeans.XmlString[] typeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Performs the same replacement as setTypeArray, but each entry is supplied as an
                // XmlString node rather than plain text.
                arraySetterHelper(typeArray, TYPE$0);
            }
        }
        
        /**
         * Sets (as xml) ith "Type" element
         */
        public void xsetTypeArray(int i, org.apache.xmlbeans.XmlString type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                // Replaces the stored node's value with the value of the given XmlString.
                target.set(type);
            }
        }
        
        /**
         * Inserts the value as the ith "Type" element
         */
        public void insertType(int i, String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later Type children shift up by one: with {"a", "b"}, insertType(1, "x") gives
                // {"a", "x", "b"}.
                SimpleValue target =
                    (SimpleValue)get_store().insert_element_user(TYPE$0, i);
                target.setStringValue(type);
            }
        }
        
        /**
         * Appends the value as the last "Type" element
         */
        public void addType(String type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // The value is appended after every existing Type child, so it lands at index
                // sizeOfTypeArray() - 1.
                target = (SimpleValue)get_store().add_element_user(TYPE$0);
                target.setStringValue(type);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Type" element
         */
        public org.apache.xmlbeans.XmlString insertNewType(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // The returned node is empty and already part of the document, so the caller fills
                // it in place.
                target = (org.apache.xmlbeans.XmlString)get_store().insert_element_user(TYPE$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Type" element
         */
        public org.apache.xmlbeans.XmlString addNewType()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                // Works like insertNewType, but always places the new node at the end of the list.
                target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(TYPE$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "Type" element
         */
        public void removeType(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later Type children shift down by one, so indexes held from before the call
                // refer to different elements afterwards.
                get_store().remove_element(TYPE$0, i);
            }
        }
    }
}
