package com.ibm.ensemble.local.data.vsi;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A bounded FIFO queue or buffer based on a linked node list.
 * 
 * <p> FIFO queues are nice for enqueuing objects that
 * are subsequently executed in separate threads.
 * <p> <b>Sample usage. </b> Here is a barebones usage example.
 * 
 * <pre>
 * class Use {
 * 	BoundedLinkedQueue buffer;
 * 
 * 	int capacity;
 * 
 * 	Use(int cap) {
 * 		capacity = cap;
 * 		buffer = new BoundedLinkedQueue(capacity);
 * 	}
 * 
 * 	void deposit(Object datum) {
 * 		try {
 * 			buffer.enqueue(datum);
 * 		} catch (InterruptedException ie) {
 * 			...
 * 		}
 * 	}
 * 
 * 	Object receive() {
 * 		try {
 * 			return buffer.dequeue();
 * 		} catch (InterruptedException ie) {
 * 			return null;
 * 		}
 * 	}
 * }
 * </pre>
 */
public class BoundedLinkedQueue {
	private final static String COPYRIGHT =
    "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "Program License Number: L-LHIH-7RRKU8\n" +
    "(C) Copyright Example Vendor 2009, 2010" +
        ". All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; // $NON-NLS-1$


	/** The head of list. Start removing here. Nodes are never null. */
	protected LinkedNode m_headNodeHandle; 

	/** The last node of list. Start adding here. */
	protected LinkedNode m_lastNode; 

	/** monitor for enqueue */
	protected final Object m_enqueueMonitor = new Object(); 

	/** monitor for dequeue */
	protected final Object m_dequeueMonitor = new Object(); 

	/** maximum number of elements */
	protected int m_maxQueueDepth; 

	/** enqueue permits for enqueuer */
	protected int m_enqueueSideEnqueuePermits; 

	/** enqueue permits for dequeuer */
	protected int m_dequeueSideEnqueuePermits = 0; 


	/**
	 * Only dequeuers read this flag. Once false, an empty queue makes dequeue return null instead
	 * of waiting.
	 */
	protected boolean m_isEnqueueOpen = true;

	private static final Class<BoundedLinkedQueue> CLASS = BoundedLinkedQueue.class;
	private static Logger logger = 	Logger.getLogger(CLASS.getPackage().getName());
	
	/**
	 * Create a queue with the given capacity
	 */
	public BoundedLinkedQueue(int maxQueueDepth) {
		// Capacity must be positive; for example, a capacity of 3 allows three elements in the
		// queue at once.
		if (maxQueueDepth <= 0)
			throw new IllegalArgumentException();
		m_maxQueueDepth = maxQueueDepth;
		m_enqueueSideEnqueuePermits = maxQueueDepth;
		// Sentinel node with a null value. The first real element is always head.next, and the
		// queue is empty when that is null.
		m_headNodeHandle = new LinkedNode(null);
		m_lastNode = m_headNodeHandle;
	}

	/*
	 * Move dequeuer permits
	 * 
	 * (to enqueue permits when synch on both put and take monitors)
	 */
	protected final int reconcileEnqueuePermits() {
		//+= reflects permits o/w lost to interruption
		m_enqueueSideEnqueuePermits += m_dequeueSideEnqueuePermits;	
		// Permits are split so enqueuers and dequeuers each update their own counter. Dequeuers
		// return permits on the dequeue side, and enqueuers fold them in only while holding this
		// monitor. Example, capacity 3: three enqueues leave 0+0; two dequeues give 0+2; the next
		// enqueue reconciles to 2 and spends one, leaving 1.
		m_dequeueSideEnqueuePermits = 0;
		return m_enqueueSideEnqueuePermits;
	}

	/**
	 * the actual max queue depth. Primarily for debugging.
	 */
	public int maxQueueDepth() {
		return m_maxQueueDepth;
	}

	
	/**
	 * shutdown the enqueue side.
	 * This will allow the dequeuer to finish processing
	 * any enqueued objects and then receive null
	 * instead of blocking.
	 */
	public void closeEnqueue() {
		
		synchronized (m_lastNode) {
				m_isEnqueueOpen = false;
			}	
		synchronized (m_dequeueMonitor) {
			m_dequeueMonitor.notifyAll();
		}
	}
	

	/**
	 * Example: capacity 3 with permits 1+1 gives size 1.
	 */
	public synchronized int size() {
		return m_maxQueueDepth - (m_dequeueSideEnqueuePermits + m_enqueueSideEnqueuePermits);
	}

	/**
	 * if possible dequeue and return object; else null. Callable from
	 * synchronized methods *
	 */
	protected synchronized Object protectedDequeue() {
		// Runs under this monitor so the notify() below pairs with the wait() of a full enqueue.
		// The head lock orders it with peek and isEmpty.
		synchronized (m_headNodeHandle) {
			Object x = null;
			LinkedNode first = m_headNodeHandle.next;
			if (first != null) {
				x = first.value;
				// The node becomes the new sentinel, so its value is cleared to avoid retaining
				// the dequeued object.
				first.value = null;
				//new head
				m_headNodeHandle = first; 
				m_dequeueSideEnqueuePermits++;
				notify();
			}
			return x;
		}
	}

	/**
	 * Peek and return front object without changing state, or null if empty.
	 * Callable from synchronized methods *
	 */
	public Object peek() {
		synchronized (m_headNodeHandle) {
			LinkedNode first = m_headNodeHandle.next;
			if (first != null)
				return first.value;
			else
				return null;
		}
	}


	/** dequeue and return least recently inserted object, blocking if needed. */
	public Object dequeue() throws InterruptedException {
		Object x;

		// A pending interrupt is consumed and rethrown before anything is taken.
		if (Thread.interrupted())
			throw new InterruptedException();

		// try to extract without lock
		x = protectedDequeue();			
		if (x != null)
			return x;
		else {
			synchronized (m_dequeueMonitor) {
				try {
					for (;;) {
						x = protectedDequeue();
						if (x != null)
							return x;
						
						// Null is returned only once closed and drained. Because enqueue rejects
						// null, null here always means "no element".
						if (!m_isEnqueueOpen)
							return null;
						
						m_dequeueMonitor.wait();
					}
				} catch (InterruptedException ex) {
					// Passes on a notification this thread may have consumed, so another waiting
					// dequeuer is not stranded.
					m_dequeueMonitor.notify();
					throw ex;
				}
			}
		}

	}

	/**
	 * Dequeue and return least recently inserted object, failing if timeout
	 * elapses first.
	 */
	public Object dequeue(long msecs) throws InterruptedException {
		Object x;

		if (Thread.interrupted())
			throw new InterruptedException();

		// try to extract without lock
		x = protectedDequeue();			
		if (x != null)
			return x;
		else {
			synchronized (m_dequeueMonitor) {
				try {
					long waitTime = msecs;
					// With msecs <= 0 no wait happens: the loop returns after one more poll.
					long start = msecs <= 0 ? 0 : System.currentTimeMillis();

					for (;;) {
						x = protectedDequeue();
						if (x != null || waitTime <= 0)
							return x;

						// enqueue side closed and nothing left
						if(x == null && !m_isEnqueueOpen)
							return null;
						
						m_dequeueMonitor.wait(waitTime);
						// Recomputed after every wake-up, spurious ones included. For example,
						// msecs 200 with 150 elapsed waits 50 more.
						waitTime = msecs - (System.currentTimeMillis() - start);						
					}
				} catch (InterruptedException ex) {
					m_dequeueMonitor.notify();
					throw ex;
				}
			}
		}
	}

	/** Notify a dequeuer on put */
	protected final void allowDequeue() {
		synchronized (m_dequeueMonitor) {
			m_dequeueMonitor.notify();
		}
	}

	/** insert an object into queue */
	protected void protectedEnqueue(Object x) {
		// Only the enqueue-side counter is changed here; callers hold m_enqueueMonitor, which
		// guards it.
		--m_enqueueSideEnqueuePermits;

		LinkedNode p = new LinkedNode(x);
		synchronized (m_lastNode) { 
			m_lastNode.next = p;
			m_lastNode = p;
		}
	}

	/** Enqueue x at tail of queue, blocking if no spaces are available. */
	public void enqueue(Object x) throws InterruptedException {
		if (x == null)
			throw new IllegalArgumentException();

		if (Thread.interrupted())
			throw new InterruptedException();

		synchronized (m_enqueueMonitor) {
			// while not (enabled)
			if (m_enqueueSideEnqueuePermits <= 0) { 
				synchronized (this) { // final double-check
					// while not (enabled)
					if (reconcileEnqueuePermits() <= 0) { 
						try {
							do 
								wait();
							while (reconcileEnqueuePermits() <= 0);
						} catch (InterruptedException ex) {
							// Hands the wake-up to another blocked enqueuer before rethrowing.
							notify();
							throw ex;
						}
					}
				}
			}
			protectedEnqueue(x);
		}

		// Called after releasing m_enqueueMonitor, so a dequeuer is woken without holding the
		// enqueue lock.
		allowDequeue();
	}

	/**
	 * Enqueue x at tail of queue if space is available within msecs
	 * milliseconds. Return success or failure indicator.
	 */
	public boolean enqueue(Object x, long msecs) throws InterruptedException {
		if (x == null)
			throw new IllegalArgumentException();

		if (Thread.interrupted())
			throw new InterruptedException();

		synchronized (m_enqueueMonitor) {
			if (m_enqueueSideEnqueuePermits <= 0) { // while not (enabled)
				synchronized (this) { // final double-check
					if (reconcileEnqueuePermits() <= 0) { // while not (enabled)
						// A full queue with msecs <= 0 fails at once without waiting.
						if (msecs <= 0)
							return false;
						try {
							long waitTime = msecs;
							long start = System.currentTimeMillis();
							for (;;) {
								wait(waitTime);
								if (reconcileEnqueuePermits() > 0)
									break;
								waitTime = msecs - (System.currentTimeMillis() - start);
								if (waitTime <= 0)
									return false;
							}
						} catch (InterruptedException ex) {
							notify();
							throw ex;
						}
					}
				}
			}
			protectedEnqueue(x);
		}

		allowDequeue();

		return true;
	}
	
	/** Return whether the queue holds no objects. */
	public boolean isEmpty() {
		synchronized (m_headNodeHandle) {
			return m_headNodeHandle.next == null;
		}
	}
	
	/**
	 * With capacity 3 and no consumer, inserts 3 to 9 each time out after 200 ms and report false.
	 * Removals then return items 0 to 2, followed by null after 200 ms each.
	 */
	public static void main(String[] argv) {
		logger.log(Level.INFO, "hello world");
		String mystr = "mystring ";		
		BoundedLinkedQueue q = new BoundedLinkedQueue(3);
		
		for (int i = 0; i < 10; i++) {
			try {
				boolean isSuccess = q.enqueue(mystr+i, 200);
				logger.log(Level.INFO, "inserted["+i+"] "+isSuccess);
			} catch (InterruptedException e) {
				logger.log(Level.INFO, "interrupted on in loop #"+i);				
				e.printStackTrace();
			}
		}

		
		for (int j = 0; j < 10; j++) {
			Object result;
			try {
				result = q.dequeue(200);
				logger.log(Level.INFO, "removed["+j+"]: '"+result+"'");
			} catch (InterruptedException e) {
				logger.log(Level.INFO, "interrupted on out loop #"+j);								
				e.printStackTrace();
			}
		}
	}
}
