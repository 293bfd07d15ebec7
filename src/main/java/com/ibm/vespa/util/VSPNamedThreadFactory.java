package com.ibm.vespa.util;

import java.util.concurrent.ThreadFactory;

/**
 * A simple implementation of a ThreadFactory that will generate a new thread
 * that has a unique name.  Each time newThread() is called, the new thread
 * gets its name from the id generator.
 * @see VSPIdGenerator
 * @see ThreadFactory
 */
public class VSPNamedThreadFactory implements ThreadFactory {

	// Default name prefix: the simple class name
	
	private final static String fullClassName = VSPNamedThreadFactory.class.getName();
	/**
	 * This is the text after the last '.', so default names run VSPNamedThreadFactory_1,
	 * VSPNamedThreadFactory_2, and so on.
	 */
	private final static String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private final VSPIdGenerator idGenerator;
	
	/**
	 * Constructs an instance with the specified thread name prefix.
	 * 
	 * @param namePreFix Name prefix to use in generated threads.  If this value is null,
	 * the class name of VSPNamedThreadFactory will be used: you'll get thread names like VSPNamedThreadFactory_nnn 
	 *
	 */

	public VSPNamedThreadFactory(String namePreFix) {
		final String _namePrefix;
				
		if (namePreFix == null) {
			_namePrefix = shortClassName;
		} else {
			_namePrefix = namePreFix;
		}
		
		// Each factory has its own counter, so two factories with the same prefix give their
		// threads identical names.
		this.idGenerator = new VSPIdGenerator(_namePrefix, '_');
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
	 */

	public Thread newThread(Runnable r) { 
		// The thread is returned unstarted. Its daemon status and priority come from the thread
		// calling newThread.
		return new Thread(r, this.idGenerator.nextId());
	}
}
