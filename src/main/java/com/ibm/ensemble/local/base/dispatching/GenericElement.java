/*
 * Pairs a GenericMessageListener with a payload object of any type, for later delivery by
 * GenericElementProcessor. It matches Element but without the JMS types; both values are set once
 * in the constructor and may be null.
 */
package com.ibm.ensemble.local.base.dispatching;

public class GenericElement {

	private GenericMessageListener messageListener = null;
	private Object                 objectMessage   = null;

	public GenericElement(GenericMessageListener inputMessageListener, Object inputObjectMessage) {
		messageListener = inputMessageListener;
		objectMessage   = inputObjectMessage;
	}

	public GenericMessageListener getMessageListener() {
		return messageListener;
	}

	public Object getObjectMessage() {
		return objectMessage;
	}

	/**
	 * Unlike Element.toString, the dump ends at the closing marker with no trailing newline.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("\n>>>>>>>>>> start of " + GenericElement.class.getName());
		buff.append("\n messageListener:    " + messageListener);
		buff.append("\n objectMessage:      " + objectMessage);
		buff.append("\n<<<<<<<<<< end of   " + GenericElement.class.getName());

		return(buff.toString());
	}
}
