package com.ibm.ensemble.local.data.recommendation;

import com.ibm.ensemble.local.data.recommendation.iface.GeneralContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A general context. A context object groups key value pairs; the context
 * type is used to distinguish between different types of contexts.
 */
public class GeneralContextImpl implements GeneralContext {
// Instance variables
    
    /**
     * The context type of this GeneralContext object.
     */
    private transient ContextType type = null;
    
    /**
     *  Key value pairs that are associated with this context.
     */
    private transient Map <String,String> value = new HashMap<String,String>();

    /**
     * The Constructor.
     *
     * @param type   the context type.
     * @param value  the context values.
     */
    public GeneralContextImpl(ContextType type, Map <String,String> value){
        // The type may be null; dump() then prints "Type: null".
        this.type = type;
        // Replaces the empty default map with the caller's map. Passing null leaves the field
        // null, and dump() would then throw on keySet().
        this.value = value;
    }

// Methods for the GeneralContext Interface.
            
    /**
     * Return the context type of this GeneralContext object.
     * @return the context type of this GeneralContext object
     */
    public ContextType getType() {
        return type;
    }

    /**
     * Return the context values that are associated with this context.
     * @return the context values.
     */
    public Map <String,String> getValues() {
        // Returns the caller's map itself, so changes to it show through this context.
        return value;
    }
    
}
