/*
 * Stores the origin identifier once, at construction, in a final field and returns it unchanged
 * from getOriginID.
 */
package com.ibm.apc.mapper;

public abstract class APCMapAbstractImpl implements APCMap
{
    private static final long serialVersionUID = 3379794533435612937L;
    
    protected final int originID;
    
    protected APCMapAbstractImpl(int originID)
    {
        super();
        this.originID = originID;
    }

    public int getOriginID()
    {
        return originID;
    }
}
