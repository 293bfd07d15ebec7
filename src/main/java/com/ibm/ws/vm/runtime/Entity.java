/*
 * Base that holds a millisecond timestamp, which stays zero until a subclass sets it explicitly or
 * from the current wall-clock time.
 */
package com.ibm.ws.vm.runtime;

public class Entity {
	
	public Entity() {
		super();
	}

	private long fTimeStamp = 0L;

	public final long getTimeStamp() {
		return fTimeStamp;
	}

	protected final void setTimeStamp( long timeStamp ) {
		fTimeStamp = timeStamp;
	}

	protected final void setTimeStamp() {
		fTimeStamp = System.currentTimeMillis();
	}

}
