/*
 * Reads and writes a ChineseWallTypes element and its repeated Type string children through an
 * XMLBeans store. The outer class wraps a document whose root is ChineseWallTypes and gets, sets
 * or appends that root. The nested ChineseWallTypesImpl treats the Type children as an ordered
 * list: each value can be read as a plain String copy or as the live XmlString node, and the list
 * can be read whole, by index, counted, replaced, inserted into, appended to and removed from.
 * Every accessor takes the monitor() lock and calls check_orphaned() before touching the store.
 * Index reads and index sets throw IndexOutOfBoundsException when the store has no Type at that
 * position.
 */
package com.ibm.tvdc.persistence.datacenterpolicy.impl;

import com.ibm.tvdc.persistence.datacenterpolicy.ChineseWallTypesDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one ChineseWallTypes(@http://www.ibm.com/tvdc/persistence/datacenterpolicy) element.
 *
 * This is a complex type.
 */
public class ChineseWallTypesDocumentImpl extends XmlComplexContentImpl implements ChineseWallTypesDocument
{
    
    public ChineseWallTypesDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name of the root element; it must match the schema namespace for the store lookups
     * below to find anything.
     */
    private static final QName CHINESEWALLTYPES$0 = 
        new QName("http://www.ibm.com/tvdc/persistence/datacenterpolicy", "ChineseWallTypes");
    
    
    /**
     * Gets the "ChineseWallTypes" element
     */
    public ChineseWallTypesDocument.ChineseWallTypes getChineseWallTypes()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ChineseWallTypesDocument.ChineseWallTypes target = null;
            target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "ChineseWallTypes" element
     */
    public void setChineseWallTypes(ChineseWallTypesDocument.ChineseWallTypes chineseWallTypes)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ChineseWallTypesDocument.ChineseWallTypes target = null;
            // Find-or-create, so setting twice overwrites the single root instead of adding a
            // second one.
            target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().find_element_user(CHINESEWALLTYPES$0, 0);
            if (target == null)
            {
                target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$0);
            }
            target.set(chineseWallTypes);
        }
    }
    
    /**
     * Appends and returns a new empty "ChineseWallTypes" element
     */
    public ChineseWallTypesDocument.ChineseWallTypes addNewChineseWallTypes()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ChineseWallTypesDocument.ChineseWallTypes target = null;
            // Appends unconditionally; if a root already exists, getChineseWallTypes still returns
            // the first one.
            target = (ChineseWallTypesDocument.ChineseWallTypes)get_store().add_element_user(CHINESEWALLTYPES$0);
            return target;
        }
    }
    /**
     * An XML ChineseWallTypes(@http://www.ibm.com/tvdc/persistence/datacenterpolicy).
     *
     * This is a complex type.
     */
    public static class ChineseWallTypesImpl extends XmlComplexContentImpl implements ChineseWallTypesDocument.ChineseWallTypes
    {
        
        public ChineseWallTypesImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Name of the repeated Type child; every list operation below addresses children only by
         * this name and a position.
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
                List targetList = new ArrayList();
                // Collects all Type children in document order into the list; with none, the list
                // stays empty and a zero-length array is returned.
                get_store().find_all_element_users(TYPE$0, targetList);
                String[] result = new String[targetList.size()];
                int len = targetList.size();
                for (int i = 0; i < len; i++)
                    result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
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
                // Position i counts only Type children: with two of them, i = 2 finds nothing.
                target = (SimpleValue)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                  // A missing position is reported as an exception rather than as null, unlike the
                  // single-element getters.
                  throw new IndexOutOfBoundsException();
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) array of all "Type" elements
         */
        public XmlString[] xgetTypeArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                List targetList = new ArrayList();
                get_store().find_all_element_users(TYPE$0, targetList);
                XmlString[] result = new XmlString[targetList.size()];
                // Unlike getTypeArray, these are the live nodes, so setting a value through one
                // edits the document.
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets (as xml) ith "Type" element
         */
        public XmlString xgetTypeArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(TYPE$0, i);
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
                // The base class helper makes the Type children match the array, one per entry, in
                // the array's order.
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
                target = (SimpleValue)get_store().find_element_user(TYPE$0, i);
                // Setting by index never grows the list: with three Type children, i = 3 throws
                // instead of appending.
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
        public void xsetTypeArray(XmlString[] typeArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                arraySetterHelper(typeArray, TYPE$0);
            }
        }
        
        /**
         * Sets (as xml) ith "Type" element
         */
        public void xsetTypeArray(int i, XmlString type)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(TYPE$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                // Copies the given value into the existing node at position i.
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
                // The new child takes position i and later ones shift up: [a, b] with
                // insertType(1, "x") becomes [a, x, b].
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
                target = (SimpleValue)get_store().add_element_user(TYPE$0);
                // The appended child is the new last element, so with n children before, its index
                // is n.
                target.setStringValue(type);
            }
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Type" element
         */
        public XmlString insertNewType(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Returns the inserted node empty so the caller can set its value as XML,
                // including type-checked values.
                target = (XmlString)get_store().insert_element_user(TYPE$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Type" element
         */
        public XmlString addNewType()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().add_element_user(TYPE$0);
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
                // Later Type children shift down: removing index 0 from [a, b, c] leaves [b, c],
                // with b now at index 0.
                get_store().remove_element(TYPE$0, i);
            }
        }
    }
}
