package com.ibm.vespa.util.blindobject;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

public class VSPBlindObjectWrapperImpl implements VSPBlindObjectWrapper
    {
    private static final String fullClassName = VSPBlindObjectWrapperImpl.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private final static long serialVersionUID = 4402136698811887836L;
    
    /**
     * Both fields are transient, so a deserialized copy has neither the blinds nor the blind
     * object: the map comes back empty and the blind object null.
     */
    private transient Map<String, Object> blindObjects;
    private transient Object blindObject;

    //------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------
    /**
     * A wrapper with no blind object, only keyed blinds.
     */
    public VSPBlindObjectWrapperImpl()
        {
        this(null);
        }

    public VSPBlindObjectWrapperImpl(Object blindObject)
        {
        // The map always exists, so set and get never need a null check on it. The blind object
        // itself may be null.
        blindObjects = VSPGenericsHelpers.newHashMap(); // To simply spin past the NULL case
        this.blindObject = blindObject;
        }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
        in.defaultReadObject();
        blindObjects = VSPGenericsHelpers.newHashMap();
        }
    
    //------------------------------------------------------------------
    // Part of VSPBlindObjectWrapper API.
    //------------------------------------------------------------------
    public Object getBlindObject()
        {
        return( blindObject );
        }

    public void setKeyedBlind(String key, Object o)
        {
        // A second put under the same key replaces the earlier blind.
        blindObjects.put(key, o);
        }
    
    public Object getKeyedBlind(String key)
        {
        // Null means either the key was never set or it was set to null. The two cases can't be
        // told apart here.
        return( blindObjects.get(key) );
        }

    //------------------------------------------------------------------
    // Handle other base interfaces.
    //------------------------------------------------------------------
    public String toString()
        {
        StringBuilder ret = new StringBuilder("{");
        ret.append(shortClassName).append(" blindObject=").append(blindObject);
        ret.append(", others=").append(blindObjects);
        ret.append("}");
        return(ret.toString());
        }
    }
