package com.ibm.vespa.util.blindobject;

/**
 ** Something that carries a {@link VSPBlindObjectWrapper}: objects of the caller's own that travel
 ** with it unseen.
 **/
public interface VSPHasBlindObjects
    {
    public VSPBlindObjectWrapper getBlindObject();

    public void setBlindObject(VSPBlindObjectWrapper blindObject);
    }
